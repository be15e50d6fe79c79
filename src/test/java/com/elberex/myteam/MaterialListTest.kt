/*
 * Tests of the team's material list. Opening a module shows its materials with the team's progress
 * and the answers to check. Search narrows the list on the server and paging continues with it. A
 * chosen filter is saved on the server and reused, a saved one is shown and can be reset, and
 * empty or failed loads show their messages.
 */
package com.elberex.myteam

import android.view.View
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.screens.filter.FilterScreen
import com.elberex.myteam.screens.employees_tab.check_required.CheckRequiredListScreen
import com.elberex.myteam.screens.materials_tab.material_status_list.MaterialStatusListScreen
import com.elberex.stubs.AppLauncher
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MaterialListTest {

    private val app = AppLauncher()

    @After
    fun tearDown() = app.stop()

    /**
     * Opens the team materials, taps [module] and waits for [firstItem], so each test starts on a
     * loaded list.
     */
    private fun open(module: String, firstItem: String) {
        app.launch("https://elberex.example/team/materials")
        app.waitUntil { module in app.texts() }
        app.click(module)
        app.waitUntil { firstItem in app.texts() }
    }

    private fun <T : View> view(id: Int): T = app.screen!!.view.root.findViewById(id)

    private val list: RecyclerView
        get() = view(R.id.list)

    /**
     * Types the query into the toolbar's search view and lets 600 ms pass before the list is read.
     */
    private fun search(query: String) {
        val item = view<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
        item.expandActionView()
        (item.actionView as SearchView).setQuery(query, false)
        app.idle(600)
    }

    /** The materials the list holds (a task list starts with the widget). */
    private val count: Int
        get() = list.adapter!!.itemCount - 1

    /**
     * Scrolls to the last material's position; test 2 relies on this to bring the next page.
     */
    private fun scrollToEnd() {
        list.scrollToPosition(count)
        app.idle()
    }

    /**
     * The filters saved on the backend, as a JSON string for exact comparison.
     */
    private fun filters() = app.backend.list("team_filters").toString()

    @Test
    fun aModuleOpensItsMaterialsWithTheTeamsProgressAndTheAnswersToCheck() {
        open("Store tasks", "Shelf check")
        assertEquals(
            listOf("Store tasks", "Search", "Filter", "Answers to check: 3", "Shelf check", "1 of 2 completed"), app.texts().take(6)
        )

        app.click("Answers to check: 3")
        // The answers row opens CheckRequiredListScreen with 7 and "task".
        assertEquals(CheckRequiredListScreen.Arguments(7, "task"), app.screen!!.arguments)
        app.activity.onBackPressed()
        app.waitUntil { "Price check" in app.texts() }

        app.click("Price check")
        with(app.screen!!.arguments as MaterialStatusListScreen.Arguments) {
            assertEquals(listOf(21, "task", 102, "Price check", 7), listOf(moduleId, contentType, id, title, managerId))
        }
    }

    @Test
    fun searchNarrowsTheListOnTheServerAndPagingGoesOnWithIt() {
        open("Store tasks", "Display audit")
        // The first page holds 10 materials; scrolling to the end loads the other 2.
        assertEquals(10, count)
        scrollToEnd()
        app.waitUntil { count == 12 }

        // the list's end shows, so the second page of matches follows the first
        search("check")
        app.waitUntil { count == 11 }
        scrollToEnd()
        assertTrue("Stock check" in app.texts())

        // back from a material, the rows loaded stay while the current page loads again
        app.click("Stock check")
        app.waitUntil { app.screen is MaterialStatusListScreen }
        // A 300 ms delay on the materials request makes the reload slow enough to observe.
        app.backend.delays["team/materials"] = 300
        app.activity.onBackPressed()
        val settled = System.currentTimeMillis() + 1500
        // For 1.5 s after going back, every check must still see 11 rows, so the reload never
        // empties the list.
        app.waitUntil { assertEquals(11, count); System.currentTimeMillis() > settled }

        // two letters are no search
        search("ch")
        // The list returns to the unsearched first page of 10.
        app.waitUntil { count == 10 }
        // Scrolls back to the top before looking for the first material.
        list.scrollToPosition(0)
        app.idle()
        assertTrue("Display audit" in app.texts())
    }

    @Test
    fun theFilterChosenNarrowsTheListAndIsKeptForTheNextVisit() {
        open("Store tasks", "Shelf check")
        app.click("Filter")
        // Opens the Users filter, picks Jamie Lee and applies twice: once in the user list, once
        // in the filter screen.
        app.click("Users")
        app.waitUntil { "Sam Park" in app.texts() }
        app.click("Jamie Lee")
        app.click("Apply")
        app.waitUntil { app.screen is FilterScreen }
        app.click("Apply")
        app.waitUntil { count == 4 }
        // is_new shows while a filter is active; test 4 checks that it hides after a reset.
        assertTrue(view<View>(R.id.is_new).isShown)
        // The saved filter holds only the chosen user's id.
        assertEquals("""[{"name":"team_materials_tasks","value":{"user_ids":[31]}}]""", filters())

        app.activity.onBackPressed()
        app.waitUntil { "Store tasks" in app.texts() }
        app.click("Store tasks")
        app.waitUntil { "Shelf check" in app.texts() }
        // Reopening the module keeps the filter: still 4 materials.
        assertEquals(4, count)
    }

    @Test
    fun theSavedFilterIsShownAndCanBeReset() {
        // A filter saved before launch: user 32 and 7 days.
        app.backend.list("team_filters").add(
            JsonParser.parseString("""{"name":"team_materials_tasks","value":{"user_ids":[32],"countDays":7}}""")
        )
        // The saved filter matches nothing, so the list opens on its empty message.
        open("Store tasks", "Nothing matches the filter")
        app.click("Filter")
        val checked = view<LinearLayout>(R.id.list).children.filter { (it as? CheckedTextView)?.isChecked == true }
        assertEquals(listOf("Last 7 days", "Users"), checked.map { (it as TextView).text.toString() }.toList())
        app.activity.onBackPressed()

        app.waitUntil { "Reset filters" in app.texts() }
        app.click("Reset filters")
        app.waitUntil { "Shelf check" in app.texts() }
        // Resetting clears the filters saved on the server.
        assertEquals("[]", filters())
        assertFalse(view<View>(R.id.is_new).isShown)
    }

    @Test
    fun anEmptyListSaysWhyAndAFailedLoadSaysThereIsNoNetwork() {
        open("Team events", "Nothing here yet")
        // This module offers no filter.
        assertFalse("Filter" in app.texts())
        search("zzz")
        app.waitUntil { "Nothing found" in app.texts() }

        // With the backend stopped, the next search fails.
        app.backend.stop()
        search("meeting")
        app.waitUntil { "No connection to the server. Check the network and try again." in app.texts() }
    }
}
