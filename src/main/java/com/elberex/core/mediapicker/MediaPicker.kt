/*
 * Keeps each pending pick under its own request code, together with its capture file and callback,
 * until onActivityResult removes the entry and answers the callback. Camera captures are written
 * into a new cache file shared through the FileProvider authority. Gallery and file picks return a
 * URI whose name and size are read afterwards. Pending requests live only in this object's memory.
 */
package com.elberex.core.mediapicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import java.io.File

/**
 * Picks media through the device's apps: the gallery and the file picker (ACTION_GET_CONTENT),
 * the camera (MediaStore capture into a file of the app's cache). The apps answer the activity,
 * which hands the answer to [onActivityResult].
 */
object MediaPicker {

    sealed class Type {
        class Gallery(val multiple: Boolean) : Type()
        class CaptureImage : Type()
        class CaptureVideo : Type()
        class File(val multiple: Boolean, val mimeType: String) : Type()
    }

    class Media(val uri: Uri, val name: String, val size: Long)

    const val FILE_PROVIDER_AUTHORITY = "com.elberex.files"

    private const val FIRST_CODE = 0x200

    private class Request(val capture: File?, val callback: (List<Media>) -> Unit)

    private val requests = mutableMapOf<Int, Request>()
    private var next = FIRST_CODE

    fun pick(activity: Activity, type: Type, callback: (List<Media>) -> Unit) {
        // Only the camera types create a target file; the other types leave it null.
        val capture = when (type) {
            is Type.CaptureImage -> captureFile(activity, "jpg")
            is Type.CaptureVideo -> captureFile(activity, "mp4")
            else -> null
        }
        val intent = when (type) {
            is Type.Gallery -> content("image/*", type.multiple)
            is Type.File -> content(type.mimeType, type.multiple)
            is Type.CaptureImage -> capture(MediaStore.ACTION_IMAGE_CAPTURE, activity, capture!!)
            is Type.CaptureVideo -> capture(MediaStore.ACTION_VIDEO_CAPTURE, activity, capture!!)
        }
        // Codes count up from FIRST_CODE, so the first pick gets 0x200 and the next one 0x201.
        val requestCode = next++
        requests[requestCode] = Request(capture, callback)
        activity.startActivityForResult(intent, requestCode)
    }

    /** The picked media for the request, or nothing when the user cancelled. */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        val request = requests.remove(requestCode) ?: return
        // The entry is removed before the result check, so after a cancel the request is forgotten
        // and its callback is never called.
        if (resultCode != Activity.RESULT_OK) return
        // An existing capture file wins. Otherwise the result's data URI, if there is one, becomes
        // the only entry, and an answer without one yields an empty list.
        val media = request.capture?.takeIf { it.exists() }?.let { listOf(Media(Uri.fromFile(it), it.name, it.length())) }
            ?: listOfNotNull(data?.data).map { media(activity, it) }
        request.callback(media)
    }

    private fun content(mimeType: String, multiple: Boolean) = Intent(Intent.ACTION_GET_CONTENT)
        .setType(mimeType)
        .addCategory(Intent.CATEGORY_OPENABLE)
        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)

    private fun capture(action: String, activity: Activity, file: File) = Intent(action)
        .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, file))
        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

    private fun captureFile(activity: Activity, extension: String): File =
        File(File(activity.cacheDir, "media").apply { mkdirs() }, "capture_${System.currentTimeMillis()}.$extension")

    private fun media(activity: Activity, uri: Uri): Media {
        if (uri.scheme == "file") {
            val file = File(uri.path!!)
            return Media(uri, file.name, file.length())
        }
        // For other URIs, the provider's display name and size columns are read from the first
        // row.
        activity.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val name = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
                val size = cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE))
                return Media(uri, name, size)
            }
        }
        // With a null cursor or no row, the last path segment serves as the name and the size is
        // 0.
        return Media(uri, uri.lastPathSegment.orEmpty(), 0)
    }
}

fun Activity.pickMedia(type: MediaPicker.Type, callback: (List<MediaPicker.Media>) -> Unit) =
    MediaPicker.pick(this, type, callback)
