/*
 * Fetches the signed-in user from the backend's user endpoint through Retrofit and keeps the last
 * answer in memory. Until load completes, user is an empty User with id 0 and no name.
 */
package com.elberex.core.data.user

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import okhttp3.OkHttpClient
import retrofit2.http.GET
import javax.inject.Inject
import javax.inject.Singleton

class User(val id: Int = 0, val name: String? = null)

/**
 * The signed-in user, as the backend knows them; sign-in itself is outside this app part.
 */
@Singleton
class UserStorage @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<UserStorage.UserRetrofit>(baseUrl, okHttpClient, eventBus) {

    var user = User()
        private set

    suspend fun load(): User {
        // Only the success part of the answer is read, and its error part is dropped.
        user = retrofitService.getUser().success
        return user
    }

    override fun getServiceClass() = UserRetrofit::class.java

    interface UserRetrofit {
        @GET("user")
        suspend fun getUser(): BaseElberexBean<User, Any?>
    }
}
