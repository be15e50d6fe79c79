/*
 * Loads the certificate list by first trying a server refresh, then returning whatever the store
 * holds along with whether the refresh succeeded.
 */
package com.elberex.core.screens.certificates.certificate.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.data.Certificate
import com.elberex.core.screens.certificates.certificate.data.CertificatesRepository

class GetCertificateListUseCase(
        val repository: CertificatesRepository
) : UseCase<GetCertificateListUseCase.Argument, GetCertificateListUseCase.Result>() {

    override suspend fun execute(args: Argument): Result {
        // A failed refresh falls back to the locally stored list
        val isOnlineData = runCatching { repository.fetch() }
                .onFailure { it.printStackTrace() }
                .isSuccess
        // If the refresh failed and the store is empty, getList calls fetch again, so that error
        // reaches the caller.
        val data = repository.getList()
        return Result(data, isOnlineData)
    }

    class Argument(val moduleType: String?)

    class Result(
            val list: List<Certificate>,
            val isOnlineData: Boolean
    )

}
