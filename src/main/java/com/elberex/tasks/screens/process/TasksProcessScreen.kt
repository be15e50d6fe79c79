/*
 * Screen for completing a task, whose presenter, view and interactor are taken from the
 * application's assembly when the screen is constructed; back navigation depends on whether an
 * attempt id was passed.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.tasks.TasksRouter

/**
 * Экран прохождения задания
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class TasksProcessScreen :
    Screen<TasksRouter, TaskProcessPresenter, TaskProcessView, TaskProcessInteractor, TasksProcessArguments>(
        BaseApp.getApplication().assembly.getInstance<TaskProcessPresenter>(TaskProcessPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance<TaskProcessView>(TaskProcessView::class.java),
        BaseApp.getApplication().assembly.getInstance<TaskProcessInteractor>(TaskProcessInteractor::class.java)
    ),
    ContentScreen {

    /**
     * Без попытки возврат назад обрабатывает presenter
     */
    override fun canGoBack(): Boolean {
        // Without an attempt, returning false stops the default back handling and leaves it
        // entirely to the presenter.
        if (arguments.attemptId == null) {
            presenter.onBackPressed()
            return false
        }
        return super.canGoBack()
    }
}
