/*
 * Describes a learning program as the backend sends it and declares the call that reads one
 * program by id. The service's Retrofit implementation comes from the base class, built on first
 * use with Gson turning the body into LearningProgram.
 */
package com.elberex.learningprograms.data

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import okhttp3.OkHttpClient
import retrofit2.http.GET
import retrofit2.http.Path
import javax.inject.Inject

/**
 * A learning program as the backend describes it to the user: `status` is `not_started`,
 * `in_progress` (with `progress` in percent) or `completed`.
 */
class LearningProgram(
    val id: Int = 0,
    val name: String? = null,
    val description: String? = null,
    val image: Image? = null,
    val tags: List<String>? = null,
    val status: String? = null,
    val progress: Int = 0,
    val required: Boolean = false,
    val offline: Boolean = false,
    val points: Int = 0,
    val averageScore: Double = 0.0,
    val reviewsCount: Int = 0,
    val hasUserReview: Boolean = false,
    var isFavorite: Boolean = false,
    val link: String? = null,
    val categoryId: Int = 0,
    val categoryName: String? = null,
    val moduleId: Int = 0,
    val moduleName: String? = null
)

/**
 * Reads a single learning program from the backend.
 */
class LearningProgramsApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<LearningProgramsApiService.LearningProgramsRetrofit>(baseUrl, okHttpClient, eventBus) {

    override fun getServiceClass() = LearningProgramsRetrofit::class.java

    interface LearningProgramsRetrofit {
        /**
         * Resolved against the base URL, e.g. learning_programs/15; the program comes wrapped in
         * BaseElberexBean.
         */
        @GET("learning_programs/{id}")
        suspend fun getProgram(@Path("id") id: Int): BaseElberexBean<LearningProgram, Any?>
    }
}
