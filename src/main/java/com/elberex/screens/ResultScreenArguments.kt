package com.elberex.screens

/**
 * Marker for the result a screen hands back to the screen below it when it closes.
 */
interface ResultScreenArguments : ScreenArguments
