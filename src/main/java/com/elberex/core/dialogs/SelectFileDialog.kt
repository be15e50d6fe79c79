/*
 * Presents a bottom-sheet menu of file actions and reports the user's choice through a callback.
 * Config.Builder collects which actions to offer, create turns them into buttons, and a click goes
 * through onClick either straight to the listener (open, remove) or into a media picker. A picked
 * item is typed by its extension, checked against format and size limits by validateFile, and
 * handed to the listener as Take.File together with any error, which is also shown to the user.
 */
package com.elberex.core.dialogs

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.R
import com.elberex.core.dialogs.adapter.DialogButtonAdapter
import com.elberex.core.mediapicker.MediaPicker
import com.elberex.core.mediapicker.pickMedia
import com.elberex.core.screens.tasks.LimitConstant
import com.elberex.core.services.Notifier

class SelectFileDialog(
    private val config: Config,
    private val listener: (Take) -> Unit,
) : Dialog() {

    /**
     * The integer constants are the button ids handed back to onClick and also fix the button
     * order, because Config.Builder.build sorts them ascending.
     */
    companion object {
        private const val TypeOpen = 0
        private const val TypeGallery = 1
        private const val TypeTakePhoto = 2
        private const val TypeTakeVideo = 3
        private const val TypeFile = 4
        private const val TypeDelete = 5

        private val takeFile = mapOf(
            TypeOpen to R.string.common_open_text,
            TypeGallery to R.string.common_choose_from_gallery_button_text,
            TypeTakePhoto to R.string.common_take_photo_button_text,
            TypeTakeVideo to R.string.common_shoot_button,
            TypeFile to R.string.common_choose_file_button_text,
            TypeDelete to R.string.common_delete_button,
        )

        /**
         * Used when Config.retake is set; only the gallery, photo and video labels differ from
         * takeFile, while open, file and delete keep the same text.
         */
        private val reTakeFile = mapOf(
            TypeOpen to R.string.common_open_text,
            TypeGallery to R.string.common_rechoose_from_gallery_button_text,
            TypeTakePhoto to R.string.common_retake_photo_button_text,
            TypeTakeVideo to R.string.common_reshoot_video_button_text,
            TypeFile to R.string.common_choose_file_button_text,
            TypeDelete to R.string.common_delete_button,
        )

        val imageFormats =
            LimitConstant.supportedExtensionImage + LimitConstant.supportedExtensionImageJpgJpegPng

        /**
         * fileFormats also contains every image extension, so it is the full accepted set; a
         * File-typed name never matches imageFormats, so only the audio, video and document parts
         * decide it.
         */
        val fileFormats =
            imageFormats + LimitConstant.supportedExtensionAudio + LimitConstant.supportedExtensionVideo + LimitConstant.supportedExtensionDocument
    }

    sealed class Take {
        /**
         * error is null when the pick passed validation; a failing pick is still delivered with an
         * Error.Format or Error.Size here, so the listener must check it before using path.
         */
        data class File(
            val path: String,
            val type: Type,
            val name: String,
            val size: Long,
            val error: Throwable?
        ) : Take() {
            sealed class Type(val extension: String) {
                class Image(ext: String) : Type(ext)
                class File(ext: String) : Type(ext)
            }
        }

        class Remove : Take()
        class Open : Take()
    }

    /**
     * reason becomes the Throwable message and is the localized text shown to the user in
     * onPickMedia.
     */
    sealed class Error(val reason: String) : Throwable(reason) {
        class Size(reason: String) : Error(reason)
        class Format(reason: String) : Error(reason)
    }


    class Config private constructor(
        val title: String?,
        val description: String?,
        val retake: Boolean,
        val mimeType: String,
        val types: List<Int>
    ) {
        class Builder {
            var title: String? = null
            var description: String? = null
            var retake = false
            var mimeType = "*/*"
            /**
             * A set, so calling images() and files() together or camera() twice adds each action
             * once; e.g. images().remove() yields 1, 2, 4, 5 after build sorts them, shown as
             * gallery, photo, file, delete.
             */
            val types = mutableSetOf<Int>()

            fun title(value: String?) = apply {
                title = value
            }

            fun description(value: String?) = apply {
                description = value
            }

            fun retake(value: Boolean) = apply {
                retake = value
            }

            fun mimeType(value: String) = apply {
                mimeType = value
            }

            fun open() = apply {
                types.add(TypeOpen)
            }

            fun remove() = apply {
                types.add(TypeDelete)
            }

            fun camera() = apply {
                types.add(TypeTakePhoto)
            }

            fun images() = apply {
                mimeType = "image/*"
                types.addAll(listOf(TypeGallery, TypeTakePhoto, TypeFile))
            }

            fun files() = apply {
                mimeType = "*/*"
                types.addAll(listOf(TypeGallery, TypeTakePhoto, TypeTakeVideo, TypeFile))
            }

            fun build() = Config(title, description, retake, mimeType, types.sorted())
        }
    }

    override fun create(context: Context): android.app.Dialog {
        // Assigned once the dialog is built, so a button click can close it
        var dismiss: (() -> Unit)? = null

        val builder = CustomBottomSheetDialog.Builder(context)
        val labels = if (config.retake) reTakeFile else takeFile

        // Each chosen type becomes a button whose id is the type constant, and delete is the only
        // one styled Negative. A click runs onClick first, which launches any picker, and then
        // closes the sheet.
        val adapter = DialogButtonAdapter(
            items = config.types.mapNotNull { item ->
                labels[item]?.let { res ->
                    DialogButtonAdapter.Button(
                        id = item,
                        title = context.getString(res),
                        type = if (item == TypeDelete) DialogButtonAdapter.Button.Type.Negative
                        else DialogButtonAdapter.Button.Type.Positive
                    )
                }
            },
            onItemSelected = { item, _ ->
                onClick(context, item.id)
                dismiss?.invoke()
            }
        )

        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_bottom_sheet_question, null)

        val list = view.findViewById<RecyclerView>(R.id.list)
        val titleContainer = view.findViewById<View>(R.id.title_container)
        val title = view.findViewById<TextView>(R.id.title)
        val subtitle = view.findViewById<TextView>(R.id.subtitle)

        list.isNestedScrollingEnabled = false
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter

        builder.view(view)

        // The description is shown only alongside a title; with a title but a null description the
        // subtitle stays visible with no text.
        if (config.title != null) {
            title.text = config.title
            title.visibility = View.VISIBLE

            subtitle.text = config.description
            subtitle.visibility = View.VISIBLE

            titleContainer.visibility = View.VISIBLE
        } else {
            title.visibility = View.GONE
            subtitle.visibility = View.GONE

            titleContainer.visibility = View.GONE
        }

        val bottomSheetDialog = builder
            .cancelable(true)
            .closable(false)
            .build()

        // Filled in only here because the adapter's click handler is created before the dialog
        // exists.
        dismiss = bottomSheetDialog::dismiss

        return bottomSheetDialog
    }

    private fun onPickMedia(activity: Activity, items: List<MediaPicker.Media>) {
        // Only the first picked item is used; an empty list does nothing and the listener is not
        // called.
        items.firstOrNull()?.let { media ->
            val path = media.uri.toString()
            // The type decides which extension list and size limit validateFile applies.
            val type = getType(media.name)
            val size = media.size

            val error = validateFile(activity, type, size)

            listener(Take.File(path, type, media.name, size, error))

            val view = activity.findViewById<View>(android.R.id.content)

            // Only a failed validation shows a notice, and it comes after the listener has already
            // received the same error.
            when (error) {
                is Error -> {
                    Notifier.notify(view, error.reason, Notifier.Length.LONG)
                }
                else -> Unit
            }
        }
    }

    fun onClick(context: Context, type: Int) {
        // Without an Activity nothing happens, not even for open or remove, and no callback fires.
        val activity = context as? Activity ?: return

        when (type) {
            TypeOpen -> {
                listener(Take.Open())
            }
            TypeDelete -> {
                listener(Take.Remove())
            }
            // Picker results arrive later through the lambda, after the sheet has been dismissed,
            // and all four pickers end in onPickMedia.
            TypeGallery -> {
                activity.pickMedia(MediaPicker.Type.Gallery(false)) {
                    onPickMedia(activity, it)
                }
            }
            TypeTakePhoto -> {
                activity.pickMedia(MediaPicker.Type.CaptureImage()) {
                    onPickMedia(activity, it)
                }
            }
            TypeTakeVideo -> {
                activity.pickMedia(MediaPicker.Type.CaptureVideo()) {
                    onPickMedia(activity, it)
                }
            }
            TypeFile -> {
                // Only the file picker is filtered by the configured MIME type.
                activity.pickMedia(MediaPicker.Type.File(false, config.mimeType)) {
                    onPickMedia(activity, it)
                }
            }
        }
    }

    private fun validateFile(
        context: Context,
        type: Take.File.Type,
        size: Long,
    ): Throwable? {
        // Format is checked before size, so an oversized file with an unsupported extension
        // reports a format error.
        return when (type) {
            is Take.File.Type.File -> {
                val ext = type.extension

                if (!fileFormats.contains(ext)) {
                    return Error.Format(context.getString(R.string.common_upload_wrong_file_extension_2011_error))
                }

                // Size limit in megabytes
                val max = 100

                // The limit is in bytes: 100 * 1024 * 1024 = 104,857,600, so a file of exactly
                // that size passes and one byte more fails; the Int product widens to Long for the
                // comparison.
                if (size > max * 1024 * 1024) {
                    return Error.Size(context.getString(R.string.common_upload_file_size_exceeded_d_error_text, max))
                }

                return null
            }
            is Take.File.Type.Image -> {
                val ext = type.extension

                if (!imageFormats.contains(ext)) {
                    return Error.Format(context.getString(R.string.common_upload_wrong_file_extension_2011_error))
                }

                // Size limit in megabytes
                val max = 16

                // 16 * 1024 * 1024 = 16,777,216 bytes is the image limit; the same message string
                // is filled with 16 instead of 100.
                if (size > max * 1024 * 1024) {
                    return Error.Size(context.getString(R.string.common_upload_file_size_exceeded_d_error_text, max))
                }

                return null
            }
        }
    }

    private fun getType(fileName: String): Take.File.Type {
        // Takes the text after the last dot of the display name; a name without a dot yields the
        // whole name, which then matches no format and is typed as File and later rejected as a
        // wrong extension. The extension is compared in lower case, so "PHOTO.JPG" is an image.
        val ext = fileName.substringAfterLast(".").lowercase()
        // Images therefore get the 16 MB limit in validateFile and everything else the 100 MB
        // limit.
        return if (imageFormats.contains(ext)) {
            Take.File.Type.Image(ext)
        } else {
            Take.File.Type.File(ext)
        }
    }
}
