package com.elberex.core.data.components

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * A row that shows one [ComponentData]; taps go to the listener it is given.
 */
abstract class ComponentHolder(view: View) : ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>(view, null)

/**
 * The row of an item no holder shows.
 */
class EmptyComponentHolder(view: View) : ComponentHolder(view) {
    /**
     * Draws nothing, so an item type with no holder shows as a blank row instead of failing.
     */
    override fun refreshState(actualData: ComponentData) {}
}
