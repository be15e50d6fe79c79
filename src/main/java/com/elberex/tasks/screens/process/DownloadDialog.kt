/*
 * Builds and shows a dialog with an upload text and progress bar that back and outside taps cannot
 * close; its cancel button runs the caller's callback, dismisses the dialog and clears the text
 * and progress.
 */
package com.elberex.tasks.screens.process

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elberex.core.string
import com.elberex.tasks.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class DownloadDialog {
    companion object {
        /**
         * The invoke operator lets callers write DownloadDialog(context) { ... } like a
         * constructor, yet it returns the already shown AlertDialog.
         */
        operator fun invoke(context: Context, onCancelClick: () -> Unit): AlertDialog {
            val view = View.inflate(context, R.layout.dialog_upload, null)
            val uploadText: TextView = view.findViewById(R.id.upload_text)
            val uploadProgress: ProgressBar = view.findViewById(R.id.upload_progress)

            val builder = MaterialAlertDialogBuilder(context)
            with(builder) {
                setView(view)
                setCancelable(false)
                setNegativeButton(context.string(R.string.common_cancel_button)) { di, _ ->
                    onCancelClick()
                    di.dismiss()
                    uploadText.text = ""
                    uploadProgress.progress = 0
                }
            }
            return builder.show()
        }
    }
}
