/*
 * Binds each comment item's data components to a row and records which positions are opened in
 * full. Binding fills the avatar, the author, one line joining role and time, and the markdown
 * text. It then clips the text to a few lines unless its position is expanded. A tap on the text
 * flips that position and rebinds the row.
 */
package com.elberex.tasks.screens.history_task_detalization.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageErrorResourceComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.toMarkDown
import com.elberex.tasks.R
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.core.app.BaseApp

/**
 * The reviewers' comments on an answer: author, role, time and text. Collapsing a long comment
 * calls [onScrollBack] with its position, since the list shrinks under the user.
 */
class TaskCommentsAdapter(private val onScrollBack: (Int) -> Unit) : RecyclerView.Adapter<TaskCommentsAdapter.Holder>() {

    private val items = mutableListOf<ComponentData>()
    private val expanded = mutableSetOf<Int>()
    /**
     * Fetched from the app's assembly on the first bind whose item has a timestamp, not when the
     * adapter is built.
     */
    private val stringProvider by lazy { BaseApp.getApplication().assembly.getInstance(TasksStringProvider::class.java) }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ElberexImageComponentView = view.findViewById(R.id.image)
        val author: TextView = view.findViewById(R.id.title)
        val role: TextView = view.findViewById(R.id.description)
        val comment: TextView = view.findViewById(R.id.comment)
    }

    fun setItems(items: List<ComponentData>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_task_comment, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        item[ImageErrorResourceComponent::class]?.let {
            holder.avatar.setPlaceholderRes(it.errorResource)
            holder.avatar.setImage(it.image)
        }
        holder.author.text = item[TitleComponent::class]?.title
        val time = item[TimestampComponent::class]?.let { stringProvider.getDateWithTimeFirst(it.timeMs) }
        // Role and time share one line, e.g. "Manager · 14:05, 21.03.2026". A missing part is
        // dropped along with the separator, and with neither part present the line is empty.
        holder.role.text = listOfNotNull(item[DescriptionComponent::class]?.description, time).joinToString(" · ")
        holder.comment.toMarkDown(item[CommentComponent::class]?.comment.orEmpty())
        holder.comment.maxLines = if (position in expanded) Int.MAX_VALUE else COLLAPSED_LINES
        holder.comment.setOnClickListener {
            // The position is read when the tap happens, because rows may have moved since this
            // holder was bound.
            val at = holder.bindingAdapterPosition
            // remove returns true only for an expanded row; that row collapses and the list
            // scrolls back to it. Otherwise the position is added and the row opens in full.
            if (!expanded.remove(at)) expanded += at else onScrollBack(at)
            notifyItemChanged(at)
        }
    }

    override fun getItemCount() = items.size

    companion object {
        const val COLLAPSED_LINES = 4
    }
}
