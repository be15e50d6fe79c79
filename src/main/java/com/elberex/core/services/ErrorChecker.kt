package com.elberex.core.services

import com.elberex.core.data.api.ErrorBean

/**
 * Turns a backend error into a [CodeException].
 */
class ErrorChecker {
    fun check(error: ErrorBean<*>?) {
        // Any error present throws, whatever its code. A null error passes silently.
        if (error != null) throw CodeException(error.code)
    }
}

/**
 * Told when a page of a list has been loaded.
 */
fun interface OnLoadPageFinishCallback {
    fun onLoadPageFinish(hasMore: Boolean)
}
