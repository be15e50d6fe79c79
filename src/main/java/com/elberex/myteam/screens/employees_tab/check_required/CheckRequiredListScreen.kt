package com.elberex.myteam.screens.employees_tab.check_required

import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.screens.ScreenArguments

/**
 * The team's answers to check, outside this part of the app: only the route's target.
 */
class CheckRequiredListScreen : AndroidScreen() {

    /**
     * A data class: two arguments with the same manager id and content type are equal.
     */
    data class Arguments(val managerId: Int, val contentType: String) : ScreenArguments
}
