/*
 * Supplies the pager's tab titles by the tab screen's type: news feed and contact us have their
 * own titles, and any other screen, such as the messages tab, gets the messages title.
 */
package com.elberex.message_chat.screens.main

import com.elberex.core.screens.PagerAndroidView
import com.elberex.message_chat.R
import com.elberex.message_chat.screens.contact_us.MessagesSupportScreen
import com.elberex.message_chat.screens.news_feed.NewsFeedScreen
import com.elberex.screens.Screen

class MessagesMainView : PagerAndroidView<MessagesMainPresenter>() {

    override fun getTabTitle(screen: Screen<*, *, *, *, *>): String = context.getString(
        when (screen) {
            is NewsFeedScreen -> R.string.messages_news_feed_tab
            is MessagesSupportScreen -> R.string.messages_contact_us_tab
            else -> R.string.messages_messages_tab
        }
    )
}
