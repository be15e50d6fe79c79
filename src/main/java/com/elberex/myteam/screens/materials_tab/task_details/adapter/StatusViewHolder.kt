/*
 * Binds a review-status row in a task details list: a status label and indicator taken from a
 * status string, a line with the reviewer and date, and a markdown comment that is either capped
 * at six lines or shown in full. bind first resets the expand state, then calls setStatus and
 * setComment. The read-full button toggles the comment through updateCommentField, and the
 * about-task button passes the holder to clickListener. isExpandedComponent is the state these
 * steps share, and the deferred check in setComment reads it.
 */
package com.elberex.myteam.screens.materials_tab.task_details.adapter

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.views.IndicatorComponentView
import com.elberex.core.gone
import com.elberex.core.lazyInject
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.core.toMarkDown
import com.elberex.core.visible
import com.elberex.myteam.R
import com.elberex.myteam.data.models.ItemModel

/**
 * clickListener is called with this holder, and only from the about-task button.
 */
class StatusViewHolder(view: View, val clickListener: (StatusViewHolder) -> Unit) :
    EmptyViewHolder(view) {
    companion object {
        const val COMMENT_COLLAPSED_LINES = 6
    }

    /**
     * True while the comment has no line cap; updateCommentField flips it and the posted check in
     * setComment reads it.
     */
    private var isExpandedComponent = false
    private val timeFormatter: ElberexTimeHandler by lazyInject()

    private val statusText = view.findViewById<TextView>(R.id.status_text)
    private val date = view.findViewById<TextView>(R.id.reviewer_data)
    private val indicator = view.findViewById<IndicatorComponentView>(R.id.indicator)
    private val commentContainer = view.findViewById<View>(R.id.comment_container)
    private val commentTextView = view.findViewById<TextView>(R.id.reviewer_comment)
    private val btnReadFull = view.findViewById<TextView>(R.id.read_full)
    private val btnAboutTask = view.findViewById<TextView>(R.id.about_task)

    override fun bind(item: ItemModel) {
        // Holders are reused, so collapse state, line cap and button label are reset first; a
        // non-Status item returns with only this reset applied.
        btnReadFull.gone()
        isExpandedComponent = false
        commentTextView.maxLines = COMMENT_COLLAPSED_LINES
        btnReadFull.text = itemView.context.getString(R.string.common_review_read_full_button)
        val status = item as? ItemModel.Status ?: return
        setStatus(status.status)
        val formattedFinishDate =
            timeFormatter.getDateWithTimeFirst(itemView.context, status.date)

        // The order decides the label: no reviewer gives empty, a deleted reviewer gives the
        // deleted-user text, a non-empty name wins, and only an empty name falls back to the type,
        // where admin and integration both give the administrator badge text.
        var reviewerName = when {
            status.reviewer == null -> ""
            status.reviewer.isDeleted -> itemView.context.getString(R.string.common_comments_user_deleted_text)
            status.reviewer.name.isNotEmpty() -> status.reviewer.name
            else -> when (status.reviewer.type) {
                ItemModel.Status.Reviewer.Type.ADMIN ->
                    itemView.context.getString(R.string.badges_administrator_text)
                ItemModel.Status.Reviewer.Type.INTEGRATION ->
                    itemView.context.getString(R.string.badges_administrator_text)
                ItemModel.Status.Reviewer.Type.MANAGER -> status.reviewer.name
                else -> ""
            }
        }

        // With a reviewer label R the text has two lines, R and then the date; with an empty label
        // only the date shows.
        date.text = if (reviewerName.isNotEmpty()) {
            "$reviewerName\n$formattedFinishDate"
        } else {
            formattedFinishDate
        }

        setComment(status.comment)
        // The listener captures this item's comment, so it is set again on every bind and never
        // toggles a previous item's text.
        btnReadFull.setOnClickListener {
            updateCommentField(status.comment)
        }
        btnAboutTask.setOnClickListener { clickListener(this) }
    }

    /**
     * date is hidden first and shown again only for completed, failed and rejected, so checking
     * and any other string leave it hidden; an unrecognised string gets empty status text.
     */
    fun setStatus(status: String) {
        date.gone()
        statusText.text = when (status) {
            "completed" -> {
                date.visible()
                itemView.context.string(R.string.common_accepted_status_text)
            }
            "failed" -> {
                date.visible()
                itemView.context.string(R.string.common_declined_status_text)
            }
            "rejected" -> {
                date.visible()
                itemView.context.string(R.string.common_needs_improvement_status_text)
            }
            "checking" -> {
                itemView.context.string(R.string.common_under_check_text)
            }
            else -> ""
        }

        // rejected maps to the CHANGED indicator, and any unrecognised string falls back to
        // COMPLETED.
        indicator.setStatus(
            when (status) {
                "completed" -> IndicatorComponentView.Status.COMPLETED
                "failed" -> IndicatorComponentView.Status.FAILED
                "rejected" -> IndicatorComponentView.Status.CHANGED
                "checking" -> IndicatorComponentView.Status.CHECKING
                else -> IndicatorComponentView.Status.COMPLETED
            }
        )
    }

    fun setComment(comment: String) {
        // An empty comment hides the whole container and leaves the button hidden, as bind left
        // it.
        if (comment.isNotEmpty()) {
            commentContainer.visible()
            // Queued with post, so it runs after bind returns; the button shows when toMarkDown
            // returns true or the comment is already expanded, and is hidden otherwise.
            commentTextView.post {
                if (commentTextView.toMarkDown(comment)) {
                    btnReadFull.visible()
                } else if (isExpandedComponent) {
                    btnReadFull.visible()
                } else {
                    btnReadFull.gone()
                }
            }
        } else {
            commentContainer.gone()
        }
    }

    /**
     * Switches between six lines with the read-full label and Int.MAX_VALUE lines with the roll-up
     * label, then renders the comment again under the new cap.
     */
    fun updateCommentField(comment: String) {
        if (isExpandedComponent) {
            isExpandedComponent = false
            commentTextView.maxLines = COMMENT_COLLAPSED_LINES
            btnReadFull.text = itemView.context.getString(R.string.common_review_read_full_button)
        } else {
            isExpandedComponent = true
            commentTextView.maxLines = Int.MAX_VALUE
            btnReadFull.text = itemView.context.getString(R.string.common_roll_up_button)
        }
        commentTextView.toMarkDown(comment)
    }
}
