/*
 * Hosts a TasksMainScreen and passes the host's lifecycle to it. onCreateView wires the router and
 * the view, then runs construct and created. Resume shows the inner screen, pause pauses and then
 * hides it, and destroy destroys it.
 */
package com.elberex.tasks.screens.stub

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.screens.Screen
import com.elberex.tasks.screens.main.TasksMainScreen

/**
 * The tasks home: it hosts the [TasksMainScreen] and hands it its lifecycle.
 */
class TasksWrapperScreen : AndroidScreen() {

    private val inner: Screen<*, *, *, *, *> = module.assembleScreenUnsafe(TasksMainScreen::class.java)

    fun getScreen(): Screen<*, *, *, *, *> = inner

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        // The router and the Android view are bound before construct and created run.
        inner.setScreenRouter(router)
        inner.view.initAndroidView(container, view.progress, view.activity)
        inner.construct()
        inner.created()
        return inner.view.root
    }

    override fun onResume() = inner.showed()

    override fun onPause() {
        inner.paused()
        inner.hided()
    }

    override fun onDestroy() = inner.destroy()
}
