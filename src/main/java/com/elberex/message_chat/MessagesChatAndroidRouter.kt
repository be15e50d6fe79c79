/*
 * Routes into the messages module: start reads a deeplink and stacks the screens it names, and the
 * companion gives other code navigations to the support and comments screens.
 */
package com.elberex.message_chat

import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.message_chat.deeplinks.WebUrlConsts
import com.elberex.message_chat.screens.comments.CommentsArguments
import com.elberex.message_chat.screens.comments.CommentsScreen
import com.elberex.message_chat.screens.contact_us.MessagesSupportScreen
import com.elberex.message_chat.screens.main.MessagesArguments
import com.elberex.message_chat.screens.main.MessagesMainScreen
import com.elberex.message_chat.screens.messages.article.MessageArticleScreen
import com.elberex.router.Router
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Router of the messages module: `messages` opens the messages home, and a message's address
 * (see MessagesFormatter) opens its article above the home.
 */
class MessagesChatAndroidRouter @Inject constructor(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    override fun start(deeplink: Deeplink?) {
        // A message id needs the path element at index 2 to equal the messages tab and the one at
        // index 3 to parse as an Int; e.g. [..., ..., "messages", "42"] gives 42, while "abc" or a
        // shorter path gives null.
        val messageId = deeplink?.path?.takeIf { it.getOrNull(2) == WebUrlConsts.Tab.MESSAGES }
            ?.getOrNull(3)?.toIntOrNull()
        addScreenToBuffer {
            // The home is added first, so the article sits above it; with an id the home opens on
            // MESSAGES_TAB, otherwise the tab is left null.
            forward(MessagesMainScreen::class.java, MessagesArguments(if (messageId != null) MESSAGES_TAB else null))
        }
        messageId?.let {
            addScreenToBuffer { forward(MessageArticleScreen::class.java, MessageArticleScreen.Arguments(it)) }
        }
    }

    companion object {
        const val MODULE = "messages"
        const val MESSAGES_TAB = 1

        fun toSupportScreen(): Navigation = Navigation.Forward(MessagesSupportScreen::class.java)

        fun toCommentsScreen(messageId: Int): Navigation =
            Navigation.Forward(CommentsScreen::class.java, CommentsArguments(messageId))
    }
}
