/*
 * Wraps a request body and reports progress while it is written. Type and length come from the
 * wrapped body, and writeTo sends it through a counting sink.
 */
package com.elberex.core.services

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * A request body that tells [listener] how many of its bytes have been written.
 */
class UploadProgressRequestBody(
    private val delegate: RequestBody,
    private val listener: ProgressListener?
) : RequestBody() {

    fun interface ProgressListener {
        fun onRequestProgress(bytesWritten: Long, contentLength: Long)
    }

    override fun contentType(): MediaType? = delegate.contentType()

    override fun contentLength(): Long = delegate.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val length = contentLength()
        var written = 0L
        val counting = object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                // written is a running total, so the listener gets cumulative counts against the
                // full length; a length of -1 means the length is unknown.
                written += byteCount
                listener?.onRequestProgress(written, length)
            }
        }.buffer()
        delegate.writeTo(counting)
        // The buffered wrapper holds bytes until it is flushed; without this flush the tail of the
        // body would not reach the sink.
        counting.flush()
    }
}
