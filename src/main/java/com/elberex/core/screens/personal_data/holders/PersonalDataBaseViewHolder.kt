/*
 * Base holder for personal-data rows. Its error flag is mirrored into the row's activated state,
 * so state-based drawables can style errored rows. If the row contains a general_text EditText,
 * losing focus reports the position and bound data to the presenter.
 */
package com.elberex.core.screens.personal_data.holders

import android.view.View
import android.widget.EditText
import com.elberex.core.R
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder

abstract class PersonalDataBaseViewHolder(itemView: View, presenter: PersonalDataPresenter) :
        ExpandableViewHolder<PersonalDataPresenter>(itemView, presenter) {

    var error: Boolean = false
        set(value) {
            field = value
            itemView.isActivated = field
        }

    init {
        itemView.findViewById<EditText>(R.id.general_text)?.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) presenter.onFocusCleared(adapterPosition, actualData)
        }
    }
}
