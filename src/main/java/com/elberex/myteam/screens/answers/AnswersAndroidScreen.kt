package com.elberex.myteam.screens.answers

import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.screens.ScreenArguments

/**
 * An employee's test answers, outside this part of the app: only the route's target.
 */
class AnswersAndroidScreen : AndroidScreen()

/**
 * All four are passed to open one employee's answers to one material.
 */
class AnswersArgument(val materialId: Int, val contentType: String, val userId: Int, val managerId: Int) : ScreenArguments
