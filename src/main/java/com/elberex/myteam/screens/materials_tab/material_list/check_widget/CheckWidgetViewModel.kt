package com.elberex.myteam.screens.materials_tab.material_list.check_widget

import androidx.lifecycle.viewModelScope
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.usecase.invoke
import com.elberex.core.experemental.usecase.onSuccess
import com.elberex.myteam.usecase.GetCheckCountUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import javax.inject.Inject

/**
 * The count of the team's answers to check; it stays as it was when the server can't be
 * reached.
 */
class CheckWidgetViewModel @Inject constructor(
    private val getCheckCount: GetCheckCountUseCase
) : ElberexViewModel() {

    /**
     * 0 until the first answer arrives, so the widget reads 0 before loading.
     */
    val countFlow = MutableStateFlow(0)

    /**
     * managerId is the manager whose team's answers are counted.
     */
    fun request(managerId: Int) {
        getCheckCount(viewModelScope, managerId).onSuccess { countFlow.value = it }
    }
}
