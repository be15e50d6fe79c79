/*
 * Shows the task description screen and reports its opening to the tasks analytics service before
 * the base screen's own creation runs.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.tasks.task_details_info.TasksDetailsAboutScreen
import com.elberex.screens.android.IsTransparentScreen
import com.elberex.tasks.services.TasksAnalyticService

@IsTransparentScreen(save = true)
class TaskAboutScreen : TasksDetailsAboutScreen() {

    private val tasksAnalyticService = BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java)

    override fun onCreate() {
        this.tasksAnalyticService.sendTaskDescriptionOpenEvent()
        super.onCreate()
    }
}
