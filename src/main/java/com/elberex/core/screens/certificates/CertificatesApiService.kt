/*
 * Fetches the user's certificates, grouped per module, with one GET call. getServiceClass names
 * the Retrofit interface that backs retrofitService, and the base URL, client and event bus are
 * passed on to RetrofitInteractorService.
 */
package com.elberex.core.screens.certificates

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import okhttp3.OkHttpClient
import retrofit2.http.GET
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The user's certificates on the backend, listed per module.
 */
@Singleton
class CertificatesApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<CertificatesApiService.CertificatesRetrofit>(baseUrl, okHttpClient, eventBus) {

    /**
     * Returns the whole envelope; callers read the module list out of BaseElberexBean themselves.
     */
    suspend fun getCertificates() = retrofitService.getCertificates()

    override fun getServiceClass() = CertificatesRetrofit::class.java

    interface CertificatesRetrofit {
        /**
         * Relative path, so Retrofit resolves it against the injected base URL.
         */
        @GET("certificates")
        suspend fun getCertificates(): BaseElberexBean<List<CertificatesModuleDto>, Any?>
    }
}

/**
 * items may be null for a module, so readers must treat null like an empty list.
 */
class CertificatesModuleDto(
    val entityType: String,
    val moduleId: Int,
    val moduleName: String,
    val items: List<CertificateItemDto>?
)

/**
 * One certificate: its content's id and name, when it was issued (seconds), its files.
 */
class CertificateItemDto(val id: Int, val name: String, val date: Int, val certificates: List<String>?)
