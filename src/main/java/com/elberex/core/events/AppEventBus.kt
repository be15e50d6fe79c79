package com.elberex.core.events

import android.os.Handler
import android.os.Looper
import javax.inject.Singleton

/**
 * Something that happened in one module that others may follow.
 */
open class AppEvent

fun interface AppEventListener {
    fun onEvent(event: AppEvent)
}

/**
 * Hands app events to every listener, on the main thread.
 */
@Singleton
class AppEventBus {

    private val listeners = mutableListOf<AppEventListener>()
    /**
     * Posting delays delivery even when called on the main thread, so listeners never run inside
     * fireEventOnUiThread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun addListener(listener: AppEventListener) {
        listeners += listener
    }

    fun removeListener(listener: AppEventListener) {
        listeners -= listener
    }

    fun fireEventOnUiThread(event: AppEvent) {
        // Iterates over a copy, so a listener may add or remove listeners while it handles the
        // event.
        mainHandler.post { listeners.toList().forEach { it.onEvent(event) } }
    }
}
