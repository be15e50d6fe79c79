/*
 * A single fixed row whose text is rebuilt from a count set from outside; setResult rebinds only
 * that row.
 */
package com.elberex.myteam.screens.materials_tab.material_list.check_widget

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.myteam.R

/**
 * The widget at the top of a task list: how many answers wait to be checked; a tap opens them.
 */
class MaterialCheckingAdapter(private val onClick: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Zero until the first setResult, so the row reads zero before the server answers.
     */
    private var count = 0

    init {
        setHasStableIds(true)
    }

    fun setResult(count: Int) {
        this.count = count
        notifyItemChanged(0)
    }

    override fun getItemCount() = 1

    /**
     * One row with the fixed id 0, so its stable id never changes and setResult only rebinds it.
     */
    override fun getItemId(position: Int) = 0L

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_text, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        view.text = view.context.getString(R.string.myteam_to_check, count)
        view.setOnClickListener { onClick() }
    }
}
