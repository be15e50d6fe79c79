package com.elberex.core.screens.screen_interfaces

/**
 * Marks a screen that shows one piece of learning content.
 */
interface ContentScreen
