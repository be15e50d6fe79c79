/*
 * Shows a question whose answer is a file and lets the user attach, replace or remove it. Tapping
 * the row opens a bottom sheet whose camera, gallery and file entries hand the shared callback to
 * the presenter. The callback turns the returned path into a Uri, measures the content, and stores
 * a FileValue on the question only when the size lies within the class limits. The callback and
 * the remove action both report the adapter position to the presenter, then redraw the icon and
 * size label from the question's current value.
 */
package com.elberex.core.screens.personal_data.holders

import android.content.res.AssetFileDescriptor
import android.net.Uri
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.string
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.core.screens.personal_data.data.beans.FileValue
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.utils.FileSizeUtils
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.view.image.ErrorDesc
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File

/** [ViewHolder] for a question with a file value */
class PersonalDataFileViewHolder(
    itemView: View,
    presenter: PersonalDataPresenter,
    private val deepLinkHandler: DeepLinkHandler
) : PersonalDataBaseViewHolder(itemView, presenter) {
    private val name: TextView = itemView.findViewById(R.id.name)
    private val hint: TextView = itemView.findViewById(R.id.hint)
    private val imageView: ElberexImageView = itemView.findViewById(R.id.image)
    private val sizeView: TextView = itemView.findViewById(R.id.size)

    /**
     * Receives a picked path. A path starting with "/" becomes a file Uri; anything else is parsed
     * as a Uri string, such as a content address. The size comes from the file when it exists,
     * otherwise from a read-only descriptor opened through the content resolver, and stays 0 if
     * opening fails. A rejected size only sets the error and keeps the previous value, but the
     * presenter is still notified and the view redrawn.
     */
    private val callback: (String) -> Unit = { path ->
        val file = File(path)
        val uri: Uri = if (path.startsWith("/")) {
            Uri.fromFile(file)
        } else {
            Uri.parse(path)
        }
        var size: Long = 0L
        if (file.exists()) {
            size = file.length()
        } else {
            var afd: AssetFileDescriptor? = null
            try {
                afd = itemView.context.contentResolver.openAssetFileDescriptor(uri, "r")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (afd != null) {
                // AssetFileDescriptor reports -1 when the length is unknown, which falls below
                // SIZE_MIN and is rejected.
                size = afd.length
                afd.close()
            }
        }

        if (size > SIZE_MAX) {
            setError(true)
        } else if (size < SIZE_MIN) {
            setError(true)
        } else {
            setError(false)

            val fileValue = FileValue()
            val readableSize = FileSizeUtils.readableFileSize(size)
            fileValue.value = uri.toString()
            fileValue.size = readableSize
            item.value = fileValue
        }

        presenter.updateQuestionAndNotifyHeader(adapterPosition)
        updateFileState()
    }

    init {
        itemView.setOnClickListener {
            val question = item
            // A non-empty stored value switches the first chooser entry to the retake label and
            // shows the remove button.
            val needClear = question.value.value.isNullOrEmpty().not()
            showImageChooser(question.name, needClear)
        }
    }

    /**
     * Casts actualData on every read, so the row must hold a Question before it is refreshed or
     * clicked.
     */
    private val item: Question
        get() = actualData as Question
    private val itemValue: FileValue
        get() = item.value as FileValue

    override fun refreshState(actualData: Any?) {
        name.text = item.name
        val hintText = item.hint
        if (hintText.isNullOrEmpty()) {
            hint.visibility = View.GONE
        } else {
            val text: Spanned = Html.fromHtml(item.hint)
            deepLinkHandler.handle(hint, text)
            hint.visibility = View.VISIBLE
        }
        updateFileState()
    }

    private fun updateFileState() {
        // Only null counts as empty here; any other value, including an empty string, shows the
        // document icon and the stored size label.
        if (item.value.value == null) {
            setImageEmpty()
            hideSize()
        } else {
            showSize(itemValue.size)
            setImageAdded()
        }
    }

    private fun onRemoveClick() {
        item.value.value = null
        setError(false)
        refreshState(item)
        presenter.updateQuestionAndNotifyHeader(adapterPosition)
    }

    private fun setImageEmpty() {
        imageView.setErrorDesc(
            ErrorDesc(
                R.color.primary,
                R.drawable.ic_file_add
            )
        )
        imageView.setImage(null)
    }

    private fun setImageAdded() {
        imageView.setErrorDesc(
            ErrorDesc(
                R.color.stub,
                R.drawable.ic_file_document
            )
        )
        imageView.setImage(null)
    }

    private fun showSize(size: String?) {
        sizeView.text = size
        sizeView.visibility = View.VISIBLE
    }

    private fun hideSize() {
        sizeView.visibility = View.GONE
    }

    private fun showImageChooser(title: String?, needClearDialog: Boolean) {
        val bottomSheetDialog = BottomSheetDialog(itemView.context)

        // takeIf yields the take-photo id only when nothing is attached; otherwise the elvis falls
        // back to the retake id. The order of these three labels must match positions 0 to 2 in
        // the item click listener below.
        val data = mutableListOf(
            string(
                R.string.profile_personal_data_take_photo_button_text.takeIf {
                    needClearDialog.not()
                } ?: R.string.profile_personal_data_retake_photo_button_text
            ),
            string(R.string.profile_personal_data_choose_from_gallery_button_text),
            string(R.string.profile_personal_data_choose_file_button_text)
        )
        val adapter = ArrayAdapter<String>(itemView.context, R.layout.item_chooser_text)
        val inflater = LayoutInflater.from(itemView.context)
        // The row serves only as the inflation parent for layout params; with attachToRoot false,
        // the dialog layout is not added to it.
        val parent: ViewGroup = itemView as ViewGroup
        val dialogLayout = inflater.inflate(R.layout.dialog_image_chooser, parent, false)

        val titleText = dialogLayout.findViewById<TextView>(R.id.title)
        titleText.text = title
        val listView = dialogLayout.findViewById<ListView>(R.id.list)
        listView.adapter = adapter
        val remove = dialogLayout.findViewById<TextView>(R.id.remove)
        if (needClearDialog) {
            remove.visibility = View.VISIBLE
            remove.setOnClickListener {
                bottomSheetDialog.dismiss()
                onRemoveClick()
            }
        } else {
            remove.visibility = View.GONE
        }
        adapter.clear()
        adapter.addAll(data)
        listView.setOnItemClickListener { _, _, position, _ ->
            when (position) {
                0 -> presenter.onFromCameraDialogClick(callback)
                1 -> presenter.onFromGalleryDialogClick(callback)
                2 -> presenter.onFromFileDialogClick(callback)
            }
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.setContentView(dialogLayout)
        // The parent exists only after setContentView, so this must follow it. Setting the peek
        // height to the laid-out content height when the sheet shows lets the collapsed sheet
        // display the whole chooser.
        val dialogBehavior = BottomSheetBehavior.from(dialogLayout.parent as View)
        bottomSheetDialog.setOnShowListener {
            dialogBehavior.setPeekHeight(dialogLayout.height)
        }
        bottomSheetDialog.show()
    }

    companion object {
        /**
         * Upper size limit in bytes: 5 * 1024 * 1024 = 5,242,880.
         */
        private const val SIZE_MAX = 1024 * 1024 * 5
        /**
         * Lower size limit in bytes: 300 * 1024 = 307,200.
         */
        private const val SIZE_MIN = 1024 * 300
    }
}
