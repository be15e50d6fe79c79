package com.elberex.myteam.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.myteam.services.dtos.filter.FilterSelectItemDto
import com.elberex.myteam.services.dtos.filter.UserFilterDto
import com.elberex.myteam.services.dtos.materials.MaterialsMaterialDto
import com.elberex.myteam.services.dtos.materials.ModuleDto
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The backend's my team API: a manager's content modules and their materials with the team's
 * progress, the answers waiting to be checked, and the user's saved filters.
 */
@Singleton
class MyTeamApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<MyTeamApiService.MyTeamRetrofit>(baseUrl, okHttpClient, eventBus) {

    /**
     * One page of a module's materials that contain [query], the user's saved filter applied.
     */
    suspend fun getMaterials(page: Int, moduleId: Int, contentType: String, managerId: Int, query: String) =
        retrofitService.getMaterials(
            mapOf("page" to page, "module_id" to moduleId, "type" to contentType, "manager_id" to managerId, "search" to query)
        )

    /**
     * The manager's id goes into the path, e.g. 7 calls team/7/modules.
     */
    suspend fun getModules(managerId: Int) = retrofitService.getModules(managerId)

    suspend fun getCheckCount(managerId: Int) = retrofitService.getCheckCount(managerId)

    /**
     * All the user's saved filters in one list, not one looked up by name.
     */
    suspend fun getFilters() = retrofitService.getFilters()

    /**
     * Saves the filter, or removes it when it has no value; the answer is the filters kept.
     */
    suspend fun saveFilter(filter: UserFilterDto) = retrofitService.saveFilter(filter)

    /**
     * The categories or users ([type]) of a module's materials whose name contains [query].
     */
    suspend fun getFilterItems(type: String, moduleId: Int, managerId: Int, contentType: String?, query: String) =
        retrofitService.getFilterItems(
            type, mapOf("module_id" to moduleId, "manager_id" to managerId, "type" to contentType, "search" to query)
        )

    /**
     * Tells the base service which interface to build retrofitService from.
     */
    override fun getServiceClass() = MyTeamRetrofit::class.java

    interface MyTeamRetrofit {
        /**
         * A POST that reads: the page, module, content type, manager and search travel in the JSON
         * body, not the query string.
         */
        @POST("team/materials")
        suspend fun getMaterials(
            @Body body: Map<String, @JvmSuppressWildcards Any?>
        ): BaseMetaElberexBean<List<MaterialsMaterialDto>?, Any?>

        /**
         * Unlike the materials call, this payload is a non-null list.
         */
        @GET("team/{managerId}/modules")
        suspend fun getModules(@Path("managerId") managerId: Int): BaseElberexBean<List<ModuleDto>, Any?>

        /**
         * The answer's payload is the bare count.
         */
        @GET("team/{managerId}/check-count")
        suspend fun getCheckCount(@Path("managerId") managerId: Int): BaseElberexBean<Int, Any?>

        @GET("team/filters")
        suspend fun getFilters(): BaseElberexBean<List<UserFilterDto>, Any?>

        /**
         * The answer is the whole list of filters kept after the save, the same shape getFilters
         * returns.
         */
        @PUT("team/filters")
        suspend fun saveFilter(@Body filter: UserFilterDto): BaseElberexBean<List<UserFilterDto>, Any?>

        /**
         * type fills the path, so each picker kind has its own endpoint; contentType may be null
         * in the body.
         */
        @POST("team/{type}")
        suspend fun getFilterItems(
            @Path("type") type: String,
            @Body body: Map<String, @JvmSuppressWildcards Any?>
        ): BaseElberexBean<List<FilterSelectItemDto>, Any?>
    }
}
