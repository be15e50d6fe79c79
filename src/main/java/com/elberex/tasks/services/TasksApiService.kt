/*
 * Talks to the tasks backend through a Retrofit interface whose instance, retrofitService, comes
 * from the RetrofitInteractorService base class. The base class builds that instance from the
 * interface class returned by getServiceClass. Most public suspend methods either forward their
 * arguments straight to an endpoint or first build a Gson JsonObject body with the json builder
 * and a matching body function. Only sendAnswers reshapes the response: it turns the server's
 * error log into a list of rejected answer ids.
 */
package com.elberex.tasks.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.core.utils.toJsonArray
import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.AnswerDetailResponse
import com.elberex.tasks.data.api.response.AnswersResponse
import com.elberex.tasks.data.api.response.CategoriesDto
import com.elberex.tasks.data.api.response.ImprovementCountDto
import com.elberex.tasks.data.api.response.TaskResponseDto
import com.elberex.tasks.data.api.response.TasksResponse
import com.elberex.tasks.data.api.response.TimeAndLocationRequestPart
import com.elberex.tasks.data.api.response.TimeResponse
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TasksApiService @Inject constructor(
    @BaseUrl
    baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus,
    private val errorChecker: ErrorChecker
) : RetrofitInteractorService<TasksApiService.TasksRetrofit>(baseUrl, okHttpClient, eventBus) {

    /**
     * The category filter goes in the POST body and the page number goes in the query string;
     * per-page is left at the interface default of 20.
     */
    suspend fun getTasksByPage(categoryIds: Array<Int>, page: Int): TasksResponse {
        val request = json { getTasksByPageBody(categoryIds)(this) }

        return retrofitService.getTasksByPage(request, page)
    }

    suspend fun getTaskById(id: Int): BaseElberexBean<TaskResponseDto, Any?> {
        return retrofitService.getTaskById(id)
    }

    /**
     * With no statuses given, an empty array is still passed to the body function, so that
     * function alone decides how "no status filter" is written.
     */
    suspend fun getAnswersByPage(
        categoryIds: Array<Int>,
        page: Int,
        statuses: Array<String> = emptyArray()
    ): AnswersResponse {
        val request = json { getAnswersByPageBody(categoryIds, statuses)(this) }
        return retrofitService.getAnswersByPage(request, page)
    }

    /**
     * The task and field ids go into the URL path, while the value and the optional comment go
     * into the body.
     */
    suspend fun validateField(
        taskId: Int,
        fieldId: Int,
        value: String,
        comment: String? = null
    ): BaseElberexBean<Int, Any?> {
        val body = json {
            validateFieldBody(value, comment)(this)
        }
        return retrofitService.validateField(taskId, fieldId, body)
    }

    suspend fun sendAnswers(
        id: Int,
        attemptId: Int?,
        fields: Map<Int, Answer>,
        timeAndLocationRequestPart: TimeAndLocationRequestPart?
    ): BaseElberexBean<TaskResponseDto, List<Int>> {
        // Every key is written even when timeAndLocationRequestPart is null; start_time and each
        // lat/lng then hold null, and the json builder decides how those nulls are serialized.
        val request = json {
            "start_time" to timeAndLocationRequestPart?.startTime
            "start_geolocation" to
                json {
                    "lat" to timeAndLocationRequestPart?.startGeolocation?.lat
                    "lng" to timeAndLocationRequestPart?.startGeolocation?.lng
                }
            "send_geolocation" to json {
                "lat" to timeAndLocationRequestPart?.sendGeolocation?.lat
                "lng" to timeAndLocationRequestPart?.sendGeolocation?.lng
            }

            "answers" to fields.entries.map {
                // Each map entry becomes one answer object keyed by its field id, so an entry 5 to
                // an Answer with value "x" produces {"id":5,"value":"x",...} with the rest of that
                // answer's fields.
                json {
                    "id" to it.key
                    "value" to it.value.value
                    "option_ids" to it.value.optionIds
                    "comment" to it.value.comment
                    "file_size" to it.value.fileSize
                    "time" to it.value.time
                    "geolocation" to json {
                        "lat" to it.value.geolocation?.lat
                        "lng" to it.value.geolocation?.lng
                    }
                }
            }.toJsonArray()
        }
       // A non-null attemptId makes this a PUT to tasks/{id}/answers/{attemptId}; otherwise the
       // answers are POSTed as a new submission.
       val bean =  if (attemptId == null) {
            retrofitService.sendAnswers(id, request)
        } else {
            retrofitService.sendImproveAnswers(id, attemptId, request)
        }
        val responseError = bean.error
        // The error log lists the rejected answers; only their ids are kept
        val error = responseError?.let { err ->
            ErrorBean<List<Int>>().apply {
                code = err.code
                message = err.message
                // Gson reads untyped JSON numbers as Double, which is why ids are cast to Double
                // before toInt. For example, {"answers":[{"id":12},{"x":1}]} yields [12]. Entries
                // without a numeric id are dropped, and a non-list "answers" value leaves log
                // null.
                log = err.log?.let { log ->
                    log["answers"]?.let { entry ->
                        if (entry is List<*>) entry.mapNotNull {
                            (it as? Map<*, *>)?.get("id")
                                ?.let { (it as? Double)?.toInt() }
                        } else null
                    }

                }
            }
        }
        // The new bean keeps the response's success payload and the converted error, so callers
        // get List<Int> as the error log type instead of the raw map.
        return BaseElberexBean(bean.success, error)
    }

    suspend fun clearIsNew(id: Int): BaseElberexBean<Int, Any?> {
        return retrofitService.clearIsNew(json { clearIsNewBody(id)(this) })
    }

    /**
     * The body is built by clearIsNewAnswersBody and posted to the answer-statuses endpoint, not
     * to the tasks clear-is-new endpoint.
     */
    suspend fun clearIsNewAnswers(id: Int): BaseElberexBean<Int, Any?> {
        return retrofitService.clearIsNewAnswersStatuses(
            json {
                clearIsNewAnswersBody(id)(
                    this
                )
            })
    }

    suspend fun getAnswersDetails(id: Int): BaseElberexBean<AnswerDetailResponse, Any?> {
        return retrofitService.getAnswersDetails(id)
    }

    suspend fun getTimeInMillis(): BaseElberexBean<TimeResponse, Any?> =
        retrofitService.getTimeInMillis()

    /**
     * The page defaults to 1, and the body comes from getCategoriesBody. The result is a
     * BaseMetaElberexBean, unlike the plain BaseElberexBean returned by the other single-object
     * calls.
     */
    suspend fun getCategories(page: Int = 1): BaseMetaElberexBean<CategoriesDto, Any?> =
        retrofitService.getCategories(json { getCategoriesBody()(this) }, page)

    suspend fun getImprovementCount(): BaseElberexBean<ImprovementCountDto, Any?> =
        retrofitService.getImprovementCount()

    /**
     * The base class uses this class to create the Retrofit proxy held in retrofitService.
     */
    override fun getServiceClass(): Class<TasksRetrofit> = TasksRetrofit::class.java

    /**
     * Paths are relative to the injected base URL. Endpoints that take filters use POST with a
     * JSON body instead of GET with query parameters.
     */
    interface TasksRetrofit {

        @POST("tasks")
        suspend fun getTasksByPage(
            @Body body: JsonObject,
            @Query("page") page: Int,
            @Query("per-page") perPage: Int = 20,
        ): TasksResponse

        @GET("tasks/{id}")
        suspend fun getTaskById(@Path("id") id: Int): BaseElberexBean<TaskResponseDto, Any?>

        @POST("tasks/clear-is-new")
        suspend fun clearIsNew(@Body json: JsonObject): BaseElberexBean<Int, Any?>

        @POST("tasks/answers/statuses/clear-is-new")
        suspend fun clearIsNewAnswersStatuses(@Body json: JsonObject): BaseElberexBean<Int, Any?>

        /**
         * The answer_id path segment receives the attemptId that sendAnswers passes in.
         */
        @PUT("tasks/{task_id}/answers/{answer_id}")
        suspend fun sendImproveAnswers(
            @Path("task_id") taskId: Int,
            @Path("answer_id") answerId: Int,
            @Body json: JsonObject
        ): BaseElberexBean<TaskResponseDto, Map<String, Any>>

        @POST("tasks/{task_id}/answers")
        suspend fun sendAnswers(
            @Path("task_id") id: Int,
            @Body json: JsonObject,
        ): BaseElberexBean<TaskResponseDto, Map<String, Any>>

        @POST("tasks/answers")
        suspend fun getAnswersByPage(
            @Body body: JsonObject,
            @Query("page") page: Int,
            @Query("per-page") perPage: Int = 20,
        ): AnswersResponse

        @GET("tasks/answers/{answer_id}")
        suspend fun getAnswersDetails(@Path("answer_id") id: Int): BaseElberexBean<AnswerDetailResponse, Any?>

        @GET("time")
        suspend fun getTimeInMillis(): BaseElberexBean<TimeResponse, Any?>

        @POST("categories")
        suspend fun getCategories(
            @Body json: JsonObject,
            @Query("page") page: Int
        ): BaseMetaElberexBean<CategoriesDto, Any?>

        /**
         * getImprovementCount reads this refinement-count-widget endpoint.
         */
        @GET("tasks/refinement-count-widget")
        suspend fun getImprovementCount(): BaseElberexBean<ImprovementCountDto, Any?>

        /**
         * The task and field ids are path segments, and the value to check is sent in the body
         * built by validateField.
         */
        @POST("tasks/{task_id}/answers/{field_id}/validate")
        suspend fun validateField(
            @Path("task_id") taskId: Int,
            @Path("field_id") fieldId: Int,
            @Body json: JsonObject
        ): BaseElberexBean<Int, Any?>
    }
}
