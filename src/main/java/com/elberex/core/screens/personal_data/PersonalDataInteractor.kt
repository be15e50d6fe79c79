/*
 * Loads the personal data form as sections mapped to their questions and sends the answers back
 * through the Retrofit interface of PersonalDataApiService. Sending first replaces each answer
 * that points at a device file with the token its upload returns. It then posts all questions as
 * one flat list. A rejected post is read back into a SendPersonalDataError.
 */
package com.elberex.core.screens.personal_data

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.screens.personal_data.data.SendPersonalDataError
import com.elberex.core.screens.personal_data.data.SendPersonalDataErrorResponse
import com.elberex.core.screens.personal_data.data.beans.FileValue
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.screens.personal_data.data.beans.SectionHeader
import com.elberex.core.services.FileUploadApiService
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.screens.types.base.interactor.Interactor
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import javax.inject.Inject

/**
 * The personal data form on the backend: its sections and questions, and sending the answers.
 */
class PersonalDataInteractor @Inject constructor(
    private val apiService: PersonalDataApiService,
    private val fileUploadService: FileUploadApiService,
    private val userStorage: UserStorage
) : Interactor() {

    /**
     * Each section becomes a key whose value is its own questions list, and associateWith keeps
     * the sections in the order they arrived.
     */
    suspend fun getQuestions(): Map<SectionHeader, List<Question>> =
        apiService.retrofitService.getQuestions().success.associateWith { it.questions }

    /**
     * Null when the backend took the answers, else why not. A file of the device is uploaded
     * first, and the token the backend keeps it under becomes the answer.
     */
    suspend fun send(data: Map<SectionHeader, List<Question>>): SendPersonalDataError? = try {
        val questions = data.values.flatten()
        // Only file answers whose text starts with file: or content: are uploaded, so one that
        // already holds a token, or is null, is left alone. The FileValue is changed in place, so
        // the caller's map holds the token after this step even if the later post fails.
        questions.map { it.value }.filterIsInstance<FileValue>()
            .filter { file -> file.value?.let { it.startsWith("file:") || it.startsWith("content:") } == true }
            .forEach { file -> file.value = fileUploadService.uploadFile(userStorage.user.id, file.value, null).success.token }
        // The questions go out in section order as one list, without their sections.
        apiService.retrofitService.send(questions)
        null
    } catch (e: HttpException) {
        // The error body is parsed as a bean whose error carries the list of rejected question
        // ids; when there is no body or no error in it, the HttpException is thrown again.
        val type = object : TypeToken<BaseElberexBean<Any?, List<SendPersonalDataErrorResponse>>>() {}.type
        Gson().fromJson<BaseElberexBean<Any?, List<SendPersonalDataErrorResponse>>>(e.response()?.errorBody()?.string(), type)
            ?.error?.let { SendPersonalDataError(it.code, it.message, it.log) } ?: throw e
    }
}

class PersonalDataApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<PersonalDataApiService.PersonalDataRetrofit>(baseUrl, okHttpClient, eventBus) {

    override fun getServiceClass() = PersonalDataRetrofit::class.java

    interface PersonalDataRetrofit {
        /**
         * Reading and sending use the same personal_data path, by GET and by POST.
         */
        @GET("personal_data")
        suspend fun getQuestions(): BaseElberexBean<List<SectionHeader>, Any?>

        @POST("personal_data")
        suspend fun send(@Body questions: List<Question>): BaseElberexBean<Any?, Any?>
    }
}
