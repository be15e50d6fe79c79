/*
 * Holds the row helpers shared by the personal data list and binds rows whose answer is picked
 * from a question's options. The helpers find the text field, its layout and the hint in a row,
 * and fill them from a Question. The drop-down holder opens a dialog of the options on a tap. It
 * writes the choice into the question and asks the presenter to refresh the row and its section
 * header.
 */
package com.elberex.core.screens.personal_data.holders

import android.text.Html
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.utils.DeepLinkHandler
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout

fun inputView(itemView: View): EditText = itemView.findViewById(R.id.general_text)

fun hintView(itemView: View): TextView = itemView.findViewById(R.id.hint)

fun inputLayoutView(itemView: View): TextInputLayout = itemView.findViewById(R.id.general_text_layout)

/**
 * Shows the question's name, its hint with its links, and its answer in the row.
 */
fun bindQuestion(itemView: View, item: Question, deepLinkHandler: DeepLinkHandler) {
    val hint = hintView(itemView)
    // A null or empty hint hides the view; otherwise the parsed HTML goes to the deep link handler
    // together with the view.
    if (item.hint.isNullOrEmpty()) {
        hint.visibility = View.GONE
    } else {
        deepLinkHandler.handle(hint, Html.fromHtml(item.hint))
        hint.visibility = View.VISIBLE
    }
    inputLayoutView(itemView).hint = item.name
    // setText fires any text watcher already on the field, so a typed-text row writes the shown
    // text back into its question and notifies the presenter while it is bound.
    inputView(itemView).setText(item.value.value)
}

/**
 * Sets or clears the row's error look.
 */
fun PersonalDataBaseViewHolder.setError(error: Boolean) {
    this.error = error
}

/** [ViewHolder] for a question answered with one of its options */
class PersonalDataDropDownViewHolder(
    itemView: View,
    presenter: PersonalDataPresenter,
    private val deepLinkHandler: DeepLinkHandler
) : PersonalDataBaseViewHolder(itemView, presenter) {

    private val input = inputView(itemView)

    /**
     * Casts the bound data on each read, so the holder must only be bound to a Question.
     */
    private val item: Question
        get() = actualData as Question

    init {
        input.setOnClickListener {
            // Null options give an empty list. The array is kept so the chosen index maps back to
            // the same text.
            val options = item.options.orEmpty().toTypedArray()
            MaterialAlertDialogBuilder(itemView.context)
                .setTitle(item.name)
                .setItems(options) { _, which ->
                    item.value.value = options[which]
                    input.setText(options[which])
                    // adapterPosition is read when the choice is made, so it is the row's position
                    // at that time.
                    presenter.updateQuestionAndNotifyHeader(adapterPosition)
                }
                .show()
        }
    }

    override fun refreshState(actualData: Any?) = bindQuestion(itemView, item, deepLinkHandler)
}
