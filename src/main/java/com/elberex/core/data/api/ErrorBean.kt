package com.elberex.core.data.api

/**
 * What went wrong: the backend's error code and message, and its log of details.
 */
class ErrorBean<E> {
    var code: Int = 0
    var message: String = ""
    var log: E? = null
}

/**
 * A page of the backend's list, with the list's `meta` beside the data.
 */
class BaseMetaElberexBean<T, E>(val success: T, val error: ErrorBean<E>?, val meta: Map<String, Any>? = null)
