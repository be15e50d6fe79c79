package com.elberex.myteam.screens.employees_filter

import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.screens.ScreenArguments

/**
 * The employees filter, on phones and tablets, outside this part of the app: only the route's target.
 */
class EmployeesFilterScreen : AndroidScreen()

class EmployeesFilterTabletScreen : AndroidScreen()

/**
 * Every argument is nullable, and selected and callback are untyped here.
 */
class EmployeesFilterArguments(
    val selected: Any?,
    val managerId: Int?,
    val groupId: Int?,
    val groupType: String?,
    val callback: Any?
) : ScreenArguments
