package com.elberex.myteam.screens.program_details

import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.screens.ScreenArguments

/**
 * An employee's learning program, outside this part of the app: only the route's target.
 */
class MyTeamProgramDetailsAndroidScreen : AndroidScreen()

/**
 * Kept at top level beside the screen, not nested in it like other routes' arguments.
 */
class MyTeamProgramDetailsArg(val userId: Int, val userName: String, val managerId: Int, val programId: Int) : ScreenArguments
