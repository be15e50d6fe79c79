package com.elberex.myteam.data.beans

/**
 * An employee of the team, as the routes to the employee screens (outside this part of the app)
 * take it.
 */
class EmployeeListBean(val id: Int, val name: String)
