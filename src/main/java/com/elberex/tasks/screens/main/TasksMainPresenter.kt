/*
 * Keeps the tasks main screen's two new-item counters current: it fills them once when the view is
 * created, then refreshes them on each IsNewChanged event from the app event bus. Refreshes run on
 * the main dispatcher in the presenter's own scope, which destroy cancels after leaving the bus.
 */
package com.elberex.tasks.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.TasksRouter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class TasksMainPresenter : Presenter<TasksRouter, TasksMainView, TasksMainInteractor, ScreenArguments>(),
    AppEventListener, CoroutineScope {

    private val appEventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    /**
     * A separate Job per presenter lets destroy cancel pending refreshes without touching other
     * scopes.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    override fun viewCreated() {
        super.viewCreated()
        // Counters are filled before subscribing, so the view shows values even if no event ever
        // arrives.
        updateIsNewCounters()
        appEventBus.addListener(this)
    }

    override fun destroy() {
        super.destroy()
        appEventBus.removeListener(this)
        coroutineContext.cancel()
    }

    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.IsNewChanged) {
            launch(coroutineContext) {
                updateIsNewCounters()
            }
        }
    }

    private fun updateIsNewCounters() {
        view.changeIsNew(0, interactor.getTasksCount())
        view.changeIsNew(1, interactor.getTaskAnswersCount())
    }
}
