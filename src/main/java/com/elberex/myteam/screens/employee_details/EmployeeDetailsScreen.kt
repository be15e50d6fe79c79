package com.elberex.myteam.screens.employee_details

import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.screens.ScreenArguments

/**
 * An employee's details, outside this part of the app: only the route's target.
 */
class EmployeeDetailsScreen : AndroidScreen()

/**
 * userId defaults to the employee's id, so it is null when no employee is given. previousManagerId
 * has no default.
 */
class EmployeeDetailsArgument(
    val employee: EmployeeListBean? = null,
    val headerData: HeaderData? = null,
    val previousManagerId: Int,
    val showTeam: Boolean = true,
    val showActions: Boolean = true,
    val userId: Int? = employee?.id
) : ScreenArguments
