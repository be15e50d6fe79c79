/*
 * Tests the certificates list against the stub backend. It covers grouping by category with dates,
 * refreshing with a pull gesture after the backend data changes, opening one certificate, the
 * empty text, and offline behaviour both with and without a list loaded earlier. pullToRefresh
 * drags across the swipe layout with synthetic touch events and then ends the spinner's animation
 * by reflection. MaterialsTest, in the same package, uses it too.
 */
package com.elberex.results

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.screens.CertificateArguments
import com.elberex.core.screens.CertificateScreen
import com.elberex.stubs.AppLauncher
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Pulls the list down as a finger does, far enough to refresh it. */
fun AppLauncher.pullToRefresh() {
    // Every event uses a down and event time of 0 and the layout's horizontal centre, so only y
    // changes across the gesture.
    val layout = activity.findViewById<ViewGroup>(R.id.swipe_layout)
    fun touch(action: Int, y: Float) = layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, layout.width / 2f, y, 0))
    // The drag goes from y 10 through ten moves 100 px apart, ending at 1010, which makes a 1000
    // px pull.
    touch(MotionEvent.ACTION_DOWN, 10f)
    (1..10).forEach { touch(MotionEvent.ACTION_MOVE, 10f + it * 100) }
    touch(MotionEvent.ACTION_UP, 1010f)
    // The layout refreshes when its spinner's animation ends, which Robolectric's view animations
    // never report to the view: end it here.
    val spinner = (0 until layout.childCount).map(layout::getChildAt).first { it !is RecyclerView }
    // View.onAnimationEnd is protected, so it is made accessible and then invoked directly.
    View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
    // Lets the refresh request start before callers wait on its result.
    idle()
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp")
class CertificatesTest {

    private val app = AppLauncher()

    @After
    fun tearDown() = app.stop()

    @Test
    fun listsCertificatesByCategoryRefreshesAndOpensOne() {
        app.launch("https://elberex.example/results/certificates")
        app.waitUntil { "New manager" in app.texts() }
        // Texts come in screen order: each category header is followed by its certificates, each
        // name followed by its date.
        assertEquals(
            listOf("Courses", "Safety basics", "16.06.2024", "Customer care", "17.07.2024",
                "Learning programs", "New manager", "13.09.2024"),
            app.texts()
        )
        // The new certificate appears only after a pull, which shows the screen re-reads the
        // backend instead of keeping its first response.
        app.backend.list("certificates")[1].asJsonObject["items"].asJsonArray
            .add(JsonParser.parseString("""{"id": 32, "name": "Mentoring", "date": 1728648000}"""))
        app.pullToRefresh()
        app.waitUntil { "Mentoring" in app.texts() }

        app.click("Customer care")
        // Clicking a certificate opens CertificateScreen with the entity type and id it belongs
        // to, "course" and 22 for this one.
        val arguments = app.screen!!.arguments as CertificateArguments
        assertTrue(app.screen is CertificateScreen)
        assertEquals("course" to 22, arguments.entityType to arguments.entityId)
    }

    @Test
    fun theEmptyTextGivesWayToCertificatesThatCome() {
        // Gson's JsonObject.add replaces the value under an existing key, so the deep copy is the
        // only way to restore the original list later.
        val certificates = app.backend.list("certificates").deepCopy()
        app.backend.state.add("certificates", com.google.gson.JsonArray())
        app.launch("https://elberex.example/results/certificates")
        app.waitUntil { "You have no certificates yet." in app.texts() }
        app.backend.state.add("certificates", certificates)
        app.pullToRefresh()
        app.waitUntil { "New manager" in app.texts() }
        assertTrue("You have no certificates yet." !in app.texts())
    }

    @Test
    fun offlineTheStoredListShowsWithTheNotice() {
        app.launch("https://elberex.example/results/certificates")
        app.waitUntil { "New manager" in app.texts() }
        // The backend stops after the first load, so the pull fails while the list shown earlier
        // stays.
        app.backend.stop()
        app.pullToRefresh()
        app.waitUntil { "No connection to the server. Check the network and try again." in app.texts() }
        assertTrue("New manager" in app.texts())
    }

    @Test
    fun withNothingStoredTheErrorShowsThePlaceholder() {
        // The URL belongs to a second launcher's backend that has already been stopped, so the
        // very first load fails with nothing stored to show.
        val closedPort = AppLauncher().backend.also { it.stop() }.url
        app.launch("https://elberex.example/results/certificates", domain = closedPort)
        app.waitUntil { "No connection to the server. Check the network and try again." in app.texts() }
        assertTrue("You have no certificates yet." in app.texts())
    }
}
