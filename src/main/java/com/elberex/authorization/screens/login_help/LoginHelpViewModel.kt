/*
 * Loads the login help support items through GetSupportDataUseCase and publishes the outcome in
 * supportDataFlow, which starts as Loading and is set to Success or Error after each request.
 */
package com.elberex.authorization.screens.login_help

import com.elberex.authorization.data.models.SupportItemModel
import com.elberex.authorization.usecase.GetSupportDataUseCase
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.usecase.invoke
import com.elberex.core.experemental.usecase.onFailure
import com.elberex.core.experemental.usecase.onSuccess
import kotlinx.coroutines.flow.MutableStateFlow

class LoginHelpViewModel(
    private val getSupportData: GetSupportDataUseCase
) : ElberexViewModel() {
    /**
     * Result classes are not data classes, so each new Success compares unequal to the previous
     * one and the state flow emits it even when the list is the same.
     */
    val supportDataFlow: MutableStateFlow<Result> = MutableStateFlow(Result.Loading())

    sealed class Result {
        class Loading : Result()
        class Success(val data: List<SupportItemModel>) : Result()
        class Error(val t: Throwable) : Result()
    }

    fun request(isShowRestorePassword:Boolean) {
        getSupportData(GetSupportDataUseCase.Argument(isShowRestorePassword))
            .onSuccess { result -> supportDataFlow.value = Result.Success(result.list) }
            .onFailure { supportDataFlow.value = Result.Error(it) }
    }
}
