package com.elberex.tasks

import android.content.Context
import com.elberex.core.events.AppEventBus
import com.elberex.core.moduleConfigurationOf
import com.elberex.core.services.geolocation.LocationService
import com.elberex.tasks.support_services.TasksEventListenersManager
import com.elberex.feather.Provides
import com.elberex.mobileservice.api.MobileServiceRepository
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.tasks_api.TaskFeatureApi
import javax.inject.Singleton

/**
 * The tasks module's providers.
 */
class TasksFeatureDependencies : DependencyContainer {

    @Provides
    @Singleton
    fun taskFeatureApi(eventBus: AppEventBus): TaskFeatureApi = TasksFeature(eventBus)

    /** The position, from the device's mobile services. */
    @Provides
    @Singleton
    fun locationService(context: Context): LocationService = MobileServiceRepository(context).mobileService.locationService
}

/**
 * The tasks module, set up once when its router first starts: its count of new items follows the
 * app's events from then on.
 */
class TasksFeature(eventBus: AppEventBus) : TaskFeatureApi {
    init {
        // Registers for the app's events and then counts once; from then on, the events keep the
        // count current.
        TasksEventListenersManager(moduleConfigurationOf(TasksFeature::class.java).id).apply {
            register(eventBus)
            recalculateNewMaterialsCount()
        }
    }
}
