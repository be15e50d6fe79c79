/*
 * Supplies the certificate list chain to the object graph: the repository is built from the API
 * service and the certificate provider, the use case from the repository, and the view model from
 * the use case plus a converter. Each provider looks its inputs up through the application's
 * assembly at the moment it is called.
 */
package com.elberex.results

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.certificates.CertificateProvider
import com.elberex.core.screens.certificates.CertificatesApiService
import com.elberex.core.screens.certificates.CertificatesConverter
import com.elberex.core.screens.certificates.certificate.data.CertificatesRepository
import com.elberex.core.screens.certificates.certificate.usecase.GetCertificateListUseCase
import com.elberex.feather.Provides
import com.elberex.results.screens.certificate_list.viewmodel.CertificateListViewModel
import com.elberex.screens.assembly.DependencyContainer

class ResultsFeatureDependencies : DependencyContainer {

    @Provides
    fun certificatesRepository() = CertificatesRepository(
        BaseApp.getApplication().assembly.getInstance(CertificatesApiService::class.java),
        BaseApp.getApplication().assembly.getInstance(CertificateProvider::class.java)
    )

    @Provides
    fun getCertificateListUseCase() = GetCertificateListUseCase(
        BaseApp.getApplication().assembly.getInstance(CertificatesRepository::class.java)
    )

    /**
     * The converter is created directly rather than looked up, so each view model built here gets
     * its own.
     */
    @Provides
    fun certificateListViewModel() = CertificateListViewModel(
        BaseApp.getApplication().assembly.getInstance(GetCertificateListUseCase::class.java),
        CertificatesConverter()
    )
}
