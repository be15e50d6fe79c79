/*
 * Uploads a device file for a user to the files endpoint, as a multipart part named file, and
 * returns the backend's answer, which holds the token. The whole file is read into memory on the
 * IO dispatcher and typed through the content resolver. The bytes are wrapped in an
 * UploadProgressRequestBody so that an optional listener sees how many have been written.
 */
package com.elberex.core.services

import android.content.Context
import android.net.Uri
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.dto.FileUploadResponse
import com.elberex.core.services.network.RetrofitInteractorService
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Singleton

/**
 * Uploads a file of the device (a `file:` or `content:` address) to the backend, which keeps it
 * under a token.
 */
@Singleton
class FileUploadApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus,
    private val context: Context
) : RetrofitInteractorService<FileUploadApiService.FileUploadRetrofit>(baseUrl, okHttpClient, eventBus) {

    suspend fun uploadFile(
        id: Int,
        filePath: String?,
        listener: UploadProgressRequestBody.ProgressListener?
    ): BaseElberexBean<FileUploadResponse, Any> {
        // A null path fails with IllegalArgumentException before any reading. The address must be
        // one the content resolver can open, such as file: or content:.
        val uri = Uri.parse(requireNotNull(filePath))
        val resolver = context.contentResolver
        val bytes = withContext(Dispatchers.IO) {
            // A null stream from the resolver fails with a message naming the path, and the stream
            // is closed after reading.
            requireNotNull(resolver.openInputStream(uri)) { "can't read $filePath" }.use { it.readBytes() }
        }
        // An unknown type gives a null media type, so the part has no content type of its own.
        val type = resolver.getType(uri)?.toMediaTypeOrNull()
        val body = UploadProgressRequestBody(bytes.toRequestBody(type), listener)
        // The name is the last path segment with anything up to a final slash dropped; when there
        // is no segment it is file.
        val name = uri.lastPathSegment?.substringAfterLast('/') ?: "file"
        return retrofitService.upload(id, MultipartBody.Part.createFormData("file", name, body))
    }

    override fun getServiceClass() = FileUploadRetrofit::class.java

    interface FileUploadRetrofit {
        @Multipart
        @POST("files")
        suspend fun upload(
            @Query("user_id") userId: Int,
            @Part file: MultipartBody.Part
        ): BaseElberexBean<FileUploadResponse, Any>
    }
}
