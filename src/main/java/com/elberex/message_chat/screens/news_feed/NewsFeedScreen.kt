package com.elberex.message_chat.screens.news_feed

import com.elberex.core.experemental.screens.AndroidScreen

/**
 * The news feed tab, outside this part of the app: only the tab's target.
 */
class NewsFeedScreen : AndroidScreen()
