package com.elberex.myteam.screens.answers_survey

import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.screens.ScreenArguments

/**
 * An employee's survey answers, outside this part of the app: only the route's target.
 */
class SurveyAnswersScreen : AndroidScreen()

/**
 * The survey answers are opened with a title, a name, three ids and a start date.
 */
class SurveyAnswerArg(
    val title: String,
    val materialId: Int,
    val name: String,
    val userId: Int,
    val managerId: Int,
    val startDate: Long
) : ScreenArguments
