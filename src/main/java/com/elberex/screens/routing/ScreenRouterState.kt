package com.elberex.screens.routing

/**
 * A router's saved stack, restored instead of start() when present.
 */
open class ScreenRouterState
