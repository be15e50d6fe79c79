package com.elberex.myteam.screens.materials_tab.material_status_list

import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.screens.ScreenArguments

/**
 * A material's team members by status, outside this part of the app: only the route's target.
 */
class MaterialStatusListScreen : AndroidScreen() {

    /**
     * Unlike the attempts route, this one carries the material's title rather than a status.
     */
    class Arguments(
        val moduleId: Int,
        val contentType: String,
        val id: Int,
        val title: String,
        val managerId: Int
    ) : ScreenArguments
}
