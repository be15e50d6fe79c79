package com.elberex.tasks.screens.process

import com.elberex.core.services.UploadProgressRequestBody
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * uploadedSize is shared between the listeners of all parts, so progress adds up over several
 * uploads.
 */
class UploadProgressCallback(
    private val uploadedSize: Ref.LongRef,
    private val totalSize: Long,
    private val scope: CoroutineScope,
    private val presenter: TaskProcessPresenter,
    private val totalSizeMb: Float
) : UploadProgressRequestBody.ProgressListener {
    /**
     * Computes the overall upload progress and posts it to the presenter on the main thread.
     * A finished part is added to the already uploaded size.
     */
    override fun onRequestProgress(bytesWritten: Long, contentLength: Long) {
        // Progress includes finished parts plus this part's bytes; for example, 300 done plus 100
        // of 500 against 1000 gives 0.4.
        val progressNow = uploadedSize.element + bytesWritten
        val progress = progressNow.toFloat() / totalSize
        // A part counts as finished only once; repeated calls at full length would add it again.
        if (bytesWritten == contentLength) {
            uploadedSize.element = uploadedSize.element + contentLength
        }
        // Progress is computed on the calling thread but passed to the presenter on the main
        // thread.
        scope.launch(
            Dispatchers.Main,
            block = UploadProgressUpdate(
                presenter,
                progress,
                totalSizeMb
            )
        )
    }
}
