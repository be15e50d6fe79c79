/*
 * Caches, per module id, the counts of new tasks and answers the backend last reported, so the
 * getters read them without a network call. updateIsNew replaces one module's entry; an
 * IOException is printed and the old entry stays, while other exceptions reach the caller. A
 * module never loaded reads as 0 in every getter.
 */
package com.elberex.core.services.isnew

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import okhttp3.OkHttpClient
import retrofit2.http.GET
import retrofit2.http.Path
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The counts of new items of each module, as the backend last reported them: new tasks, and
 * answers whose status changed.
 */
@Singleton
class IsNewCountInteractor @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<IsNewCountInteractor.IsNewRetrofit>(baseUrl, okHttpClient, eventBus) {

    class IsNewCount(val tasks: Int = 0, val answers: Int = 0)

    /**
     * A concurrent map lets updateIsNew write an entry while the getters read from other threads.
     */
    private val counts = ConcurrentHashMap<Int, IsNewCount>()

    /** Asks the backend again; without the network the last counts stay. */
    suspend fun updateIsNew(moduleId: Int) {
        try {
            counts[moduleId] = retrofitService.getIsNew(moduleId).success
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * The module's total, e.g. 3 new tasks and 2 changed answers give 5.
     */
    fun getIsNewByModuleId(moduleId: Int): Int = getTasksIsNewCount(moduleId) + getTaskAnswersIsNewCount(moduleId)

    fun getTasksIsNewCount(moduleId: Int): Int = counts[moduleId]?.tasks ?: 0

    fun getTaskAnswersIsNewCount(moduleId: Int): Int = counts[moduleId]?.answers ?: 0

    override fun getServiceClass() = IsNewRetrofit::class.java

    interface IsNewRetrofit {
        @GET("modules/{module_id}/is-new")
        suspend fun getIsNew(@Path("module_id") moduleId: Int): BaseElberexBean<IsNewCount, Any?>
    }
}
