/*
 * Maps generic screen arguments to filter arguments for the material attempts list. It returns
 * null for any arguments that are not MaterialAttemptsListScreen.Arguments, and it always sets
 * useStatus to true.
 */
package com.elberex.myteam.screens.materials_tab.material_attempts_list

import com.elberex.myteam.screens.materials_tab.filter.FilterScreenComponent
import com.elberex.screens.ScreenArguments

internal object MaterialAttemptsFilterArgumentsMapper : (ScreenArguments) -> FilterScreenComponent.Arguments? {

    override fun invoke(arguments: ScreenArguments): FilterScreenComponent.Arguments? {
        return (arguments as? MaterialAttemptsListScreen.Arguments)?.let { arguments ->
            FilterScreenComponent.Arguments(
                moduleId = arguments.moduleId,
                managerId = arguments.managerId,
                contentType = arguments.contentType,
                useStatus = true
            )
        }
    }
}
