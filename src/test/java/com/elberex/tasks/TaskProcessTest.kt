/*
 * Runs the task-answering screen end to end through TaskScreenDriver, which shares this test's
 * AppLauncher, and checks what the stub backend keeps in its answers. It covers each kind of
 * field, server errors on send and on each typed answer, dropdowns, location and server time at
 * the start, camera photos with a position, and file uploads that are cancelled or refused. It
 * also covers reopening an answer sent back for changes. backend.refusals and backend.delays,
 * keyed by endpoint name, make the stub fail or slow a request, and screen.task() edits the
 * backend's task object in place, so the next request sees the change.
 */
package com.elberex.tasks

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.screens.barcode.BarCodeScannerScreen
import com.elberex.stubs.AppLauncher
import com.elberex.tasks.screens.complete.TaskCompleteScreen
import com.elberex.tasks.screens.process.TaskAboutScreen
import com.elberex.tasks.screens.process.TasksProcessScreen
import com.elberex.tasks.screens.process.dropdown_list.DropDownListScreen
import com.elberex.tasks.screens.stub.TasksWrapperScreen
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLocationManager

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1200dp")
class TaskProcessTest {

    private val app = AppLauncher()
    /**
     * The driver works on the same launcher, so its lookups read the activity and backend this
     * test launched.
     */
    private val screen = TaskScreenDriver(app)

    @After
    fun tearDown() = app.stop()

    @Test
    fun fillsEveryKindOfFieldSendsTheAnswersAndSendsAnAttemptBackToIt() {
        // Permissions are granted on the shadow application before the screen opens.
        grant(Manifest.permission.CAMERA)
        screen.open(11)
        app.activity.findViewById<View>(com.elberex.tasks.R.id.favorite).performClick()
        // Marking the task as a favourite stores it in the backend under the key "task:11".
        app.waitUntil { app.backend.list("favorites").any { it.asJsonObject["key"].asString == "task:11" } }
        app.activity.findViewById<View>(com.elberex.tasks.R.id.share).performClick()
        // The share action starts a chooser, so the shared text sits in the intent carried under
        // EXTRA_INTENT.
        val share = shadowOf(app.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://elberex.example/tasks/1/tasks/11", share.getStringExtra(Intent.EXTRA_TEXT))
        app.click("Read the description")
        app.waitUntil { app.screen is TaskAboutScreen }
        assertTrue(app.texts().any { "Count the shelves" in it })
        app.activity.onBackPressed()
        app.waitUntil { app.screen is TasksProcessScreen }

        fillRequired()
        screen.type("Shelves counted", "12")
        screen.type("Manager's phone", "+1 555 0199")
        screen.type("Report e-mail", "boss@store.example")
        // Months count from zero, so (2026, 0, 15) is stored as "2026-01-15".
        screen.input("Visit date").performClick()
        (screen.dialog() as DatePickerDialog).apply { updateDate(2026, 0, 15) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The comment box stays disabled until "No" is chosen in the same card.
        assertFalse(screen.card("Are the price tags right?").findViewById<EditText>(R.id.input).isEnabled)
        screen.clickIn(screen.card("Are the price tags right?"), "No")
        screen.card("Are the price tags right?").findViewById<EditText>(R.id.input).setText("Two are wrong")
        screen.card("Product barcode").findViewById<View>(R.id.action_container).performClick()
        app.waitUntil { app.screen is BarCodeScannerScreen }
        // The code is typed into the scanner screen's manual input rather than taken from a camera
        // frame.
        app.activity.findViewById<EditText>(R.id.barcode_input).setText("4601234567890")
        app.click("Scan")
        app.waitUntil { app.screen is TasksProcessScreen }
        app.click("Send")
        app.waitUntil { app.screen is TaskCompleteScreen }

        // Answer field ids map in order onto the values entered above: 101 is Store name, 102 to
        // 105 are the typed fields and the date, and 109 is the barcode.
        val answer = screen.answers().last()
        assertEquals(
            listOf("Corner Market", "12", "+1 555 0199", "boss@store.example", "2026-01-15", "4601234567890"),
            listOf(101, 102, 103, 104, 105, 109).map { screen.stored(answer, it)["value"].asString }
        )
        assertEquals("[1062]", screen.stored(answer, 106)["option_ids"].toString())
        assertEquals("[1082]", screen.stored(answer, 108)["option_ids"].toString())
        assertEquals("Two are wrong", screen.stored(answer, 108)["comment"].asString)

        // Reopens existing answer 31, which comes back marked "Needs improvement" with its stored
        // values filled in.
        app.assembly.getInstance(TasksRouter::class.java).startTaskProcessScreen(11, 31)
        app.waitUntil { "Needs improvement" in app.texts() }
        assertEquals("Corner Market", screen.input("Store name").text.toString())
        screen.type("Shelves counted", "14")
        app.click("Send")
        // Sending the reopened answer updates answer 31 to "checking" instead of adding a new one.
        app.waitUntil { screen.answers().first { it["id"].asInt == 31 }["status"].asString == "checking" }
        assertEquals("14", screen.stored(screen.answers().first { it["id"].asInt == 31 }, 102)["value"].asString)
    }

    @Test
    fun anEmptyRequiredFieldIsMarkedAndNothingIsSent() {
        screen.open(11)
        app.click("Send")
        assertTrue(screen.card("Store name").findViewById<View>(R.id.dsl_status).isShown)
        assertTrue(screen.hasError("Products on display"))
        // Gives any stray request time to reach the backend; the count stays at the two answers it
        // starts with.
        app.idle(500)
        assertEquals(2, screen.answers().size)
    }

    @Test
    fun theServersErrorsOnSendingShowTheirMessagesAndMarkTheFields() {
        screen.open(11)
        fillRequired()
        // The task is made unavailable on the backend after the form is filled, so only the send
        // request sees the change.
        screen.task(11).addProperty("isAvailable", 0)
        app.click("Send")
        app.waitUntil { "The task is no longer available. Refresh the page." in app.texts() }
        // Robolectric may lose a message that comes while the last one is still moving in.
        app.waitUntil { "The task is no longer available. Refresh the page." !in app.texts() }
        screen.task(11).addProperty("isAvailable", 1)
        // The backend already holds two answers, so a limit of 1 is refused.
        screen.task(11).addProperty("answersLimit", 1)
        app.click("Send")
        app.waitUntil { "The limit of answers is reached. Refresh the page." in app.texts() }
        screen.task(11).addProperty("answersLimit", 5)
        // A non-numeric count is refused by the server, which marks that field instead of showing
        // a message.
        screen.input("Shelves counted").setText("twelve")
        app.click("Send")
        app.waitUntil { screen.hasError("Shelves counted") }
        assertEquals(2, screen.answers().size)
    }

    @Test
    fun theServerChecksEachTypedAnswer() {
        screen.open(11)
        screen.type("Shelves counted", "twelve")
        app.waitUntil { screen.hasError("Shelves counted") }
        // Field 103 is the manager's phone; once it is removed, the next check of that answer
        // reports the question as gone and marks the field.
        screen.task(11).getAsJsonArray("fields").removeAll { it.asJsonObject["id"].asInt == 103 }
        screen.type("Manager's phone", "+1 555 0199")
        app.waitUntil { "This question is no longer available. Refresh the page." in app.texts() && screen.hasError("Manager's phone") }
        // Each message must disappear before the next is triggered, for the reason noted in the
        // earlier test.
        app.waitUntil { "This question is no longer available. Refresh the page." !in app.texts() }
        screen.task(11).addProperty("answersLimit", 1)
        screen.type("Report e-mail", "boss@store.example")
        app.waitUntil { "The limit of answers is reached. Refresh the page." in app.texts() }
        app.waitUntil { "The limit of answers is reached. Refresh the page." !in app.texts() }
        screen.task(11).addProperty("isAvailable", 0)
        screen.type("Store name", "Corner Market")
        app.waitUntil { "The task is no longer available. Refresh the page." in app.texts() && screen.hasError("Store name") }
    }

    @Test
    fun theDropdownTakesSeveralChoicesWithDoneOrOnePick() {
        screen.open(11)
        openDropdown("Products on display")
        // The multiple-choice list shows no "Done" before anything is chosen.
        assertTrue("Done" !in app.texts())
        app.click("Milk")
        // Going back discards the choice, so the field stays empty.
        app.activity.onBackPressed()
        app.waitUntil { app.screen is TasksProcessScreen }
        assertEquals("", screen.input("Products on display").text.toString())
        openDropdown("Products on display")
        // Clicking Bread a second time unchecks it, leaving Milk and Cheese, hence "2 answers
        // chosen".
        listOf("Milk", "Bread", "Cheese", "Bread", "Done").forEach { app.click(it) }
        app.waitUntil { app.screen is TasksProcessScreen }
        assertEquals("2 answers chosen", screen.input("Products on display").text.toString())

        openDropdown("Shelf condition")
        // In this list a second pick replaces the first, so only "Broken" remains.
        listOf("Good", "Broken", "Done").forEach { app.click(it) }
        app.waitUntil { app.screen is TasksProcessScreen }
        assertEquals("Broken", screen.input("Shelf condition").text.toString())
    }

    @Test
    fun refusingTheLocationAtTheStartShowsTheNoAccessDialog() {
        // Task 13 asks for location as soon as it opens.
        screen.open(13)
        val request = shadowOf(app.activity).lastRequestedPermission
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in request.requestedPermissions)
        // Both requested location permissions are refused, which leads to the no-access dialog.
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED))
        app.idle(50)
        val dialog = screen.dialog() as AlertDialog
        assertEquals("No access to your position", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        app.waitUntil { app.screen is TasksWrapperScreen }
    }

    @Test
    fun withoutTheServersTimeAtTheStartTheDialogLeavesTheTask() {
        val gps = gpsOn()
        // The stub answers the time request with 500, so the task has no server time at its start.
        app.backend.refusals["time"] = 500
        screen.open(13)
        // A position is supplied so that the time request is the only thing left to fail.
        gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 55.75; longitude = 37.62 })
        app.waitUntil { screen.dialog() != null }
        (screen.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        app.waitUntil { app.screen is TasksWrapperScreen }
    }

    @Test
    fun withoutThePositionNoCameraOpensForThePhoto() {
        // Location is never granted in this test, so attaching a photo first asks for it.
        screen.open(12)
        screen.clickIn(screen.card("Shelf photo"), "Attach a photo")
        val request = shadowOf(app.activity).lastRequestedPermission
        // Consumes the recorded permission request, so the later peek can only find a camera
        // intent.
        shadowOf(app.activity).nextStartedActivityForResult // the permission request
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED))
        app.idle(50)
        assertEquals("No access to your position", screen.dialog()!!.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertNull(shadowOf(app.activity).peekNextStartedActivityForResult())
    }

    @Test
    fun aCameraPhotoTakesThePositionAndTheServersTimeAndShowsInItsCard() {
        val gps = gpsOn()
        screen.open(12)
        screen.clickIn(screen.card("Shelf photo"), "Attach a photo")
        // The camera waits for a position; the checking layout shows in the meantime.
        app.waitUntil { app.activity.findViewById<View>(com.elberex.tasks.R.id.checking_your_location_layout).isShown }
        gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 55.75; longitude = 37.62 })
        app.waitUntil { shadowOf(app.activity).peekNextStartedActivityForResult() != null }
        val camera = shadowOf(app.activity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The camera writes to EXTRA_OUTPUT, so the result carries no data of its own.
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        val png = File("stubs/data/img/store.png").readBytes()
        // The output URI's path is resolved under cacheDir, where the screen reads the photo back.
        File(app.activity.cacheDir, output.path!!).writeBytes(png)
        shadowOf(app.activity).receiveResult(camera, Activity.RESULT_OK, null)
        val picture = screen.card("Shelf photo").findViewById<ElberexImageComponentView>(R.id.image)
        // the card's placeholder is a bitmap too
        app.waitUntil { picture.drawable !== picture.placeholder }
        (picture.drawable as BitmapDrawable).bitmap.let { assertEquals(90 to 60, it.width to it.height) }
        app.click("Send")
        app.waitUntil { app.screen is TaskCompleteScreen }

        val photo = screen.stored(screen.answers().last(), 121)
        val file = app.backend.list("files").last().asJsonObject
        // The answer stores the uploaded file's token, and the backend records the photo's exact
        // byte count.
        assertEquals(listOf(file["token"].asString, png.size.toString()), listOf(photo["value"].asString, file["size"].asString))
        // The stored time is a fixed value, not the device clock at the moment of the test.
        assertEquals(1767261600000, photo["time"].asLong)
        assertEquals(55.75, photo["geolocation"].asJsonObject["lat"].asDouble, 0.0)
    }

    @Test
    fun cancellingOrARefusedUploadSendsNothingAndTheAnswerSentWithItsFileReopensWhenReturned() {
        screen.open(11)
        fillRequired()
        screen.clickIn(screen.card("Report"), "Attach a file")
        // The attach button opens a dialog, and "Choose a file" inside it starts the picker.
        screen.clickIn(screen.dialog()!!.window!!.decorView, "Choose a file")
        val picker = shadowOf(app.activity).nextStartedActivityForResult.intent
        val report = File(app.activity.cacheDir, "REPORT.PNG").apply { writeBytes(File("stubs/data/img/store.png").readBytes()) }
        shadowOf(app.activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(report)))
        app.idle(50)
        assertTrue("REPORT.PNG" in app.texts())

        // A three-second delay on uploads keeps the progress dialog open long enough to cancel it.
        app.backend.delays["files"] = 3000
        app.click("Send")
        app.waitUntil { screen.dialog()?.findViewById<View>(com.elberex.tasks.R.id.upload_progress) != null }
        (screen.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        app.idle(500)
        // Cancelling closes the dialog and stays on the form, with no answer added.
        assertTrue(screen.dialog() == null && app.screen is TasksProcessScreen)
        assertEquals(2, screen.answers().size)

        app.backend.delays.clear()
        // A refused upload shows a message, and the answer is not sent.
        app.backend.refusals["files"] = 500
        app.click("Send")
        app.waitUntil { "The file could not be uploaded. Try again." in app.texts() }
        assertEquals(2, screen.answers().size)
        app.waitUntil { "The file could not be uploaded. Try again." !in app.texts() }
        app.backend.refusals.clear()
        app.click("Send")
        app.waitUntil { app.screen is TaskCompleteScreen }
        // Marks the new answer as returned for changes directly in the backend, then reopens it.
        val sent = screen.answers().last().apply { addProperty("status", "refinement") }
        app.assembly.getInstance(TasksRouter::class.java).startTaskProcessScreen(11, sent["id"].asInt)
        app.waitUntil { "Needs improvement" in app.texts() }
        assertEquals("Corner Market", screen.input("Store name").text.toString())
        // The reopened card shows the uploaded file again, both as a file description and as a
        // thumbnail.
        assertTrue(app.texts(screen.card("Report")).any { it.startsWith("PNG file") })
        val picture = screen.card("Report").findViewById<ElberexImageComponentView>(R.id.image)
        app.waitUntil { picture.drawable !== picture.placeholder }
        (picture.drawable as BitmapDrawable).bitmap.let { assertEquals(90 to 60, it.width to it.height) }
    }

    /**
     * Grants the permissions app-wide on the shadow application, so later permission checks pass
     * without a prompt.
     */
    private fun grant(vararg permissions: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)

    /** The position allowed and GPS on; the test gives the positions through what this returns. */
    private fun gpsOn(): ShadowLocationManager {
        // Grants both location permissions and turns on the GPS provider; positions arrive only
        // when the test calls simulateLocation on the returned shadow.
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return shadowOf(locationManager).apply { setProviderEnabled(LocationManager.GPS_PROVIDER, true) }
    }

    private fun openDropdown(title: String) {
        // Clicking the field opens the separate dropdown screen, and the wait holds until it is
        // shown.
        screen.input(title).performClick()
        app.waitUntil { app.screen is DropDownListScreen }
    }

    private fun fillRequired() {
        // Fills only the two required answers: the store name and one product, Bread, confirmed
        // with Done.
        screen.type("Store name", "Corner Market")
        openDropdown("Products on display")
        app.click("Bread")
        app.click("Done")
        app.waitUntil { app.screen is TasksProcessScreen }
    }
}
