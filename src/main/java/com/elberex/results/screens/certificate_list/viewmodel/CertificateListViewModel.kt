/*
 * Loads certificates and exposes the outcome as a state flow of Loading, Success or Error.
 * request() runs the use case in the view model's scope with a null argument. On success the
 * converter turns the returned list into a map keyed by category, and the online flag is kept with
 * it. On failure the throwable is wrapped. The flow starts as Loading, and request() does not set
 * it back to Loading.
 */
package com.elberex.results.screens.certificate_list.viewmodel

import androidx.lifecycle.viewModelScope
import com.elberex.core.data.Certificate
import com.elberex.core.data.CertificateCategory
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.usecase.invoke
import com.elberex.core.experemental.usecase.onFailure
import com.elberex.core.experemental.usecase.onSuccess
import com.elberex.core.screens.certificates.CertificatesConverter
import com.elberex.core.screens.certificates.certificate.usecase.GetCertificateListUseCase
import kotlinx.coroutines.flow.MutableStateFlow

class CertificateListViewModel(
    private val getCertificates: GetCertificateListUseCase,
    private val converter: CertificatesConverter
) : ElberexViewModel() {

    /**
     * Observers get the latest state at once, because a state flow always holds a value.
     */
    val certificateListFlow = MutableStateFlow<Result>(Result.Loading())

    fun request() {
        getCertificates(viewModelScope, null).onSuccess {
            certificateListFlow.value = Result.Success(
                converter.toMap(it.list),
                it.isOnlineData
            )
        }.onFailure {
            certificateListFlow.value = Result.Error(it)
        }
    }

    sealed class Result {
        class Loading : Result()
        class Success(
            val list: Map<CertificateCategory, List<Certificate>>,
            val isOnlineData: Boolean
        ) : Result()

        class Error(val t: Throwable) : Result()
    }

}
