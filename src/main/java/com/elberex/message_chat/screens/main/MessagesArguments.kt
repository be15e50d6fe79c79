package com.elberex.message_chat.screens.main

import com.elberex.screens.ScreenArguments

/**
 * The tab a messages deeplink names: 1 messages, 2 news feed, 3 contact us.
 */
class MessagesArguments(val tab: Int?) : ScreenArguments
