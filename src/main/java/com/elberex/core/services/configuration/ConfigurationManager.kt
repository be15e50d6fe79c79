package com.elberex.core.services.configuration

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps the last configuration the backend gave.
 */
@Singleton
class ConfigurationManager @Inject constructor(private val apiService: ConfigurationApiService) {

    var configuration = Configuration()
        private set

    suspend fun load(): Configuration {
        configuration = apiService.getConfiguration().success
        return configuration
    }
}
