package com.elberex.myteam.screens.report_result_tests

import com.elberex.core.experemental.screens.AndroidScreen

/**
 * The team's test results report, outside this part of the app: only the route's target (with
 * ReportsArguments).
 */
class ReportResultTestsScreen : AndroidScreen()
