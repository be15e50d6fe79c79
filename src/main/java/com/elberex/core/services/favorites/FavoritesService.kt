/*
 * Keeps the user's favourites in step with the backend through two local tables: one holds changes
 * made on this device and not yet sent, the other copies the backend's last list. updateFavorite
 * stores a change as pending first and sends it only while the device reports a connection. fetch
 * sends every pending change before it reads the backend's list and replaces the local copy with
 * it. A change leaves the pending table only after its PUT call returns, so a failing call keeps
 * it for the next fetch. taskFavorite builds such a change for a task.
 */
package com.elberex.core.services.favorites

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.favorites.database.FavoriteBean
import com.elberex.core.services.favorites.database.FavoriteOfflineBean
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.core.services.favorites.database.FavoritesOfflineProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.network.RetrofitInteractorService
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The user's favourites: a change is kept on the device until the backend takes it.
 */
@Singleton
class FavoritesService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus,
    private val compoundProvider: FavoritesCompoundProvider,
    private val offlineProvider: FavoritesOfflineProvider,
    private val networkStateProvider: NetworkStateProvider
) : RetrofitInteractorService<FavoritesService.FavoritesRetrofit>(baseUrl, okHttpClient, eventBus) {

    /**
     * Sends the pending changes, then keeps and returns the backend's list.
     */
    suspend fun fetch(): List<FavoriteBean> {
        // Pending changes go out before the GET, so the list read back already holds them; if a
        // send throws, fetch stops before the local copy is touched.
        offlineProvider.getList().forEach { send(it) }
        val favorites = retrofitService.getFavorites().success
        // Deleting all rows and then adding the list replaces the copy as a whole, so favourites
        // removed on the backend also leave the device.
        compoundProvider.deleteAll()
        compoundProvider.addList(favorites)
        return favorites
    }

    suspend fun updateFavorite(bean: FavoriteOfflineBean) {
        // Stored before sending, so with no connection or a failing call the change stays pending
        // until the next fetch sends it.
        offlineProvider.addObject(bean)
        if (networkStateProvider.isConnected()) {
            send(bean)
        }
    }

    private suspend fun send(bean: FavoriteOfflineBean) {
        retrofitService.updateFavorite(bean.entityType, bean.entityId, bean)
        // Reached only when the PUT returned without throwing.
        offlineProvider.deleteObject(bean.key)
        // Mirrors the sent change in the local copy, inserting the row when added and deleting it
        // by key when removed, without another GET.
        if (bean.isFavorite) compoundProvider.addObject(bean) else compoundProvider.deleteObject(bean.key)
    }

    override fun getServiceClass() = FavoritesRetrofit::class.java

    interface FavoritesRetrofit {
        @GET("favorites")
        suspend fun getFavorites(): BaseElberexBean<List<FavoriteBean>, Any?>

        /**
         * The path comes from the change's entityType and entityId, so task 42 goes to
         * favorites/task/42.
         */
        @PUT("favorites/{type}/{id}")
        suspend fun updateFavorite(
            @Path("type") type: String,
            @Path("id") id: Int,
            @Body bean: FavoriteOfflineBean
        ): BaseElberexBean<Any?, Any?>
    }
}

/**
 * The favourites change for a task.
 */
fun taskFavorite(id: Int, name: String, image: Image?, isFavorite: Boolean) = FavoriteOfflineBean().apply {
    // Setting id fills entityType, entityId and the row key together, which send uses for the path
    // and the table keys.
    this.id = EntityKey("task", id)
    this.name = name
    imageUrl = image?.url
    this.isFavorite = isFavorite
}
