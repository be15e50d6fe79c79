/*
 * Passes the support request to the injected IntercomActionsProvider's startIntercomChat.
 */
package com.elberex.core.screens.support_chooser

import com.elberex.core.providers.IntercomActionsProvider
import javax.inject.Inject

/**
 * Starts a conversation with support.
 */
class MessagesModuleLauncher @Inject constructor(private val intercom: IntercomActionsProvider) {
    fun startSupport() = intercom.startIntercomChat()
}
