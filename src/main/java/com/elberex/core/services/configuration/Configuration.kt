package com.elberex.core.services.configuration

/**
 * The company's settings from the backend: its modules, the support contacts and list settings.
 */
class Configuration(
    val support: Support? = null,
    val modules: List<ConfigurationModule>? = null,
    val minSectionCount: Int = 0
) {
    /**
     * Any contact left null is one the company did not set.
     */
    class Support(
        val chat: Boolean? = null,
        val phone: String? = null,
        val mail: String? = null,
        val telegram: String? = null,
        val faq: String? = null,
        val text: String? = null
    )
}

/**
 * One module of the app as the company set it up.
 */
data class ConfigurationModule(
    val id: Int,
    val type: String,
    val title: String? = null,
    val order: Int = 0,
    val defaultSettings: Map<String, Any>? = null
)
