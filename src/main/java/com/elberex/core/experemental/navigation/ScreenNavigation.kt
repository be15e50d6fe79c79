package com.elberex.core.experemental.navigation

import com.elberex.common_utils.navigation.Navigation
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

/**
 * The screen is named by its class; arguments may be left out.
 */
object ScreenNavigation {
    /** Opens the screen on top of the current one. */
    class Forward(
        screen: Class<out Screen<*, *, *, *, *>>,
        arguments: ScreenArguments? = null
    ) : Navigation.Forward(screen, arguments)
}
