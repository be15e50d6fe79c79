/*
 * Extends the dropdown select adapter with two extra row kinds, choosing each row's holder from
 * its view type.
 */
package com.elberex.tasks.screens.process.dropdown_list

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.dropdown_select_screen.DefaultItemViewHolder
import com.elberex.core.screens.dropdown_select_screen.DropdownSelectAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class CustomDropDownSelectAdapter(listener: OnComponentClickListener) : DropdownSelectAdapter(listener) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // View type 1 inflates a checkbox row and 2 a radio-button row. Any other type falls back
        // to the default clickable value row, and every holder gets the adapter's listener.
        return when (type) {
            1 -> CheckBoxViewHolder(
                view = inflateView(parent, R.layout.dsl_checkbox),
                listener = listener
            )
            2 -> RadioButtonViewHolder(
                view = inflateView(parent, R.layout.dsl_radiobutton),
                listener = listener
            )
            else -> DefaultItemViewHolder(
                view = inflateView(parent, R.layout.item_form_value_clickable),
                listener = listener
            )
        }
    }
}
