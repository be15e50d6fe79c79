/*
 * Reports two feature switches. The kpi switch is read from configuration, and the certificates
 * switch comes from the module availability provider.
 */
package com.elberex.results.screens.main

import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class MainResultsInteractor @Inject constructor(
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider,
    private val configurationManager: ConfigurationManager
) : Interactor() {

    fun kpiEnabled(): Boolean {
        // A missing module configuration, missing settings, missing key or non-Boolean value all
        // give false. The safe cast keeps a wrong type from throwing.
        return configurationManager
            .getSupportModuleConfiguration("kpi")
            ?.defaultSettings
            ?.get("is_visible_available") as? Boolean ?: false
    }

    fun certificateEnabled(): Boolean {
        return moduleAvailabilityProvider.isModuleAvailable("certificates")
    }
}
