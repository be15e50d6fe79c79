package com.elberex.core.data.api

/**
 * What went wrong: the backend's error code and message, and its log of details.
 */
class ErrorBean<E> {
    /**
     * These defaults stay when the backend leaves a field out.
     */
    var code: Int = 0
    var message: String = ""
    var log: E? = null
}

