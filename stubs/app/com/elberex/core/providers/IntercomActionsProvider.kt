/*
 * Stand-in for the support chat (Intercom), which can't be had here: the chat is "started" but
 * opens nothing, and no messages ever arrive, so the unread count stays 0.
 */
package com.elberex.core.providers

import android.util.Log
import javax.inject.Singleton

@Singleton
class IntercomActionsProvider {

    interface NewCountListener {
        fun onIntercomNewCountChanged(count: Int)
    }

    internal val listeners = mutableListOf<NewCountListener>()

    val unreadedMessagesCount: Int
        get() = 0

    fun registerNewCountListener(listener: NewCountListener) {
        listeners += listener
    }

    fun unregisterNewCountListener(listener: NewCountListener) {
        listeners -= listener
    }

    fun startIntercomChat() {
        Log.i("Intercom", "support chat started")
    }
}
