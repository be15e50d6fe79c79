/*
 * Shows one checkable row per item and keeps the picked ids in its own set, apart from the rows.
 * The picker seeds the set and reads it back on Apply. Replacing the rows on a new search leaves
 * the set as it is.
 */
package com.elberex.myteam.screens.materials_tab.filter.common.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.myteam.R
import com.elberex.myteam.services.dtos.filter.FilterSelectItemDto

/**
 * Categories or users to pick, the picked ones checked; a tap picks or drops one.
 */
class FilterSelectAdapter(selectedIds: List<Int>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A set, so an id is held once however often it is tapped. Ids missing from the current rows
     * are kept.
     */
    val selectedIds = selectedIds.toMutableSet()

    private val items = mutableListOf<FilterSelectItemDto>()

    fun setItems(items: List<FilterSelectItemDto>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_filter_option, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView as CheckedTextView
        view.text = item.name
        view.isChecked = item.id in selectedIds
        view.setOnClickListener {
            // remove returns false when the id wasn't picked, so this one line toggles: a picked
            // id is dropped and an unpicked one is added.
            if (!selectedIds.remove(item.id)) selectedIds += item.id
            // Rebinds only this row, so its check mark follows the set.
            notifyItemChanged(position)
        }
    }
}
