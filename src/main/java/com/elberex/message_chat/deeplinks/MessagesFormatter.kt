package com.elberex.message_chat.deeplinks

import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.lazyInject

/**
 * The parts of a messages web address: `<domain>messages/<moduleId>/<tab>/<id>`.
 */
class MessagesFormatterArguments(val moduleId: Int, val tab: String, val id: Int)

object WebUrlConsts {
    object Tab {
        const val MESSAGES = "messages"
    }
}

/**
 * Writes a message's address on the learning site; the app opens the same address as a deeplink.
 */
class MessagesFormatter {
    private val domain: String by lazyInject(BaseUrl::class.java)

    /**
     * A trailing slash on the domain is dropped, so there is one slash before messages. Arguments
     * (5, "messages", 42) give <domain>/messages/5/messages/42.
     */
    fun formatWebUrl(args: MessagesFormatterArguments): String =
        "${domain.trimEnd('/')}/messages/${args.moduleId}/${args.tab}/${args.id}"
}
