package com.elberex.core.view.adapters.expandable

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of an [ExpandableListAdapter]: a group or one of its children, in [actualData].
 */
abstract class ExpandableViewHolder<P>(itemView: View, val presenter: P) : RecyclerView.ViewHolder(itemView) {

    /**
     * Set on each bind, before refreshState. Null until the first bind.
     */
    var actualData: Any? = null

    abstract fun refreshState(actualData: Any?)
}
