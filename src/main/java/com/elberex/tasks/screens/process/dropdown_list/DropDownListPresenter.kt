/*
 * Runs the dropdown option screen over the options passed in arguments. viewCreated snapshots each
 * option's selection by id and marks a preselected radio option, and onLoadPage hands the list to
 * the view. Clicks keep the done button in step with the selection, and onCloseScreen rolls every
 * option back to the snapshot before leaving. The options are mutated in place, so viewCreated
 * must run before onCloseScreen for the restore to work.
 */
package com.elberex.tasks.screens.process.dropdown_list

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.screens.dropdown_select_screen.DropdownSelectPresenter
import com.elberex.core.screens.dropdown_select_screen.DropdownSelectView
import com.elberex.core.services.OnLoadPageFinishCallback
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class DropDownListPresenter : DropdownSelectPresenter<DropDownListInteractor, DropDownListArguments>(), CoroutineScope {
    // Selection state of each option when the screen opened, restored on close
    private val optionsFirstState = mutableMapOf<Int, Boolean>()

    override fun viewCreated() {
        super.viewCreated()
        arguments.options.forEach {
            (it[IdComponent::class.java] as? IdComponent)?.id?.let { id ->
                optionsFirstState[id] = it.contains(IsSelectedComponent)
            }
            // Type id 2 marks a radio option here, while onLoadPage treats type id 1 as a checkbox
            // list.
            val isRadioOption = (it[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId == 2
            if (isRadioOption && it.contains(IsSelectedComponent)) {
                view.setSelected(it)
            }
        }
        view.hideDoneBtn()
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun onLoadPage(
        page: Int,
        onLoadCallback: OnLoadPageFinishCallback
    ) {
        // Checkbox lists show selected options first
        val items =
            if (arguments.options.isNotEmpty() && (arguments.options.first()[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId == 1) {
                // compareValues orders false before true, and sortedWith is stable, so selected
                // options move ahead while each group keeps its order: [A, B, C] with B selected
                // becomes [B, A, C]. Only the first option's type decides whether sorting happens.
                arguments.options.sortedWith { o1, o2 ->
                    compareValues(
                        (o1[IsSelectedComponent::class.java] as? IsSelectedComponent) == null,
                        (o2[IsSelectedComponent::class.java] as? IsSelectedComponent) == null
                    )
                }
            } else {
                arguments.options
            }

        view.setItems(items)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        val isRadioOption = (item[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId == 2
        if (isRadioOption) {
            view.setSelected(item)
        }
        changeDoneBtnState()
        view.notifyItemChanged(item)
    }

    private fun changeDoneBtnState() {
        // The done button shows while at least one option is selected and hides otherwise.
        if(arguments.options.any { it.data[IsSelectedComponent::class.java] is IsSelectedComponent }) {
            view.showDoneBtn()
        } else {
            view.hideDoneBtn()
        }
    }

    fun onCloseScreen() {
        arguments.options.forEach {
            // Options with no id or no snapshot entry count as initially unselected, so closing
            // deselects them.
            val selectedState = optionsFirstState[(it[IdComponent::class.java] as? IdComponent)?.id] ?: false
            val isSelected = (it[IsSelectedComponent::class.java] as? IsSelectedComponent) != null
            if (isSelected && !selectedState) {
                it -= IsSelectedComponent
            } else if (!isSelected && selectedState) {
                it += IsSelectedComponent
            }
        }
        back()
    }
}
