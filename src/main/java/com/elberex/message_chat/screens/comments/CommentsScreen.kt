package com.elberex.message_chat.screens.comments

import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.screens.ScreenArguments

/**
 * A message's comments, outside this part of the app: only the route's target.
 */
class CommentsScreen : AndroidScreen()

/**
 * The id of the message whose comments open.
 */
class CommentsArguments(val messageId: Int) : ScreenArguments
