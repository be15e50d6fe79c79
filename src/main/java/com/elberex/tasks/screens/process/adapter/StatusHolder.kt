/*
 * Binds a review status row. The IndicatorComponent status string picks both the status text and
 * the indicator style. The first reviewer's title and the description form one line, and a comment
 * is rendered as markdown with a toggle to expand it. The expanded state lives in the holder's
 * actualData as IsExpandedComponent. The click handler flips that flag, re-renders the comment,
 * then calls refreshState, which decides whether the toggle button stays visible.
 */
package com.elberex.tasks.screens.process.adapter

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.views.IndicatorComponentView
import com.elberex.core.gone
import com.elberex.core.string
import com.elberex.core.toMarkDown
import com.elberex.core.visible
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.CommentsListComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsExpandedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.tasks.R

class StatusHolder(
        view: View,
        clickListener: OnComponentClickListener
) : ComponentHolder(view = view) {

    private val statusText: TextView = view.findViewById(R.id.status_text)
    private val indicator: IndicatorComponentView = view.findViewById(R.id.indicator)
    private val reviewerData: TextView = view.findViewById(R.id.reviewer_data)
    private val commentContainer: View = view.findViewById(R.id.comment_container)
    private val commentTextView: TextView = view.findViewById(R.id.reviewer_comment)
    private val btnReadFull: TextView = view.findViewById(R.id.read_full)

    init {
        // Hidden until the deferred check in refreshState finds the comment truncated or already
        // expanded.
        btnReadFull.gone()

        btnReadFull.setOnClickListener {
            // Collapsing restores the two-line limit, drops the flag and sends the mutated data to
            // the listener with the "action_scroll_back" argument; expanding lifts the line limit
            // and sends nothing to the listener.
            if (actualData.contains(IsExpandedComponent)) {
                commentTextView.maxLines = 2
                actualData -= IsExpandedComponent
                btnReadFull.text =
                    itemView.context.getString(R.string.common_review_read_full_button)
                clickListener.onComponentClick(actualData, "action_scroll_back")
            } else {
                commentTextView.maxLines = Int.MAX_VALUE
                actualData += IsExpandedComponent
                btnReadFull.text = itemView.context.getString(R.string.common_roll_up_button)
            }

            (actualData[CommentComponent::class.java] as? CommentComponent)?.let {
                commentTextView.toMarkDown(it.comment)
            }
            // Re-running refreshState re-evaluates button visibility against the new line limit.
            refreshState(actualData)
        }
    }

    override fun refreshState(data: ComponentData) {
        val context = itemView.context

        val status = (data[IndicatorComponent::class.java] as? IndicatorComponent)?.status

        val reviewers = (data[CommentsListComponent::class.java] as? CommentsListComponent)?.items ?: emptyList()

        val description = (data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
        val comment = (data[CommentComponent::class.java] as? CommentComponent)?.comment

        // "rejected" shows the needs-improvement text, and any unknown or missing status shows an
        // empty text.
        statusText.text = when(status){
            "completed" -> context.string(R.string.common_accepted_status_text)
            "failed" -> context.string(R.string.common_declined_status_text)
            "rejected" -> context.string(R.string.common_needs_improvement_status_text)
            "checking" -> context.string(R.string.common_under_check_text)
            else -> ""
        }

        // An unknown or missing status falls back to the COMPLETED indicator even though its text
        // stays empty.
        indicator.status = when(status){
            "completed" -> IndicatorComponentView.Status.COMPLETED
            "rejected" -> IndicatorComponentView.Status.CHANGED
            "failed" -> IndicatorComponentView.Status.FAILED
            "checking" -> IndicatorComponentView.Status.CHECKING
            else -> IndicatorComponentView.Status.COMPLETED
        }

        // Only the first reviewer's title is used. Nulls are dropped before joining, so a title T
        // and description D give "T\nD", either one alone gives just that value, and neither gives
        // an empty string.
        reviewers
            .firstOrNull()?.let { (it[TitleComponent::class.java] as? TitleComponent)?.title }.let { reviewerName ->
                listOfNotNull(reviewerName, description).joinToString(separator = "\n")
            }
            .let {
                // An empty joined line, including one built from an empty title alone, hides the
                // reviewer row.
                if(it.isEmpty()) {
                    reviewerData.gone()
                } else {
                    reviewerData.text = it
                    reviewerData.visible()
                }
            }

        if (comment != null) {
            commentContainer.visible()
            // Deferred with post so the check runs after the current binding pass. The toMarkDown
            // result is taken as the truncation flag, and a missing comment counts as not
            // truncated.
            commentTextView.post {
                val isTruncated = (actualData[CommentComponent::class.java] as? CommentComponent)?.let {
                    commentTextView.toMarkDown(it.comment)
                } ?: false

                if (isTruncated) {
                    btnReadFull.visible()
                } else {
                    // An expanded comment is no longer truncated, so the button has to stay
                    // visible for rolling it back up.
                    if (actualData.contains(IsExpandedComponent)) {
                        btnReadFull.visible()
                    } else {
                        btnReadFull.gone()
                    }
                }
            }
        } else {
            commentContainer.gone()
        }
    }
}
