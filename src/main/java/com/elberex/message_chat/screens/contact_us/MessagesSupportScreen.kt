package com.elberex.message_chat.screens.contact_us

import com.elberex.core.experemental.screens.AndroidScreen

/**
 * The "contact us" tab, outside this part of the app: only the route's and the tab's target.
 */
class MessagesSupportScreen : AndroidScreen()
