package com.elberex.core.data.components

import com.elberex.core.data.ComponentData

/**
 * Hears taps on a list item, with the action the tap stands for.
 */
interface OnComponentClickListener {
    /**
     * argument stays null when the tap stands for no particular action.
     */
    fun onComponentClick(item: ComponentData, argument: String? = null)
}
