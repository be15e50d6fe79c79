package com.elberex.myteam.screens.materials_tab.material_attempts_list

import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.screens.ScreenArguments

/**
 * A material's attempts of one status, outside this part of the app: only the route's target.
 */
class MaterialAttemptsListScreen : AndroidScreen() {

    /**
     * Plain values for the route; status is one of the material's attempt statuses, passed as
     * text.
     */
    class Arguments(
        val moduleId: Int,
        val contentType: String,
        val id: Int,
        val status: String,
        val managerId: Int
    ) : ScreenArguments
}
