package com.elberex.core.data

/**
 * Which of an employee's results a list shows, outside this part of the app: only a route's
 * argument type.
 */
class ResultType
