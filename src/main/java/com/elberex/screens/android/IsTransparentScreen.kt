package com.elberex.screens.android

/**
 * The screen is drawn over the one below it; with [save] the one below keeps its state.
 */
@Target(AnnotationTarget.CLASS)
annotation class IsTransparentScreen(val save: Boolean = false)
