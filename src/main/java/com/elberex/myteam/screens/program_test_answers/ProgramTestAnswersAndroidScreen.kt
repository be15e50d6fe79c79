package com.elberex.myteam.screens.program_test_answers

import com.elberex.commonresources.data.api.Image
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.screens.ScreenArguments

/**
 * An employee's test answers in a learning program, outside this part of the app: only the route's target.
 */
class ProgramTestAnswersAndroidScreen : AndroidScreen()

/**
 * Adds the program's image and the material to the values of the program details route.
 */
class ProgramTestAnswersArg(
    val userId: Int,
    val userName: String,
    val managerId: Int,
    val programId: Int,
    val programImage: Image,
    val materialId: Int
) : ScreenArguments
