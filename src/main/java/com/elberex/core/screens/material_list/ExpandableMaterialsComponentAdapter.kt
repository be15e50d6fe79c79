/*
 * Flattens sections into rows: a header per section, its shown items, and a show-all row when
 * items are hidden. set replaces the sections and collapses them all. Tapping show all adds that
 * section's index to expanded and rebuilds every row. Each row's type picks both its layout and
 * how it is bound.
 */
package com.elberex.core.screens.material_list

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener

/**
 * Materials in sections: each item of the list is a section, its title and its ListComponent's
 * items. A section shows its first [minSectionCount] items (all when it is 0) until "show all"
 * opens it; a tap on an item goes to the listener.
 */
open class ExpandableMaterialsComponentAdapter(
    private val minSectionCount: Int,
    private val listener: OnComponentClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * hidden counts the items a MORE row stands for; other rows leave it at 0.
     */
    private class Row(val type: Int, val data: ComponentData, val section: Int, val hidden: Int = 0)

    private var sections: List<ComponentData> = emptyList()
    /**
     * Indexes of opened sections; set clears them because the indexes refer to the old list.
     */
    private val expanded = mutableSetOf<Int>()
    private var rows: List<Row> = emptyList()

    fun set(items: List<ComponentData>) {
        sections = items
        expanded.clear()
        update()
    }

    private fun update() {
        rows = sections.flatMapIndexed { index, section ->
            val items = section.get<ListComponent>()?.items.orEmpty()
            // With minSectionCount 3, a section of 5 items gives 3 item rows plus a MORE row with
            // hidden 2. A section of 2 items gives 2 item rows and no MORE row.
            val shown = if (index in expanded || minSectionCount <= 0) items else items.take(minSectionCount)
            listOf(Row(HEADER, section, index)) + shown.map { Row(ITEM, it, index) } +
                listOfNotNull(Row(MORE, section, index, items.size - shown.size).takeIf { it.hidden > 0 })
        }
        // A full refresh, because expanding or replacing shifts the positions of all later rows.
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = rows[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = when (viewType) {
            HEADER -> R.layout.item_material_section
            ITEM -> R.layout.item_material
            else -> R.layout.item_material_more
        }
        // A plain holder; all binding is done by position in onBindViewHolder.
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        val view = holder.itemView
        when (row.type) {
            // The header and more layouts must have a TextView as their root, or these casts
            // throw.
            HEADER -> (view as TextView).text = row.data.get<TitleComponent>()?.title
            ITEM -> {
                view.findViewById<TextView>(R.id.title).text = row.data.get<TitleComponent>()?.title
                view.findViewById<TextView>(R.id.description).text = row.data.get<DescriptionComponent>()?.description
                // Set on every bind, capturing the row now at this position.
                view.setOnClickListener { listener.onComponentClick(row.data) }
            }
            else -> {
                (view as TextView).text = view.context.getString(R.string.materials_show_all_button, row.hidden)
                view.setOnClickListener {
                    // After the rebuild the section shows all its items, hidden becomes 0 and its
                    // MORE row disappears.
                    expanded += row.section
                    update()
                }
            }
        }
    }

    companion object {
        private const val HEADER = 0
        private const val ITEM = 1
        private const val MORE = 2
    }
}
