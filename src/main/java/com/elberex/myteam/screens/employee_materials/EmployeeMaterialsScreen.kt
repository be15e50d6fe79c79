package com.elberex.myteam.screens.employee_materials

import com.elberex.core.data.ResultType
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.screens.ScreenArguments

/**
 * An employee's materials, outside this part of the app: only the route's target.
 */
class EmployeeMaterialsScreen : AndroidScreen()

/**
 * Only moduleId may be null; the employee's id, name, result type and manager id are required.
 */
class EmployeeMaterialsArg(
    val employeeId: Int,
    val employeeName: String,
    val resultType: ResultType,
    val moduleId: Int?,
    val managerId: Int
) : ScreenArguments
