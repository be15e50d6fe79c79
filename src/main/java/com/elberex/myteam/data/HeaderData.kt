package com.elberex.myteam.data

/**
 * The header an employee's details open with, outside this part of the app: only a route's
 * argument type.
 */
class HeaderData
