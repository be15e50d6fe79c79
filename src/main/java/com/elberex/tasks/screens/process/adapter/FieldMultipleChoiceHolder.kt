/*
 * Renders a question whose answers are picked from a list, together with an optional comment input
 * and a list of earlier comments. The constructor builds the view tree with
 * MultipleChoiceLayoutBuilder, and the init block wires listeners once. Each refreshState then
 * rebinds the title, error marker, comment text, visibility and a fresh ChooserAdapter from the
 * ComponentData. The choice callback and refreshState both call updateCommentField, which keeps
 * the comment input disabled, with a tap-catching overlay over it, until at least one item is
 * checked. Typed comments are written back to actualData, and user actions go to the
 * OnComponentClickListener as action strings.
 */
package com.elberex.tasks.screens.process.adapter

import android.animation.LayoutTransition
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.CommentsListComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsAllowCommentingComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsMultipleChoiceComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.tasks.R
import com.elberex.tasks.screens.common.ChooserAdapter
import com.elberex.tasks.screens.history_task_detalization.adapter.TaskCommentsAdapter
import com.elberex.viewdsl.DslR
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.linearLayout

class FieldMultipleChoiceHolder(
    parent: ViewGroup,
    private val componentClickListener: OnComponentClickListener,
    isTablet: Boolean,
) : CommonFieldHolder(parent.frame { linearLayout(MultipleChoiceLayoutBuilder(isTablet, parent)) }) {

    // These ids are assigned by MultipleChoiceLayoutBuilder, so renaming an id there breaks the
    // matching lookup here.
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val comment = itemView.findViewById<ElberexEditText>(R.id.edit)
    private val list = itemView.findViewById<RecyclerView>(R.id.list)
    private val frame = itemView.findViewById<FrameLayout>(DslR.idLayout.clickableFrame)
    private val commentFrame = itemView.findViewById<FrameLayout>(DslR.idLayout.commentFrame)
    private val statusFrame = itemView.findViewById<View>(DslR.id.status)
    private val contentLayout = itemView.findViewById<ViewGroup>(DslR.idLayout.contentLayout)
    private val hapticsService =
        BaseApp.application.assembly.getInstance(HapticsService::class.java)
    private val commentsListView = itemView.findViewById<RecyclerView>(R.id.comments_list)
    // A tap inside the comments list is reported as "action_scroll_back" for whatever data is
    // bound at that moment.
    private val commentsAdapter = TaskCommentsAdapter {
        componentClickListener.onComponentClick(actualData, "action_scroll_back")
    }

    init {
        // Animates children of the card as they are shown or hidden, such as the comment frame and
        // the overlay toggled by updateCommentField.
        contentLayout.layoutTransition = LayoutTransition()

        comment.hint = string(R.string.common_comment_placeholder)
        // The comment starts disabled and stays that way until updateCommentField sees a checked
        // item.
        comment.isVisibleEnabled = false
        comment.alphaInputLayout = 0.5f
        comment.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // Text longer than the limit is cut to the limit and the cursor is moved to
                    // its end; the over-long text is not stored in this pass.
                    if (it.length > FieldInputHolder.COMMENT_MAX_LENGTH) {
                        val truncatedText = it.take(FieldInputHolder.COMMENT_MAX_LENGTH)
                        comment.setText(truncatedText.toString())
                        comment.setSelection(truncatedText.length)
                    } else {
                        // Text within the limit is handed to the bound data as a CommentComponent
                        // through its unary plus, so the typed comment travels with the component.
                        actualData?.apply { +CommentComponent(it.toString()) }
                    }
                }
            }
        })

        // The overlay is visible only while nothing is chosen, and it reports a tap only while the
        // input is disabled.
        frame.setOnClickListener {
            if (!comment.isEnabled) {
                componentClickListener.onComponentClick(actualData, "action_click_on_disabled_comment")
            }
        }

        list.layoutManager = LinearLayoutManager(itemView.context)
        comment.setInputType(
            InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_AUTO_CORRECT or
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_CLASS_TEXT
        )
        commentsListView.adapter = commentsAdapter
        commentsListView.layoutManager = LinearLayoutManager(itemView.context)
    }

    // Runs on every bind, so each step either sets or clears its view; otherwise a recycled holder
    // would keep the state of an earlier item.
    override fun refreshState(actualData: ComponentData) {
        actualData[CommentComponent::class]?.let {
            comment.setText(it.comment)
        }

        if (actualData[IsAllowCommentingComponent::class] != null) {
            commentFrame.visible()
        } else {
            commentFrame.gone()
        }

        if (actualData.hasErrors()) {
            statusFrame.visible()
        } else {
            statusFrame.gone()
        }

        // A new ChooserAdapter is built on each bind. Its callback uses the data passed to this
        // call, updates the comment field, plays haptics, and then reports
        // "action_chooser_change". If the data has no ListComponent, the list keeps its previous
        // adapter.
        actualData[ListComponent::class]?.items?.let {
            val chooserAdapter = ChooserAdapter(
                actualData[IsMultipleChoiceComponent::class] != null,
                {
                    updateCommentField()
                    hapticsService.trigger(itemView)
                    componentClickListener.onComponentClick(actualData, "action_chooser_change")
                }
            )
            list.adapter = chooserAdapter
            chooserAdapter.setItems(it)
            // The comment field is synced once here, because the choice callback only runs when
            // the user changes a choice.
            updateCommentField()
        }
        title.text = getTitle()

        val fieldCommentsList = actualData[CommentsListComponent::class]?.items
        // A missing CommentsListComponent hides the comments list; an empty one still shows it.
        if (fieldCommentsList == null) {
            commentsListView.gone()
        } else {
            commentsListView.visible()
            commentsAdapter.setItems(fieldCommentsList)
        }
    }

    private fun ComponentData.hasErrors(): Boolean {
        return contains(IsErrorComponent)
    }

    // With no items, or none carrying IsCheckedComponent, hasChosenItem is false: the overlay is
    // shown and the input is disabled. Once one item is checked, the overlay goes away and the
    // input is enabled.
    private fun updateCommentField() {
        val items: List<ComponentData>? = actualData[ListComponent::class]?.items
        val hasChosenItem = items?.any { it.contains(IsCheckedComponent) } ?: false
        if (hasChosenItem) {
            frame.gone()
        } else {
            frame.visible()
        }
        comment.isVisibleEnabled = hasChosenItem
    }

}
