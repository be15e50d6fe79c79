/*
 * Binds questions answered by typing; the subclasses only pick the keyboard, e-mail or phone. Each
 * change of the text writes it into the bound question and asks the presenter to refresh the row
 * and its header. The answer is therefore kept in the Question object, not in the view.
 */
package com.elberex.core.screens.personal_data.holders

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.utils.DeepLinkHandler

/**
 * A question answered by typing, with the keyboard of [inputType].
 */
abstract class PersonalDataTypedTextHolder(
    itemView: View,
    presenter: PersonalDataPresenter,
    private val deepLinkHandler: DeepLinkHandler,
    inputType: Int
) : PersonalDataBaseViewHolder(itemView, presenter) {

    private val input = inputView(itemView)

    private val item: Question
        get() = actualData as Question

    init {
        input.inputType = inputType
        // The watcher is added once per holder and reads item on each change, so it follows
        // whichever Question is bound at that moment.
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // An emptied field gives an empty string, not null; the progress and the header
                // count both treat it as unanswered.
                item.value.value = s.toString()
                presenter.updateQuestionAndNotifyHeader(adapterPosition)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun refreshState(actualData: Any?) = bindQuestion(itemView, item, deepLinkHandler)
}

/** [ViewHolder] for a question with an e-mail value */
class PersonalDataEmailHolder(itemView: View, presenter: PersonalDataPresenter, deepLinkHandler: DeepLinkHandler) :
    PersonalDataTypedTextHolder(itemView, presenter, deepLinkHandler, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)

/** [ViewHolder] for a question with a phone value */
class PersonalDataPhoneHolder(itemView: View, presenter: PersonalDataPresenter, deepLinkHandler: DeepLinkHandler) :
    PersonalDataTypedTextHolder(itemView, presenter, deepLinkHandler, InputType.TYPE_CLASS_PHONE)
