package com.elberex.core.services.configuration

/**
 * The company's settings from the backend.
 */
class Configuration(val support: Support? = null) {
    class Support(
        val chat: Boolean? = null,
        val phone: String? = null,
        val mail: String? = null,
        val telegram: String? = null,
        val faq: String? = null,
        val text: String? = null
    )
}
