package com.elberex.common_utils.navigation

import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

/**
 * A route a screen asks its router for.
 */
open class Navigation {
    class Back : Navigation()

    class Url(val url: String) : Navigation()

    /**
     * Open so modules can subclass it. The arguments stay null for a screen that takes none.
     */
    open class Forward(
        val screen: Class<out Screen<*, *, *, *, *>>,
        val arguments: ScreenArguments? = null
    ) : Navigation()
}

/**
 * A route that only the module router that declares it knows how to carry out.
 */
open class LegacyNavigation : Navigation()
