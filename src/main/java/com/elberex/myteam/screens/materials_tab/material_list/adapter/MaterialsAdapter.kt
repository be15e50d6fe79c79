/*
 * Binds material rows and drives paging from the list itself: binding the last row tells the
 * paging object to load more. Each setItems replaces the whole list, so the caller passes every
 * page loaded so far. Stable ids come from the material ids, so each id has to be unique within
 * the list.
 */
package com.elberex.myteam.screens.materials_tab.material_list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.services.ScrollDownPagination
import com.elberex.myteam.R
import com.elberex.myteam.data.models.MaterialItemModel

/**
 * The team's materials with their progress; showing the last one asks [paging] for the next
 * page.
 */
class MaterialsAdapter(
    private val paging: ScrollDownPagination,
    private val onItemClick: (MaterialItemModel) -> Unit
) : RecyclerView.Adapter<MaterialsAdapter.Holder>() {

    private val items = mutableListOf<MaterialItemModel>()

    init {
        // Ids are the material ids, which lets RecyclerView match rows across a full
        // notifyDataSetChanged.
        setHasStableIds(true)
    }

    fun setItems(items: List<MaterialItemModel>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * Widens the Int id to the Long that RecyclerView expects; two items with the same id would
     * share a stable id.
     */
    override fun getItemId(position: Int) = items[position].id.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_myteam_material, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(items[position])
        // Fires on every bind of the last row, rebinds included. For example, with 20 items it
        // fires whenever row 19 is bound.
        if (position == items.lastIndex) paging.onScrollIsDown()
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.title)
        private val progress: TextView = view.findViewById(R.id.progress)
        private val deadline: TextView = view.findViewById(R.id.deadline)

        fun bind(item: MaterialItemModel) {
            val context = itemView.context
            title.text = item.title
            progress.text = context.getString(R.string.myteam_material_progress, item.progress.success, item.progress.totalCount)
            // Hidden only when both counts are zero. For example, 0 approaching and 2 overdue sums
            // to 2 and shows the line.
            deadline.isVisible = item.deadline.deadlineApproaching + item.deadline.deadlineOverdued > 0
            deadline.text = context.getString(
                R.string.myteam_material_deadline, item.deadline.deadlineApproaching, item.deadline.deadlineOverdued
            )
            // Each bind sets a new listener holding the bound item, so a recycled row opens the
            // material it now shows.
            itemView.setOnClickListener { onItemClick(item) }
        }
    }
}
