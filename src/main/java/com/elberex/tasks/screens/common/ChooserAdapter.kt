/*
 * Keeps its own list of the choice items and writes each tap back into those same item objects.
 * The caller can therefore read the selection from the items it passed to setItems. Binding shows
 * each item's title and check mark, and a tap goes through onChecked.
 */
package com.elberex.tasks.screens.common

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.tasks.R

/**
 * The choices of a multiple-choice field: check boxes when several may be chosen, else radio
 * buttons. A tap marks the choices ([IsCheckedComponent]) and calls [onChange].
 */
class ChooserAdapter(
    private val isMultiple: Boolean,
    private val onChange: () -> Unit
) : RecyclerView.Adapter<ChooserAdapter.Holder>() {

    private val items = mutableListOf<ComponentData>()

    class Holder(val button: CompoundButton) : RecyclerView.ViewHolder(button)

    fun setItems(items: List<ComponentData>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = if (isMultiple) R.layout.dsl_checkbox else R.layout.dsl_radiobutton
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return Holder(view.findViewById(if (isMultiple) R.id.checkbox else R.id.radio))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // The listener is cleared first so that setting isChecked below does not fire the listener
        // left over from the item this recycled holder showed before, which would mark that item.
        holder.button.setOnCheckedChangeListener(null)
        holder.button.text = item[TitleComponent::class]?.title
        holder.button.isChecked = item.contains(IsCheckedComponent)
        holder.button.setOnCheckedChangeListener { _, isChecked -> onChecked(item, isChecked) }
    }

    private fun onChecked(item: ComponentData, isChecked: Boolean) {
        if (isChecked) {
            // With radio buttons, checking one first unmarks every item, so at most one stays
            // marked.
            if (!isMultiple) items.forEach { it -= IsCheckedComponent }
            item += IsCheckedComponent
        } else {
            item -= IsCheckedComponent
        }
        // Only the single-choice list needs a full redraw, because the button that lost its mark
        // is in another row; a check box already shows its own state.
        if (!isMultiple) notifyDataSetChanged()
        onChange()
    }

    override fun getItemCount() = items.size
}
