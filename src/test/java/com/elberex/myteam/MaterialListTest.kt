package com.elberex.myteam

import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.elberex.myteam.screens.employees_tab.check_required.CheckRequiredListScreen
import com.elberex.myteam.screens.materials_tab.material_status_list.MaterialStatusListScreen
import com.elberex.stubs.AppLauncher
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

    private fun open(module: String, firstItem: String) {
        app.launch("https://elberex.example/team/materials")
        app.waitUntil { module in app.texts() }
        app.click(module)
        app.waitUntil { firstItem in app.texts() }
    }

    private fun <T : View> view(id: Int): T = app.screen!!.view.root.findViewById(id)

    private val list: RecyclerView
        get() = view(R.id.list)

    private fun search(query: String) {
        val item = view<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
        item.expandActionView()
        (item.actionView as SearchView).setQuery(query, false)
        app.idle(600)
    }

    private fun scrollToEnd() {
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        app.idle()
    }

    @Test
    fun aModuleOpensItsMaterialsWithTheTeamsProgressAndTheAnswersToCheck() {
        open("Store tasks", "Shelf check")
        val texts = app.texts()
        assertEquals(listOf("Store tasks", "Search", "Filter", "Answers to check: 3", "Shelf check", "1 of 2 completed"), texts.take(6))

        app.click("Answers to check: 3")
        assertEquals(CheckRequiredListScreen.Arguments(7, "task"), app.screen!!.arguments)
        app.activity.onBackPressed()
        app.waitUntil { "Price check" in app.texts() }

        app.click("Price check")
        val status = app.screen!!.arguments as MaterialStatusListScreen.Arguments
        assertEquals(listOf(21, "task", 102, "Price check", 7), listOf(status.moduleId, status.contentType, status.id, status.title, status.managerId))
    }
}
