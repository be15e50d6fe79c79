package com.elberex.myteam.screens.materials_tab.task_details

import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.screens.ScreenArguments

/**
 * An employee's task answer, outside this part of the app: only the route's target.
 */
class TaskDetailsScreen : AndroidScreen() {

    /**
     * Carries ids only: the material, the employee (userId) and the attempt to open.
     */
    class Arguments(
        val contentType: String,
        val materialId: Int,
        val userId: Int,
        val attemptId: Int,
        val managerId: Int
    ) : ScreenArguments
}
