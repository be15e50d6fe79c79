package com.elberex.screens.android.screenoptions

/**
 * DEFAULT leaves the option unset, unlike an explicit on or off.
 */
enum class OptionValue {
    DEFAULT,
    ENABLED,
    DISABLED
}

/**
 * Options the host applies while the screen is shown.
 */
@Target(AnnotationTarget.CLASS)
annotation class ScreenOptions(val hasActionBar: OptionValue = OptionValue.DEFAULT)
