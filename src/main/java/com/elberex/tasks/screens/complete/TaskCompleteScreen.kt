package com.elberex.tasks.screens.complete

import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.screens.ScreenArguments
import com.elberex.tasks.data.api.response.TaskDto

/**
 * The screen after a task's answers are sent, outside this part of the app: only the route's
 * target.
 */
class TaskCompleteScreen : AndroidScreen()

/**
 * The target's arguments: the id and the task just answered.
 */
class TaskCompleteArguments(val id: Int, val task: TaskDto) : ScreenArguments
