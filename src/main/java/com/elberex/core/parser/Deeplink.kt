package com.elberex.core.parser

import android.net.Uri

/**
 * A web address of the learning site that the app opens, such as
 * `https://<domain>/login/lock?seconds=60`; its first path segment names the module.
 */
class Deeplink(val url: String) {
    private val uri: Uri = Uri.parse(url)

    /**
     * Decoded segments; an address with no path gives an empty list and a null module.
     */
    val path: List<String>
        get() = uri.pathSegments

    val module: String?
        get() = path.firstOrNull()

    fun query(name: String): String? = uri.getQueryParameter(name)
}
