/*
 * Runs the lock countdown: the end moment is fixed once when the view is created. Each showing
 * starts a coroutine that recomputes the remaining seconds from the clock, pushes the time
 * components to the view once per second and goes back when time runs out. Hiding cancels the
 * coroutine, so showing again resumes from the real remaining time.
 */
package com.elberex.authorization.screens.login_lock

import com.elberex.authorization.AuthRouter
import com.elberex.core.SystemExt
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class LoginLockPresenter
    : Presenter<AuthRouter, LoginLockView, LoginLockInteractor, LoginLockArguments>(),
    CoroutineScope {

    // A new Job is made on every read, so coroutines are stopped through timerJob, not through
    // this scope.
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    private var targetTimestamp = 0.toLong()

    private var timerJob: Job? = null

    override fun viewCreated() {
        super.viewCreated()
        targetTimestamp = SystemExt.currentTimeSeconds() + arguments.seconds
    }

    override fun showed() {
        super.showed()

        timerJob?.cancel()

        timerJob = launch(coroutineContext) {

            // If the target has already passed, the loop runs zero times and the router goes back
            // at once.
            val seconds = (targetTimestamp - SystemExt.currentTimeSeconds()).toInt()

            (0 until seconds).forEach { elapsed ->

                val items = interactor.getTimeComponents(
                    seconds - elapsed,
                )

                view.setItems(
                    items,
                )

                // one tick per second
                withContext(Dispatchers.IO) {
                    delay(1000)
                }

            }

            timerJob?.cancel()

            router.back()

        }

    }

    override fun hided() {
        super.hided()

        timerJob?.cancel()
        timerJob = null

    }

    fun onSupportClick() {
        router.startSupportContactsScreen()
    }

}
