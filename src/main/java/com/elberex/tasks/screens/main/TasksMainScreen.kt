package com.elberex.tasks.screens.main

import android.view.View
import com.elberex.core.R
import com.elberex.core.bind
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.tasks.TasksRouter
import com.google.android.material.tabs.TabLayout

/**
 * The tasks home's tabs: Tasks and Answers, each with its count of new items.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class TasksMainScreen : Screen<TasksRouter, TasksMainPresenter, TasksMainView, TasksMainInteractor, ScreenArguments>(
    TasksMainPresenter(),
    TasksMainView(),
    TasksMainInteractor()
) {
    /**
     * Index 0 is always the Tasks tab.
     */
    fun startTabTasksScreen() = view.selectTab(0)

    /**
     * With the history off there is no tab 1, and the call does nothing.
     */
    fun startTabAnswersScreen() = view.selectTab(1)
}

class TasksMainView : AndroidView<TasksMainPresenter>() {

    private val tabs: TabLayout by bind(R.id.tabs)

    override fun getLayoutId() = R.layout.screen_pager2

    /** The Answers tab shows only when the module's settings enable the history. */
    override fun bindView(view: View) {
        // Null when the history is off, so listOfNotNull adds only the Tasks tab.
        val answers = com.elberex.tasks.R.string.tasks_tab_answers.takeIf { presenter.interactor.isHistoryAvailable() }
        listOfNotNull(com.elberex.tasks.R.string.tasks_tab_tasks, answers)
            .forEach { tabs.addTab(tabs.newTab().setText(it)) }
    }

    /** The count of new items on the tab (0: tasks, 1: answers); none shows no badge. */
    fun changeIsNew(tabIndex: Int, count: Int) {
        // An index without a tab is ignored.
        val tab = tabs.getTabAt(tabIndex) ?: return
        // A count of zero or below removes the badge.
        if (count > 0) tab.orCreateBadge.number = count else tab.removeBadge()
    }

    fun selectTab(index: Int) = tabs.getTabAt(index)?.select()
}
