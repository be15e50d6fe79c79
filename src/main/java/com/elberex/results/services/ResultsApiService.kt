package com.elberex.results.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import okhttp3.OkHttpClient
import retrofit2.http.GET
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The user's learning results on the backend: their materials, in the groups the backend makes.
 */
@Singleton
class ResultsApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<ResultsApiService.ResultsRetrofit>(baseUrl, okHttpClient, eventBus) {

    /**
     * Returns the whole wrapper; callers read its success field for the groups.
     */
    suspend fun getMaterials() = retrofitService.getMaterials()

    override fun getServiceClass() = ResultsRetrofit::class.java

    interface ResultsRetrofit {
        /**
         * The path is relative to the injected base URL.
         */
        @GET("results/materials")
        suspend fun getMaterials(): BaseElberexBean<List<MaterialGroupDto>, Any?>
    }
}

/**
 * One section of the list: the title heads it and the items follow in the order received.
 */
class MaterialGroupDto(val title: String, val items: List<ResultMaterialDto>)

/**
 * One material: its status is `completed`, `in_progress` or `not_started`; its deeplink opens it.
 */
class ResultMaterialDto(val id: Int, val name: String, val status: String, val deeplink: String?)
