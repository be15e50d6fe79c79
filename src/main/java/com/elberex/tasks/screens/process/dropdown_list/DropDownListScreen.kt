package com.elberex.tasks.screens.process.dropdown_list

import android.view.View
import android.widget.RadioButton
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.dropdown_select_screen.DropdownSelectView
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor

/**
 * The options of a dropdown field ([id]); the choice is kept on the options themselves.
 */
class DropDownListArguments(val id: Int, val options: List<ComponentData>) : ScreenArguments

class DropDownListInteractor : Interactor()

/**
 * Picks a dropdown field's options: check boxes and Done for a multiple choice, radio buttons for
 * a single one. Back leaves the choice as it was.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class DropDownListScreen : Screen<RouterWrapper, DropDownListPresenter, DropdownSelectView, DropDownListInteractor, DropDownListArguments>(
    DropDownListPresenter(),
    DropdownSelectView(),
    DropDownListInteractor()
) {
    init {
        // The adapter is given the presenter, so option clicks go to the presenter.
        view.setAdapter(CustomDropDownSelectAdapter(presenter))
    }

    /**
     * Back always goes through the presenter's close, and this returns false whatever that does.
     */
    override fun canGoBack(): Boolean {
        presenter.onCloseScreen()
        return false
    }
}

/** An option of a single-choice list. */
class RadioButtonViewHolder(view: View, private val listener: OnComponentClickListener) : ComponentHolder(view) {
    private val radio: RadioButton = view.findViewById(com.elberex.core.R.id.radio)

    init {
        // actualData is read when the click happens, so a reused holder reports the option it
        // shows at that moment.
        radio.setOnClickListener { listener.onComponentClick(actualData) }
    }

    override fun refreshState(actualData: ComponentData) {
        // An option is checked only while it carries IsSelectedComponent. An option without a
        // TitleComponent gets no text.
        radio.isChecked = actualData.contains(IsSelectedComponent)
        radio.text = actualData[TitleComponent::class]?.title
    }
}
