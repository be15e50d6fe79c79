/*
 * Binds a question answered with a number to a text field restricted to numeric input. Each edit
 * is stored on the question as its raw string, and the presenter is told the adapter position.
 * refreshState toggles the HTML hint shown through the deep link handler, sets the floating label
 * to the question name and fills the field. Loading the value with setText triggers the watcher,
 * so binding also rewrites the value and notifies the presenter.
 */
package com.elberex.core.screens.personal_data.holders

import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.elberex.core.R
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.utils.DeepLinkHandler
import com.google.android.material.textfield.TextInputLayout

/** [ViewHolder] for a question with a number value */
class PersonalDataNumberHolder(
    itemView: View,
    presenter: PersonalDataPresenter,
    private val deepLinkHandler: DeepLinkHandler
) : PersonalDataBaseViewHolder(itemView, presenter) {
    private val hint: TextView by lazy {
        itemView.findViewById(R.id.hint)
    }
    private val generalText: AppCompatEditText by lazy {
        itemView.findViewById(R.id.general_text)
    }
    private val generalTextLayout: TextInputLayout by lazy {
        itemView.findViewById(R.id.general_text_layout)
    }

    init {
        // TYPE_CLASS_NUMBER limits the keyboard to digits, yet the value is still stored as the
        // field's string.
        generalText.inputType = InputType.TYPE_CLASS_NUMBER
        generalText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Writes on every keystroke, so the question always mirrors the field's current
                // text.
                item.value.value = s.toString()
                presenter.updateQuestionAndNotifyHeader(adapterPosition)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private val item: Question
        get() = actualData as Question

    override fun refreshState(actualData: Any?) {
        val item = item
        val hintText = item.hint
        if (hintText.isNullOrEmpty()) {
            hint.visibility = View.GONE
        } else {
            val text: Spanned = Html.fromHtml(item.hint)
            deepLinkHandler.handle(hint, text)
            hint.visibility = View.VISIBLE
        }
        generalTextLayout.hint = item.name
        generalText.setText(item.value.value)
    }
}
