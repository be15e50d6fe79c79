/*
 * Runs the personal-data form end to end under Robolectric, launching the app through AppLauncher
 * against its stub backend and then reading what that backend stored. The helpers find a list row
 * by adapter position, type into a row's text field, flatten the backend's questions and press the
 * send button. Every test launches the form itself, and tearDown stops the launcher after each
 * one. The first test fills and sends the form, the second seeds answers the server rejects, and
 * the third calls the presenter's validation with no UI at all.
 */
package com.elberex.profile

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.core.screens.personal_data.data.beans.AnswerValue
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.utils.TakeImageHelper
import com.elberex.stubs.AppLauncher
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The tall screen lets the list lay out every row these tests touch, because row() needs a bound
 * view holder at each position it reads.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class PersonalDataTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own launcher
     * and stub backend.
     */
    private val app = AppLauncher()

    @After
    fun tearDown() = app.stop()

    /**
     * The !! throws when the position has no bound view holder, for example a row that was never
     * laid out.
     */
    private fun row(position: Int): View =
        app.activity.findViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(position)!!.itemView

    /** Types into the question's field and leaves it. */
    private fun type(position: Int, text: String) {
        // The field takes focus before its text changes and loses it afterwards, so code that
        // reacts when the field is left sees the new text; idle then runs the posted work before
        // the test checks the row.
        row(position).findViewById<EditText>(R.id.general_text).apply { requestFocus(); setText(text); clearFocus() }
        app.idle()
    }

    /**
     * Indices here count questions across all sections in order, which differs from adapter
     * positions: the e-mail question is questions()[3] but row(5), and the file question is
     * questions()[6] but row(9).
     */
    private fun questions() = app.backend.state.getAsJsonObject("personal_data").getAsJsonArray("sections")
        .flatMap { it.asJsonObject.getAsJsonArray("questions") }.map { it.asJsonObject }

    /**
     * Callers still wait for a visible result, because the 200 passed to idle doesn't guarantee
     * the request has finished.
     */
    private fun send() {
        app.activity.findViewById<View>(R.id.send_personal_data).performClick()
        app.idle(200)
    }

    @Test
    fun fillsTheFormInSectionsAndSendsIt() {
        app.launch("https://elberex.example/profile/personal_data")
        // With no answer typed yet the first section shows "2 of 3", and sending stays disabled.
        app.waitUntil { "2 of 3" in app.texts() }
        assertFalse(app.activity.findViewById<View>(R.id.send_personal_data).isEnabled)

        // DatePickerDialog counts months from zero, so (2000, 0, 5) is shown as 05.01.2000 and
        // fills the section's third answer.
        row(3).findViewById<View>(R.id.general_text).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2000, 0, 5) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.idle()
        assertTrue("05.01.2000" in app.texts() && "3 of 3" in app.texts())

        app.click("Contacts")
        // A partial address such as "alex@" marks the row as activated, and a complete one clears
        // the mark.
        type(5, "alex@")
        assertTrue(row(5).isActivated)
        type(5, "alex@elberex.example")
        assertFalse(row(5).isActivated)
        type(6, "+1 555 0101")
        app.click("Documents")
        type(8, "1234")

        val shadow = shadowOf(app.activity)
        // Opens row 9's chooser, clicks the list item at [option] and then delivers RESULT_OK with
        // [result] to whatever activity that item started.
        fun pick(option: Int, result: Intent?) {
            row(9).performClick()
            app.idle()
            ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.list).apply { performItemClick(getChildAt(option), option, 0) }
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, result)
            app.idle()
        }
        // After the 100 KB file is picked, the row stays marked even though the counter moves to
        // "1 of 2".
        val small = File(app.activity.cacheDir, "small.pdf").apply { writeBytes(ByteArray(100 * 1024)) }
        pick(2, Intent().setData(Uri.fromFile(small)))
        assertTrue(row(9).isActivated && "1 of 2" in app.texts())

        // Option 0 comes back with null data, so the screen reads the camera file that
        // TakeImageHelper names, prefilled here with 400 KB.
        TakeImageHelper().cameraFile(app.activity).writeBytes(ByteArray(400 * 1024))
        pick(0, null)
        assertTrue("400 KB" in app.texts() && "2 of 2" in app.texts() && !row(9).isActivated)

        // After sending, the backend holds the e-mail, the size label and the token of the single
        // file uploaded; single() fails if the 100 KB file was uploaded as well.
        send()
        app.waitUntil { "The form is sent for checking" in app.texts() }
        assertEquals("alex@elberex.example", questions()[3]["value"].asJsonObject["value"].asString)
        assertEquals("400 KB", questions()[6]["value"].asJsonObject["size"].asString)
        val file = app.backend.list("files").single().asJsonObject
        assertEquals(400 * 1024, file["size"].asInt)
        assertEquals(file["token"].asString, questions()[6]["value"].asJsonObject["value"].asString)

        // A second send on a form that is already under check gets the locked message.
        send()
        app.waitUntil { "The form is being checked and can't be changed now." in app.texts() }
    }

    @Test
    fun theServersFieldErrorsMarkTheirRowsAndClosingAsks() {
        // Seeds a file record whose token, file-1, is the answer given to the file question.
        app.backend.list("files").add(JsonParser.parseString("""{"token": "file-1", "name": "badge.jpg", "size": 1048576}"""))
        // Answers follow questions() order, so answers[3] is the e-mail and answers[5] the
        // document number.
        val answers = listOf("Morgan", "Alex", "946857600000", "alex@", "+1 555 0101", "12a", "file-1")
        questions().forEachIndexed { i, question ->
            question.add("value", JsonParser.parseString("{\"value\": \"${answers[i]}\"${if (i == 6) ", \"size\": \"1 MB\"" else ""}}"))
        }
        app.launch("https://elberex.example/profile/personal_data")
        app.waitUntil { "3 of 3" in app.texts() }
        send()
        // Ten rows and a marked row 5 show that the server's reply has arrived and been applied.
        app.waitUntil { app.activity.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount == 10 && row(5).isActivated }
        // Only row 5 ("alex@") and row 8 ("12a") get marks from the server.
        assertEquals(listOf(5, 8), (1..9).filter { row(it).isActivated })

        // The toolbar's first ImageButton child is the one clicked; its confirm dialog's negative
        // button closes the screen.
        app.activity.findViewById<Toolbar>(R.id.custom_toolbar).run { (0 until childCount).map(::getChildAt).first { it is ImageButton } }.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        app.waitUntil { app.activity.isFinishing }
    }

    @Test
    fun checksAnAnswerByItsType() {
        val presenter = PersonalDataPresenter()
        // Builds a Question carrying only a type and a value, so isValid can be checked with no
        // screen.
        fun valid(type: String, value: String?) = presenter.isValid(Question(type = type, value = AnswerValue(value)))
        assertTrue(valid("number", "1234") && valid("email", "a@b.co") && valid("phone", "+1 (555) 01-01") && valid("text", "x"))
        assertFalse(valid("number", "12a") || valid("email", "a@b") || valid("phone", "12") || valid("text", " ") || valid("date", null))
    }
}
