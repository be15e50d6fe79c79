package com.elberex.screens.android.screen.list

/**
 * Told when a list becomes empty and when it has items again.
 */
interface OnEmptyListener {
    /**
     * Both methods must be implemented; neither has a default.
     */
    fun onEmpty()
    fun onNotEmpty()
}
