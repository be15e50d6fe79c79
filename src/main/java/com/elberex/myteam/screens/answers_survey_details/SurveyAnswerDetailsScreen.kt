package com.elberex.myteam.screens.answers_survey_details

import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.screens.ScreenArguments

/**
 * One survey answer, outside this part of the app: only the route's target.
 */
class SurveyAnswerDetailsScreen : AndroidScreen()

/**
 * selectedPosition is passed along with the material, user and manager ids.
 */
class SurveyAnswerDetailsArg(val materialId: Int, val userId: Int, val managerId: Int, val selectedPosition: Int) : ScreenArguments
