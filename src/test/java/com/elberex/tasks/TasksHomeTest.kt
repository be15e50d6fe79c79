/*
 * Launches the app against a fresh in-memory backend and checks the tasks home screen's tabs:
 * their titles and new-count badges, how the badges follow a task that is opened and left, the
 * missing answers tab when the configuration turns history off, and the history deeplink selecting
 * the second tab. JUnit builds a new instance per test, so each test gets its own backend, which
 * tearDown stops.
 */
package com.elberex.tasks

import com.elberex.core.R
import com.elberex.stubs.AppLauncher
import com.elberex.tasks.screens.stub.TasksWrapperScreen
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TasksHomeTest {

    private val app = AppLauncher()

    @After
    fun tearDown() = app.stop()

    private val tabs: TabLayout by lazy { app.activity.findViewById(R.id.tabs) }

    /**
     * A tab without a badge counts as 0; both tabs must exist.
     */
    private fun badges() = (0..1).map { tabs.getTabAt(it)!!.badge?.number ?: 0 }

    @Test
    fun theTabsShowTheServersNewCountsAndFollowAClearedMark() {
        app.launch(null)
        app.waitUntil { app.screen is TasksWrapperScreen }
        assertEquals(listOf("Tasks", "Answers"), (0..1).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(listOf(2, 1), badges())

        // Opening task 11 through the router should clear its new mark, taking the first badge
        // from 2 to 1; the wait polls because the change isn't immediate.
        app.assembly.getInstance(TasksRouter::class.java).startTaskProcessScreen(11)
        app.waitUntil { badges() == listOf(1, 1) }
        app.activity.onBackPressed()
        app.waitUntil { app.screen is TasksWrapperScreen }
        assertEquals(listOf(1, 1), badges())
    }

    @Test
    fun withTheHistoryOffThereIsNoAnswersTab() {
        // The seeded configuration is changed before launch, so the app reads history off from its
        // first request.
        app.backend.state["configuration"].asJsonObject["modules"].asJsonArray.map { it.asJsonObject }
            .first { it["type"].asString == "tasks" }["defaultSettings"].asJsonObject
            .addProperty("is_history_enabled", false)
        app.launch(null)
        app.waitUntil { app.screen is TasksWrapperScreen }
        // Reads tabCount instead of calling badges(), which would fail on the missing second tab.
        assertEquals(listOf("Tasks"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    @Test
    fun theHistoryDeeplinkOpensTheAnswersTab() {
        app.launch("https://elberex.example/tasks/1/history")
        app.waitUntil { app.screen is TasksWrapperScreen }
        assertEquals(1, tabs.selectedTabPosition)
    }
}
