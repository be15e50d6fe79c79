package com.elberex.tasks.screens.main

import com.elberex.core.experemental.screens.AndroidScreen

/**
 * The tasks home's content.
 */
class TasksMainScreen : AndroidScreen() {
    fun startTabAnswersScreen() {}

    fun startTabTasksScreen() {}
}
