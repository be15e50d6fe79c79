/*
 * Shows each dialog button as one inflated TextView row with its title, coloured by its type, and
 * reports taps to the constructor's callback.
 */
package com.elberex.core.dialogs.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R

/**
 * The buttons of a dialog, one a row; a tap hands the button and its position to [onItemSelected].
 */
class DialogButtonAdapter(
    private val items: List<Button>,
    private val onItemSelected: (Button, Int) -> Unit
) : RecyclerView.Adapter<DialogButtonAdapter.Holder>() {

    class Button(val id: Int, val title: String, val type: Type) {
        enum class Type { Positive, Negative }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_dialog_button, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val button = items[position]
        /**
         * The row layout's root must be a TextView, or this cast throws.
         */
        val text = holder.itemView as TextView
        text.text = button.title
        /**
         * Negative buttons get the wrong colour, and Positive ones the headline text colour.
         */
        val color = if (button.type == Button.Type.Negative) R.color.wrong else R.color.headline_text
        text.setTextColor(ContextCompat.getColor(text.context, color))
        /**
         * The position is read when the tap happens, not at bind time, so it follows later moves
         * of the row. It is NO_POSITION if the row is no longer bound.
         */
        text.setOnClickListener { onItemSelected(button, holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = items.size
}
