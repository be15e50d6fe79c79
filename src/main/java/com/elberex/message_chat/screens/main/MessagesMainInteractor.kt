package com.elberex.message_chat.screens.main

import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * Which tabs the messages module's settings turn on, and the "new" counts of the tabs.
 */
class MessagesMainInteractor @Inject constructor(
    configurationManager: ConfigurationManager,
    private val messagesProvider: MessagesProvider,
    private val intercomActionsProvider: IntercomActionsProvider
) : Interactor() {

    /**
     * Null when the module has no configuration; both flags below then take their defaults.
     */
    private val settings =
        configurationManager.getSupportModuleConfiguration(MessagesChatAndroidRouter.MODULE)?.defaultSettings

    /**
     * On unless the settings say otherwise. A value that isn't a Boolean counts as missing.
     */
    val isMessagesEnabled = settings?.get("is_messages_enabled") as? Boolean ?: true

    /**
     * Off unless the settings turn it on.
     */
    val isNewsFeedEnabled = settings?.get("is_news_feed_enabled") as? Boolean ?: false

    /**
     * The stored admin channel messages still marked new.
     */
    fun newsFeedIsNewCount() = messagesProvider.getUnreadCount()

    fun unreadedSupportMessages() = intercomActionsProvider.unreadedMessagesCount
}
