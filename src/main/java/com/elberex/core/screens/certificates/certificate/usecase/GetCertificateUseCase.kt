/*
 * Looks up one certificate record by entity type and id, going to the server only when the store
 * lacks it. It rejects records that are missing or carry no certificates.
 */
package com.elberex.core.screens.certificates.certificate.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.data.Certificate
import com.elberex.core.screens.certificates.certificate.data.CertificatesRepository
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.downloadable.NamingRule

class GetCertificateUseCase(
        val repository: CertificatesRepository,
        val namingRule: NamingRule,
        val networkStateProvider: NetworkStateProvider
) : UseCase<GetCertificateUseCase.Argument, GetCertificateUseCase.Result>() {

    override suspend fun execute(args: Argument): Result {
        val data = repository.getItem(args.entityType, args.entityId)
                ?: throw IllegalStateException()
        // A found record whose certificate list is empty is treated as a failure, the same as a
        // missing one.
        if (data.certificateList.isEmpty()) throw IllegalStateException()

        return Result(data)
    }

    class Argument(val entityType: String, val entityId: Int)
    class Result(val certificate: Certificate)

}
