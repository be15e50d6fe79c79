/*
 * Binds one reviewer comment in a task details list: avatar, author name and role chosen by the
 * author's reviewer type, send date, and markdown text in an expandable view. The expand state is
 * kept on the bound model, not the holder: the expand listener writes it to item and bind reads it
 * back, so a recycled holder shows each comment as it was left. Events go out through
 * holderListener as an integer code: 0 after a collapse, and 1 when delete is picked from the
 * actions popup.
 */
package com.elberex.myteam.screens.materials_tab.task_details.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.ExpandableTextView
import com.elberex.core.gone
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.core.toSimpleMarkDown
import com.elberex.core.view.CustomPopupMenuBuilder
import com.elberex.core.visible
import com.elberex.myteam.R
import com.elberex.myteam.data.models.ItemModel

/**
 * holderListener receives this holder together with an action code; timeHandler formats the send
 * time.
 */
class TaskCommentHolder(
    view: View,
    private val timeHandler: ElberexTimeHandler,
    private val holderListener: (TaskCommentHolder, Int) -> Unit
) : RecyclerView.ViewHolder(view) {
    companion object {
        const val COMMENT_COLLAPSED_LINES = 2
    }

    /**
     * Set by bind and null before the first bind, so expand events that arrive earlier are
     * ignored.
     */
    private var item: ItemModel.ItemModelWithComment.ReviewerCommentModel? = null
    private val userImage: ElberexImageComponentView = view.findViewById(R.id.user_image)
    private val userName: TextView = view.findViewById(R.id.user_name)
    private val userType: TextView = view.findViewById(R.id.user_type)
    private val userCommentLayout: ExpandableTextView = view.findViewById(R.id.user_comment_layout)
    private val btnReadFull: TextView = view.findViewById(R.id.expand_button)
    private val actions: View = view.findViewById(R.id.actions)
    private val date: TextView = view.findViewById(R.id.date)

    init {
        // Registered once in init; it reads the current item field rather than a captured model,
        // so it stays correct after each rebind.
        userCommentLayout.setOnExpandListener(object : ExpandableTextView.OnExpandListener {
            override fun onExpand(textView: TextView, isExpanded: Boolean) {
                item?.let {
                    it.isExpanded = isExpanded
                    // Only a collapse is reported, with code 0; an expand just updates the model
                    // and the button label.
                    if (!isExpanded) {
                        holderListener(
                            this@TaskCommentHolder,
                            0
                        )
                    }
                    updateExpandText(isExpanded)
                }
            }
        })

        // Each tap builds a new popup anchored to the actions view, with a single delete entry
        // that reports code 1.
        actions.setOnClickListener { view ->
            CustomPopupMenuBuilder()
                .setAnchorView(view)
                .apply {
                    addItem(
                        0,
                        R.string.common_delete_button
                    ) { holderListener(this@TaskCommentHolder, 1) }
                }
                .build(itemView.context)
                .show()
        }
    }

    fun bind(item: ItemModel.ItemModelWithComment.ReviewerCommentModel) {
        this.item = item
        btnReadFull.gone()
        userImage.setImage(item.avatar)
        date.text = timeHandler.getDateWithTimeFirstShortMonth(itemView.context, item.sendTime)

        // Manager authors show the model's name, the verifying-manager role and the generic avatar
        // stub; admin and integration authors use the support avatar and the administrator role
        // text.
        with(item.userType) {
            when (this) {
                ItemModel.Status.Reviewer.Type.MANAGER -> {
                    userName.text = item.userName
                    userType.text = itemView.context.string(R.string.tasks_verifying_manager_text)
                    userImage.setPlaceholder(
                        ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.ic_avatar_stub
                        )
                    )
                }

                ItemModel.Status.Reviewer.Type.ADMIN -> {
                    // An admin with an empty name shows the administrator text as the name, so the
                    // name and role lines read the same.
                    if (item.userName.isEmpty()) userName.text =
                        itemView.context.string(R.string.tasks_verifying_administrator_text) else userName.text =
                        item.userName
                    userType.text =
                        itemView.context.string(R.string.tasks_verifying_administrator_text)
                    userImage.setPlaceholder(
                        ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.sh_support_avatar
                        )
                    )
                }

                ItemModel.Status.Reviewer.Type.INTEGRATION -> {
                    // Integration authors never show the model's name; a fixed integration label
                    // takes its place.
                    userName.text = itemView.context.string(R.string.tasks_verifying_integration_text)
                    userType.text =
                        itemView.context.string(R.string.tasks_verifying_administrator_text)
                    userImage.setPlaceholder(
                        ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.sh_support_avatar
                        )
                    )
                }

                // A deleted admin gets the deleted-user text as the name and an empty role line.
                ItemModel.Status.Reviewer.Type.DELETED_ADMIN -> {
                    userName.text =
                        itemView.context.string(R.string.common_comments_user_deleted_text)
                    userType.text = ""
                    userImage.setPlaceholder(
                        ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.ic_avatar_stub
                        )
                    )
                }

                else -> {
                    // Any other type blanks both lines, so text from a previously bound comment
                    // does not remain.
                    userName.text = ""
                    userType.text = ""
                    userImage.setPlaceholder(
                        ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.ic_avatar_stub
                        )
                    )
                }
            }
        }

        userCommentLayout.visible()
        userCommentLayout.text = item.text.toSimpleMarkDown()

        // A null isExpanded shows the comment collapsed, whatever the previous item this holder
        // showed.
        (item.isExpanded ?: false).let {
            userCommentLayout.isExpanded = it
            updateExpandText(it)
        }
        // The actions button shows only when the model allows removal; otherwise the delete popup
        // cannot be opened.
        if (item.canRemove) actions.visible() else actions.gone()
    }

    /**
     * Roll-up label when expanded, read-full label when collapsed; both bind and the expand
     * listener call it, so the label follows the state.
     */
    private fun updateExpandText(isExpanded: Boolean) {
        if (isExpanded) {
            btnReadFull.text = itemView.context.getString(R.string.common_roll_up_button)
        } else {
            btnReadFull.text = itemView.context.getString(R.string.common_review_read_full_button)
        }
    }
}
