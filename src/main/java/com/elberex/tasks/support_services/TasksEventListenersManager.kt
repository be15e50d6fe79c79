/*
 * Keeps this module's count of new materials in step with core events. The single listener reacts
 * only to IsNewChanged events whose moduleId matches this manager's. The recount first refreshes
 * the stored flags, then reads the count back and publishes it to newMaterialCounterProvider.
 */
package com.elberex.tasks.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.core.services.isnew.IsNewCountInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class TasksEventListenersManager(moduleId: Int) : SupportEventListenersManager(moduleId) {

    private val isNewInteractor =
        BaseApp.getApplication().assembly.getInstance(IsNewCountInteractor::class.java)

    override fun getModuleEventListener(): MutableList<AppEventListener> {
        return mutableListOf(
            AppEventListener { appEvent: AppEvent ->
                if (appEvent is CoreEvents.IsNewChanged && appEvent.moduleId == moduleId) {
                    recalculateNewMaterialsCount()
                }
            }
        )
    }

    override fun recalculateNewMaterialsCount(): Int {
        // Blocks the calling thread on the IO dispatcher until both calls finish. The update runs
        // before the read so that the returned count already reflects it.
        val isNewMaterialsCount = runBlocking(Dispatchers.IO) {
            isNewInteractor.updateIsNew(moduleId)
            isNewInteractor.getIsNewByModuleId(moduleId)
        }
        newMaterialCounterProvider.set(isNewMaterialsCount)
        return isNewMaterialsCount
    }
}
