package com.elberex.core.new_support_services

import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener

/**
 * Keeps a module's count of new items, for the app's menu, in step with the events of the app.
 */
abstract class SupportEventListenersManager(val moduleId: Int) {

    /** The module's count of new items. */
    class NewMaterialCounterProvider {
        var count = 0
            private set

        /**
         * Only stores the number; nothing here recalculates or announces it.
         */
        fun set(count: Int) {
            this.count = count
        }
    }

    val newMaterialCounterProvider = NewMaterialCounterProvider()

    abstract fun getModuleEventListener(): MutableList<AppEventListener>

    abstract fun recalculateNewMaterialsCount(): Int

    /** Follows the app's events with the module's listeners. */
    fun register(eventBus: AppEventBus) {
        // Asks for the listeners on each call, so registering twice adds each listener twice and
        // it hears every event twice.
        getModuleEventListener().forEach { eventBus.addListener(it) }
    }
}
