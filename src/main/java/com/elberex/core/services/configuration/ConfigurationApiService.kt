package com.elberex.core.services.configuration

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ConfigurationApiService @Inject constructor(@BaseUrl baseUrl: String, okHttpClient: OkHttpClient) {

    private val service = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ConfigurationRetrofit::class.java)

    suspend fun getConfiguration(): BaseElberexBean<Configuration, Any?> = service.getConfiguration()

    interface ConfigurationRetrofit {
        @GET("configuration")
        suspend fun getConfiguration(): BaseElberexBean<Configuration, Any?>
    }
}
