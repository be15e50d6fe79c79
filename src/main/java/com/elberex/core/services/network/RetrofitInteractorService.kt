/*
 * Base of the backend services: each subclass names its Retrofit interface in getServiceClass, and
 * the first read of retrofitService builds a Retrofit on the given base URL and OkHttp client,
 * with Gson converting bodies.
 */
package com.elberex.core.services.network

import com.elberex.core.events.AppEventBus
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Base of a backend API service: [retrofitService] is the Retrofit implementation of [T].
 */
abstract class RetrofitInteractorService<T>(
    baseUrl: String,
    okHttpClient: OkHttpClient,
    protected val eventBus: AppEventBus
) {
    abstract fun getServiceClass(): Class<T>

    /**
     * Built lazily on first access and then reused for every call of this service.
     */
    val retrofitService: T by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(getServiceClass())
    }
}
