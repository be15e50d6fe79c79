/*
 * Fetches the company configuration with one GET on the configuration path. As a singleton, one
 * instance serves the whole injection graph, built from the shared base URL, HTTP client and event
 * bus.
 */
package com.elberex.core.services.configuration

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import okhttp3.OkHttpClient
import retrofit2.http.GET
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ConfigurationApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<ConfigurationApiService.ConfigurationRetrofit>(baseUrl, okHttpClient, eventBus) {

    /**
     * Returns the raw bean and leaves checking its error to the caller.
     */
    suspend fun getConfiguration(): BaseElberexBean<Configuration, Any?> = retrofitService.getConfiguration()

    override fun getServiceClass() = ConfigurationRetrofit::class.java

    interface ConfigurationRetrofit {
        @GET("configuration")
        suspend fun getConfiguration(): BaseElberexBean<Configuration, Any?>
    }
}
