/*
 * Binds one form field of a task process screen to a RecyclerView row: an answer input, an
 * optional comment field and a list of earlier comments. The listeners are built once and read the
 * current data only when an event fires, so one holder serves every rebind. refreshState redraws
 * the row from the components of a ComponentData. Edits flow back the other way: the text watchers
 * put typed answers and comments into that same data. Taps, focus changes and dropdown or scan
 * actions go to the OnComponentClickListener as string action names.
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
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.CommentsListComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsAllowCommentingComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsScanEnabledComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.utils.TintUtils
import com.elberex.tasks.R
import com.elberex.tasks.screens.history_task_detalization.adapter.TaskCommentsAdapter
import com.elberex.viewdsl.DslR
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.linearLayout
import com.elberex.core.gone
import com.elberex.core.visible
import com.elberex.core.string
import com.elberex.core.quantityString
import com.elberex.commonresources.dropDown

/**
 * The view tree comes from FieldInputLayout wrapped in a frame, so every findViewById below relies
 * on the ids that layout assigns.
 */
class FieldInputHolder(
    parent: ViewGroup,
    private val componentClickListener: OnComponentClickListener,
    isTablet: Boolean
) : CommonFieldHolder(parent.frame { linearLayout(FieldInputLayout(isTablet, parent)) }) {

    private val input: ElberexEditText by lazy { itemView.findViewById(R.id.edit) }
    private val titleView: TextView by lazy { itemView.findViewById(R.id.title) }
    private val comment: ElberexEditText by lazy { itemView.findViewById(DslR.id.comment) }

    private val frameView: FrameLayout = itemView.findViewById(DslR.idLayout.clickableFrame)
    private val commentFrame: FrameLayout = itemView.findViewById(DslR.idLayout.commentFrame)

    private val statusFrame: View = itemView.findViewById(DslR.id.status)

    private val contentLayout: ViewGroup = itemView.findViewById(DslR.idLayout.contentLayout)

    private val barcodeDrawable = TintUtils.setDrawableTint(
        itemView.context,
        R.drawable.ic_barcode,
        R.color.secondary
    )

    // Each of these three listeners reports its action for whatever data is current at tap time,
    // then clears the error state.
    private val barcodeClickAction = View.OnClickListener {
        componentClickListener.onComponentClick(actualData, "action_scan")
        clearError()
    }

    private val clickListener: View.OnClickListener = View.OnClickListener {
        componentClickListener.onComponentClick(actualData, "action_click")
        clearError()
    }

    private val dropDownClickListener: View.OnClickListener = View.OnClickListener {
        componentClickListener.onComponentClick(actualData, "action_dropdown_click")
        clearError()
    }

    // Losing focus reports action_done only when the data itself carries no IsSelectedComponent;
    // gaining focus reports action_enter and clears the error.
    private val onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        if (!hasFocus) {
            if (!actualData.contains(IsSelectedComponent)) {
                componentClickListener.onComponentClick(actualData, "action_done")
            }
            return@OnFocusChangeListener
        }
        componentClickListener.onComponentClick(actualData, "action_enter")
        clearError()
    }

    private val commentsListView: RecyclerView = itemView.findViewById(R.id.comments_list)
    // Scroll requests from the comments adapter are forwarded as action_scroll_back for the
    // current data.
    private val commentsAdapter: TaskCommentsAdapter = TaskCommentsAdapter {
        componentClickListener.onComponentClick(actualData, "action_scroll_back")
    }

    init {
        // Animates the show and hide of the status, comment and list views that refreshState
        // toggles.
        contentLayout.layoutTransition = LayoutTransition()
        input.onFocusChangeListener = onFocusChangeListener
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // A null sequence is ignored. Over MAX_LENGTH the field is cut back: pasting 4500
                // characters leaves the first 4000 with the cursor at the end, and the overlong
                // text is never stored.
                val newString = s?.toString() ?: return
                if (newString.length > MAX_LENGTH) {
                    val shortString = newString.take(MAX_LENGTH)
                    input.setText(shortString)
                    input.setSelection(shortString.length)
                } else {
                    // Text within the limit is put into the current data as a UserInputComponent;
                    // nothing is stored while no data is bound.
                    actualData?.apply { +UserInputComponent(s.toString()) }
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        comment.hint = string(R.string.common_comment_placeholder)
        // The comment field starts disabled; refreshState enables it once any list item is
        // selected.
        comment.setVisibleEnabled(false)
        comment.inputType =
            (InputType.TYPE_CLASS_TEXT
                    or InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
                    or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        comment.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val newString = s?.toString() ?: return
                // Same cut-back as the answer field, with the lower comment limit of 1000
                // characters.
                if (newString.length > COMMENT_MAX_LENGTH) {
                    val shortString = newString.take(COMMENT_MAX_LENGTH)
                    comment.setText(shortString)
                    comment.setSelection(shortString.length)
                } else {
                    actualData?.apply { +CommentComponent(s.toString()) }
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // The overlay reports taps only while the comment is disabled; once the comment is
        // enabled, refreshState hides the overlay so taps reach the comment field.
        frameView.setOnClickListener {
            if (!comment.isEnabled) {
                componentClickListener.onComponentClick(actualData, "action_click_on_disabled_comment")
            }
        }

        commentsListView.adapter = commentsAdapter
        commentsListView.layoutManager = LinearLayoutManager(itemView.context)
    }

    override fun refreshState(actualData: ComponentData) {
        titleView.text = getTitle()

        input.hint = actualData[TitleComponent::class]?.title

        // The type string picks the input mode below; for a multiple-choice dropdown the
        // description is never shown as an error.
        val type = (actualData[TypeStringComponent::class]?.type)
        val isMultipleChoiceDropdown = (type == "dropdown_multiple_choice")
        if (!isMultipleChoiceDropdown) {
            input.setError(actualData[DescriptionComponent::class]?.description)
            if (actualData[DescriptionComponent::class]?.description.isNullOrEmpty())
                input.hideError()
            else
                input.showError()
        } else {
            input.hideError()
        }

        // Missing input shows as an empty field, and that emptiness decides the error display
        // below.
        val text = actualData[UserInputComponent::class]?.input ?: ""
        input.setText(text)

        // An error shows in one of two ways: an empty field shows the status frame, a filled one
        // marks the input activated. Without IsErrorComponent, neither applies.
        if (hasErrors(actualData) && text.isEmpty()) {
            statusFrame.visible()
        } else {
            statusFrame.gone()
        }

        input.isActivated = actualData.contains(IsErrorComponent) && (text.isNotEmpty())

        // The comment appears only when commenting is allowed, and its text is refilled from
        // CommentComponent on each refresh.
        if (actualData[IsAllowCommentingComponent::class] == null) {
            commentFrame.gone()
        } else {
            commentFrame.visible()
            comment.setText(actualData[CommentComponent::class]?.comment ?: "")
        }

        // Example: with items A and B where only B carries IsSelectedComponent, isAnyChosen is
        // true, so the overlay goes away and the comment becomes editable.
        val isAnyChosen = actualData[ListComponent::class]?.items
            ?.any { it.contains(IsSelectedComponent) } ?: false

        if (isAnyChosen) {
            frameView.gone()
        } else {
            frameView.visible()
        }

        comment.setVisibleEnabled(isAnyChosen)

        when (type) {
            "number" -> {
                input.hint = string(R.string.common_answer_placeholder)
                input.inputType = InputType.TYPE_CLASS_NUMBER
            }
            "phone" -> {
                input.hint = string(R.string.common_phone_placeholder)
                input.inputType = InputType.TYPE_CLASS_PHONE
            }
            "email" -> {
                input.hint = string(R.string.common_email_placeholder)
                input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }
            "datetime" -> {
                input.hint = string(R.string.common_ddmmyy_placeholder)
                input.inputType = InputType.TYPE_CLASS_DATETIME
            }
            "dropdown_multiple_choice" -> {
                input.hint = string(R.string.common_choose_placeholder)
                // Collects the titles of selected items; a selected item without a title is
                // skipped.
                val chosen = mutableListOf<String>()
                val items = actualData[ListComponent::class]?.items
                items?.forEach {
                    if (it.contains(IsSelectedComponent)) {
                        it[TitleComponent::class]?.title?.let { title ->
                            chosen.add(title)
                        }
                    }
                }

                when {
                    // One choice shows its title cut to MAX_LENGTH; several show a plural count,
                    // e.g. three choices pass 3 as both quantity and format argument. Either case
                    // reports action_chooser_change on every refresh. With nothing chosen, the
                    // text from UserInputComponent stays.
                    chosen.size == 1 -> {
                        input.setText(chosen[0].take(MAX_LENGTH))
                        componentClickListener.onComponentClick(actualData, "action_chooser_change")
                    }
                    chosen.size > 1 -> {
                        input.setText(
                            quantityString(R.plurals.common_d_answers_chosen_placeholder, chosen.size, chosen.size)
                        )
                        componentClickListener.onComponentClick(actualData, "action_chooser_change")
                    }
                    else -> {
                    }
                }
                // Dropdown fields get their right action from dropDownClickListener here and skip
                // the barcode or clear action below.
                input.dropDown()
                input.setActionRight(dropDownClickListener)
            }
            else -> {
                input.hint = string(R.string.common_answer_placeholder)
                input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_AUTO_CORRECT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            }
        }

        // ClickableComponent makes the field read-only and tap-driven, with the listener chosen by
        // type; otherwise the field is editable with no click listener.
        if (actualData[ClickableComponent::class] != null) {
            if (actualData.get(TypeStringComponent::class)?.type == "dropdown_multiple_choice") {
                setClickable("action_dropdown_click")
            } else {
                setClickable("action_click")
            }
        } else {
            setInputable()
        }

        if (actualData[TypeStringComponent::class]?.type != "dropdown_multiple_choice") {
            // Scannable fields get the tinted barcode icon, which reports action_scan; others get
            // the right action with no icon and no listener.
            if (actualData[IsScanEnabledComponent::class] != null) {
                showBarcodeAction()
            } else {
                showClearAction()
            }
        }

        // The comments list is hidden when there is no CommentsListComponent; otherwise its items
        // are handed to the adapter.
        val comments = actualData[CommentsListComponent::class]?.items
        if(comments==null){
            commentsListView.visibility = View.GONE
        }else{
            commentsListView.visibility = View.VISIBLE
            commentsAdapter.setItems(comments)
        }
    }

    private fun showBarcodeAction() {
        input.showActionRight()
        input.setDrawableRight(barcodeDrawable)
        input.setActionRight(barcodeClickAction)
    }

    private fun showClearAction() {
        input.showActionRight()
        input.setDrawableRight(null)
        input.setActionRight(null)
    }

    private fun setClickable(action: String) {
        input.readOnly()
        if (action == "action_click") {
            input.setOnClickListener(clickListener)
        } else if (action == "action_dropdown_click") {
            input.setOnClickListener(dropDownClickListener)
        }
    }

    private fun setInputable() {
        input.writeOnly()
        input.setOnClickListener(null)
    }

    private fun hasErrors(actualData: ComponentData): Boolean {
        return actualData.contains(IsErrorComponent)
    }

    companion object {
        /**
         * MAX_LENGTH bounds both typed answers and a single chosen dropdown title;
         * COMMENT_MAX_LENGTH bounds the comment field.
         */
        const val MAX_LENGTH = 4000
        const val COMMENT_MAX_LENGTH = 1000
    }

}
