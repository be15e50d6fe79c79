package com.elberex.tasks.screens.history_task_detalization

import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.screens.ScreenArguments

/**
 * The details of a sent answer, outside this part of the app: only the route's target.
 */
class HistoryTaskDetalizationScreen : AndroidScreen()

/**
 * The target's arguments: an answer's id and a title.
 */
class HistoryTaskDetalizationArguments(val id: Int, val title: String) : ScreenArguments
