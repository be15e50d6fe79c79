package com.elberex.myteam.screens.employees

import com.elberex.myteam.data.beans.EmployeeListBean

/**
 * The employee whose team the home shows.
 */
class EmployeesSelectedArgument(val id: Int, val employee: EmployeeListBean)
