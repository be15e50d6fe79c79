package com.elberex.authorization.data.models

/**
 * One way to get help: its [type] (see LoginHelpAdapter), the contact or text it shows, and the
 * count of unread messages for the chat.
 */
class SupportItemModel(val type: String, val text: String? = null, var count: Int = 0)
