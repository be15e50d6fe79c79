/*
 * Lists the parts of the remaining lock time, each row showing a number and its label. Items are
 * replaced wholesale by setItems, and a row binds only when its component data holds a
 * TimeComponentHandler.
 */
package com.elberex.authorization.screens.login_lock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData

class LoginLockTimerAdapter : RecyclerView.Adapter<LoginLockTimerAdapter.TimeHolder>() {

    private val items = mutableListOf<ComponentData>()

    /**
     * The given elements are copied into the adapter's own list, so later changes to the caller's
     * list don't reach it, and then every row is redrawn.
     */
    fun setItems(items: List<ComponentData>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TimeHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_login_lock_time, parent, false)
    )

    override fun onBindViewHolder(holder: TimeHolder, position: Int) {
        items[position].get<TimeComponentHandler>()?.let(holder::bind)
    }

    override fun getItemCount() = items.size

    class TimeHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val value: TextView = view.findViewById(R.id.value)
        private val subtitle: TextView = view.findViewById(R.id.subtitle)

        fun bind(time: TimeComponentHandler) {
            value.text = time.value.toString()
            // The label is computed through the handler's interactor on each bind.
            subtitle.text = time.subtitle
        }
    }
}
