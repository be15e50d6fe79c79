package com.elberex.message_chat.screens.messages

import com.elberex.core.experemental.screens.AndroidScreen

/**
 * The messages tab, outside this part of the app: only the tab's target.
 */
class MessagesAndroidScreen : AndroidScreen()
