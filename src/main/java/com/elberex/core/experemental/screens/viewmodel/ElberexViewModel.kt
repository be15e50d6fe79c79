/*
 * Queues routes, messages and dialogs in unlimited channels that the screen drains as flows, so
 * events raised while no screen collects wait instead of being lost. receiveAsFlow hands each
 * event to only one collector.
 */
package com.elberex.core.experemental.screens.viewmodel

import androidx.lifecycle.ViewModel
import com.elberex.common_utils.navigation.Navigation
import com.elberex.common_utils.notification.Dialog
import com.elberex.common_utils.notification.Message
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * A screen's view model; routes, messages and dialogs it raises are carried out by its screen.
 */
abstract class ElberexViewModel : ViewModel() {

    private val navigation = Channel<Navigation>(Channel.UNLIMITED)
    private val messages = Channel<Message>(Channel.UNLIMITED)
    private val dialogs = Channel<Dialog>(Channel.UNLIMITED)

    val navigationFlow: Flow<Navigation> = navigation.receiveAsFlow()
    val messageFlow: Flow<Message> = messages.receiveAsFlow()
    val dialogFlow: Flow<Dialog> = dialogs.receiveAsFlow()

    fun navigate(route: Navigation) {
        // trySend never suspends, and with an unlimited buffer it succeeds unless the channel is
        // closed, so non-suspending code may call it.
        navigation.trySend(route)
    }

    fun showMessage(message: Message) {
        messages.trySend(message)
    }

    fun showDialog(dialog: Dialog) {
        dialogs.trySend(dialog)
    }
}
