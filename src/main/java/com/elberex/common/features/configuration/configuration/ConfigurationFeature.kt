/*
 * Exposes the configuration use case and repositories by resolving each from the application's
 * assembly on every property read, and builds a dependency container whose provider methods create
 * the implementations for those types. The factories resolve their own inputs from the same
 * assembly. The configuration repository needs ConfigurationManager and DomainRepository, both use
 * cases need ConfigurationRepository, and the domain repository needs DomainProvider. Only the
 * configuration repository provider carries @Singleton. The other three providers construct a new
 * object on each call.
 */
package com.elberex.common.features.configuration.configuration

import com.elberex.common.features.configuration.configuration.data.repository.ConfigurationRepositoryImpl
import com.elberex.common.features.configuration.configuration.data.repository.DomainRepositoryImpl
import com.elberex.common.features.configuration.configuration.usecase.GetConfigurationUseCaseImpl
import com.elberex.common.features.configuration.configuration.usecase.GetModulesUseCaseImpl
import com.elberex.common.features.configuration.configuration_api.ConfigurationFeatureApi
import com.elberex.common.features.configuration.configuration_api.data.repository.DomainRepository
import com.elberex.common.features.configuration.configuration_api.usecase.ConfigurationRepository
import com.elberex.common.features.configuration.configuration_api.usecase.GetConfigurationUseCase
import com.elberex.common.features.configuration.configuration_api.usecase.GetModulesUseCase
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.DomainProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.feather.Provides
import com.elberex.screens.assembly.DependencyContainer

import javax.inject.Singleton

class ConfigurationFeature : ConfigurationFeatureApi {

    /**
     * A getter, not a stored value: each read asks the assembly again, so the result is whatever
     * it yields at that moment.
     */
    override val configurationUseCase: GetConfigurationUseCase
        get() = BaseApp.getApplication().assembly.getInstance(GetConfigurationUseCase::class.java)

    override val configurationRepository: ConfigurationRepository
        get() = BaseApp.getApplication().assembly.getInstance(ConfigurationRepository::class.java)

    override val domainRepository: DomainRepository
        get() = BaseApp.getApplication().assembly.getInstance(DomainRepository::class.java)

    companion object {
        // The returned anonymous container is the source of the implementations that the getters
        // above look up by interface type.
        fun createDependencies(): DependencyContainer {
            return object : DependencyContainer {
                @Provides
                @Singleton
                fun getConfigurationRepository(): ConfigurationRepository {
                    // DomainRepository is resolved through the assembly rather than by calling
                    // getDomainRepository directly, so any registered binding for that type is
                    // used.
                    return ConfigurationRepositoryImpl(
                            configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java),
                            domainRepository = BaseApp.getApplication().assembly.getInstance(DomainRepository::class.java)
                    )
                }

                @Provides
                fun getConfigurationUseCase(): GetConfigurationUseCase {
                    // Both use cases receive the repository through the assembly, so with the
                    // singleton annotation they can share one ConfigurationRepositoryImpl.
                    return GetConfigurationUseCaseImpl(
                            repository = BaseApp.getApplication().assembly.getInstance(ConfigurationRepository::class.java)
                    )
                }

                @Provides
                fun getModulesUseCase(): GetModulesUseCase {
                    return GetModulesUseCaseImpl(
                            repository = BaseApp.getApplication().assembly.getInstance(ConfigurationRepository::class.java)
                    )
                }

                @Provides
                fun getDomainRepository(): DomainRepository {
                    return DomainRepositoryImpl(
                            domainProvider = BaseApp.getApplication().assembly.getInstance(DomainProvider::class.java)
                    )
                }
            }
        }
    }
}
