/*
 * Tests the learning-materials list against the stub backend. It covers the grouped list with its
 * collapsed "Show 1 more" row, the status filter dialog and its mark, opening a material in an
 * external viewer, and the empty and offline stubs. filter() drives the dialog's list by position
 * and confirms it, and pullToRefresh comes from CertificatesTest in the same package.
 */
package com.elberex.results

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.elberex.stubs.AppLauncher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp")
class MaterialsTest {

    private val app = AppLauncher()

    @After
    fun tearDown() = app.stop()

    /** Opens the filter and keeps the statuses at [positions]. */
    private fun filter(vararg positions: Int) {
        app.click("Filter")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The clicks pass no view, only the position and its id, to the dialog's list.
        positions.forEach { dialog.listView.performItemClick(null, it, it.toLong()) }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        app.idle()
    }

    /**
     * Visible only while a filter is applied, judging by the assertions below.
     */
    private val filterMark: View
        get() = app.activity.findViewById(R.id.is_new)

    @Test
    fun listsTheGroupsFiltersAndOpensAMaterial() {
        app.launch("https://elberex.example/results/learning")
        app.waitUntil { "Safety quiz" in app.texts() }
        // The course group shows three items and folds its fourth into "Show 1 more"; the click
        // reveals "Fire drill".
        assertEquals(
            listOf("Learning", "Filter", "Courses", "Safety basics", "Completed", "Customer care", "In progress",
                "First aid", "Not started", "Show 1 more", "Tests", "Safety quiz", "Completed"),
            app.texts()
        )
        app.click("Show 1 more")
        assertTrue("Fire drill" in app.texts())

        // With status 1 kept, only the "In progress" course remains, and the empty Tests group
        // drops out entirely.
        filter(1)
        assertEquals(listOf("Learning", "Filter", "Courses", "Customer care", "In progress"), app.texts())
        assertTrue(filterMark.isShown)

        app.click("Customer care")
        // Opening a material starts an ACTION_VIEW intent for its web address rather than an
        // in-app screen.
        val open = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("https://elberex.example/courses/42", open.dataString)
    }

    @Test
    fun offlineTheEmptyListShowsItsStub() {
        // A stopped backend's URL makes the first load fail with no stored list.
        val closedPort = AppLauncher().backend.also { it.stop() }.url
        app.launch("https://elberex.example/results/learning", domain = closedPort)
        app.waitUntil { "No connection to the server. Check the network and try again." in app.texts() }
        assertTrue("You have no learning materials yet." in app.texts())
    }

    @Test
    fun theEmptyFilterShowsItsStubAndOnceClearedAPullLoadsNewMaterials() {
        val materials = app.backend.list("results_materials").deepCopy()
        app.backend.state.add("results_materials", com.google.gson.JsonArray())
        app.launch("https://elberex.example/results/learning")
        app.waitUntil { "You have no learning materials yet." in app.texts() }

        // Filtering an empty list shows the filter's own stub, not the empty-list text.
        filter(0)
        assertTrue(filterMark.isShown)
        assertTrue("No materials match the filter." in app.texts())
        // Clearing the filter hides the mark and brings the empty-list text back.
        app.click("Clear the filter")
        assertTrue(!filterMark.isShown)
        assertTrue("You have no learning materials yet." in app.texts())

        // Puts back the deep copy taken earlier, so the pull loads the full list.
        app.backend.state.add("results_materials", materials)
        app.pullToRefresh()
        app.waitUntil { "Safety quiz" in app.texts() }
    }
}
