/*
 * Looks up module settings in the ConfigurationManager, by id among the modules or by type string
 * among the support modules. Each lookup returns whatever the manager gives, null included.
 */
package com.elberex.core.services

import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import javax.inject.Inject

/**
 * A module's name and settings, by its id or its type.
 */
class ModuleDescriptionProvider @Inject constructor(private val configurationManager: ConfigurationManager) {

    fun getModuleDescription(moduleId: Int): ConfigurationModule? =
        configurationManager.getModuleConfiguration(moduleId)

    fun getModuleDescription(moduleType: String): ConfigurationModule? =
        configurationManager.getSupportModuleConfiguration(moduleType)
}
