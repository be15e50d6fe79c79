/*
 * Starts the camera, the gallery or the document picker under fixed request codes, and turns the
 * matching result into a string. The camera writes into one cache file, camera.jpg, so its result
 * is that file's path and each new photo overwrites the last; the pickers give their content URI
 * as text. The caller hands the activity's onActivityResult arguments to getActivityResult to get
 * it.
 */
package com.elberex.core.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import javax.inject.Inject

/**
 * Asks the device's camera, gallery or file picker for a file; the activity's result names it.
 */
class TakeImageHelper @Inject constructor() {

    fun requestCameraImage(activity: Activity) {
        // getUriForFile needs a FileProvider with the authority packageName plus ".files" and a
        // path covering the cache directory, or it throws.
        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.files", cameraFile(activity))
        activity.startActivityForResult(
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION),
            CAMERA
        )
    }

    fun requestGalleryImage(activity: Activity) =
        activity.startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), GALLERY)

    fun requestFile(activity: Activity) = activity.startActivityForResult(
        Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE),
        FILE
    )

    /**
     * The picked file's address, or the camera photo's path; null for a cancelled or foreign
     * request.
     */
    fun getActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): String? = when {
        resultCode != Activity.RESULT_OK -> null
        // With EXTRA_OUTPUT set the photo is in cameraFile, so the path comes from there and not
        // from data.
        requestCode == CAMERA -> cameraFile(activity).absolutePath
        requestCode == GALLERY || requestCode == FILE -> data?.data?.toString()
        else -> null
    }

    fun cameraFile(context: Context) = File(context.cacheDir, "camera.jpg")

    companion object {
        // getActivityResult picks the case by these codes alone, so they must differ from the
        // other request codes of the activity.
        const val CAMERA = 7001
        const val GALLERY = 7002
        const val FILE = 7003
    }
}
