/*
 * Screen arguments: a task id and an optional attempt id.
 */
package com.elberex.tasks.screens.process

import com.elberex.screens.ScreenArguments

class TasksProcessArguments (
    val id: Int,
    val attemptId: Int?
) : ScreenArguments
