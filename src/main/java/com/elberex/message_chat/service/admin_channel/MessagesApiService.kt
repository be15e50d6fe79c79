/*
 * Exposes three admin channel message calls over Retrofit: fetch one message, like it and unlike
 * it. The base service builds retrofitService from the interface that getServiceClass returns, and
 * each public method passes straight through to it.
 */
package com.elberex.message_chat.service.admin_channel

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.message.MessageResponse
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import okhttp3.OkHttpClient
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The admin channel's messages on the backend: one message, and its like.
 */
@Singleton
class MessagesApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<MessagesApiService.MessagesRetrofit>(baseUrl, okHttpClient, eventBus) {

    suspend fun getMessage(id: Int) = retrofitService.getMessage(id)

    suspend fun sendLike(id: Int) = retrofitService.sendLike(id)

    suspend fun sendUnlike(id: Int) = retrofitService.sendUnlike(id)

    override fun getServiceClass() = MessagesRetrofit::class.java

    interface MessagesRetrofit {
        /**
         * Paths are relative to the injected base URL; like and unlike are both POSTs and answer
         * with the same BaseElberexBean wrapper of MessageResponse as the fetch.
         */
        @GET("messages/{id}")
        suspend fun getMessage(@Path("id") id: Int): BaseElberexBean<MessageResponse, Any?>

        @POST("messages/{id}/like")
        suspend fun sendLike(@Path("id") id: Int): BaseElberexBean<MessageResponse, Any?>

        @POST("messages/{id}/unlike")
        suspend fun sendUnlike(@Path("id") id: Int): BaseElberexBean<MessageResponse, Any?>
    }
}
