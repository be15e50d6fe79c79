package com.elberex.core.services.configuration

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps the last configuration the backend gave.
 */
@Singleton
class ConfigurationManager @Inject constructor(private val apiService: ConfigurationApiService) {

    /**
     * Until load returns, readers see a default-constructed Configuration.
     */
    var configuration = Configuration()
        private set

    suspend fun load(): Configuration {
        // If the call throws, the assignment never happens, so the previous configuration stays in
        // place.
        configuration = apiService.getConfiguration().success
        return configuration
    }

    /**
     * Null when modules is null or no module has the id. With duplicate ids, the first one wins.
     */
    fun getModuleConfiguration(moduleId: Int): ConfigurationModule? =
        configuration.modules?.firstOrNull { it.id == moduleId }

    /**
     * Empty when modules is null or nothing matches. Order follows the configuration.
     */
    fun getModuleConfigurationForType(moduleType: String): List<ConfigurationModule> =
        configuration.modules.orEmpty().filter { it.type == moduleType }

    /**
     * The module of a type the app has only one of, such as messages.
     */
    fun getSupportModuleConfiguration(moduleType: String): ConfigurationModule? =
        getModuleConfigurationForType(moduleType).firstOrNull()
}
