package com.elberex.myteam.screens.reports

import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.screens.ScreenArguments

/**
 * A team report, outside this part of the app: only the route's target.
 */
class ReportsScreen : AndroidScreen()

/**
 * managerId defaults to null, so callers may leave it out.
 */
class ReportsArguments(val id: Int, val managerId: Int? = null) : ScreenArguments
