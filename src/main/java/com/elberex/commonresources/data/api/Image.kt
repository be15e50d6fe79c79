package com.elberex.commonresources.data.api

/**
 * A picture on the backend, by its address.
 */
class Image(val url: String? = null) {
    /**
     * A null or empty address counts as no picture.
     */
    fun hasAnySize(): Boolean = !url.isNullOrEmpty()
}
