/*
 * Binds a question answered with free text to a single-line text field. The field's watcher copies
 * every change into the question's value and reports the adapter position to the presenter.
 * refreshState shows the optional HTML hint through the deep link handler, puts the question name
 * in the floating label and loads the stored text. Because setText fires the watcher, each refresh
 * also writes the value back and notifies the presenter.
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

/** [ViewHolder] for a question with a text value */
class PersonalDataGeneralTextHolder(
    itemView: View,
    presenter: PersonalDataPresenter,
    private val deepLinkHandler: DeepLinkHandler
) : PersonalDataBaseViewHolder(itemView, presenter) {
    /**
     * Views resolve on first access; init touches generalText, so the field is looked up at
     * construction and the others on the first refresh.
     */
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
        generalText.inputType = InputType.TYPE_CLASS_TEXT
        generalText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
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
