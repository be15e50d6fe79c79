/*
 * Feeds a list of ComponentData to a RecyclerView, and subclasses build the holders with the
 * constructor's presenter. setItems replaces the whole list, tags each item with its index and
 * redraws every row. notifyItemChanged finds one item and redraws only its row.
 */
package com.elberex.core.data.components

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * A list of [ComponentData]; each item learns its position as an [AdapterPositionComponent].
 */
abstract class ComponentAdapter(
    private val presenter: Presenter<*, *, *, *>? = null
) : RecyclerView.Adapter<ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>>() {

    private val items = mutableListOf<ComponentData>()

    abstract fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>

    /**
     * This is final so that subclasses always get the constructor's presenter, possibly null,
     * through their own overload.
     */
    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        onCreateViewHolder(parent, viewType, presenter)

    override fun onBindViewHolder(holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    fun getItem(position: Int): ComponentData = items[position]

    fun inflateView(parent: ViewGroup, @LayoutRes layout: Int): View =
        LayoutInflater.from(parent.context).inflate(layout, parent, false)

    fun setItems(items: List<ComponentData>) {
        this.items.clear()
        this.items.addAll(items)
        // Because a ComponentData keeps one component per class, setting the list again overwrites
        // an item's old position: an item moved from index 3 to 0 then carries 0.
        items.forEachIndexed { position, item -> item += AdapterPositionComponent(position) }
        notifyDataSetChanged()
    }

    fun notifyItemChanged(item: ComponentData) {
        val position = items.indexOf(item)
        // indexOf relies on equals, which ComponentData does not override, so only the same
        // instance matches. An item not in the list is ignored.
        if (position >= 0) notifyItemChanged(position)
    }
}
