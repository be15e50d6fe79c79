package com.elberex.tasks.screens.improvement_tasks

import com.elberex.core.experemental.screens.AndroidScreen

/**
 * The answers sent back for improvement, outside this part of the app: only the route's target.
 */
class ImprovementTasksScreen : AndroidScreen()
