/*
 * Stand-in for the analytics service: each event of the messages module is only written to the log.
 */
package com.elberex.core.services.analytics

import android.util.Log

class MessagesAnalyticService {

    fun sendImageShowEvent() = log("message_image_show")

    fun sendMarkDownOpenEvent() = log("message_markdown_open")

    fun sendHtmlOpenEvent() = log("message_html_open")

    fun sendMessageViewCommentsBtnEvent() = log("message_view_comments")

    fun sendShareClick() = log("message_share")

    private fun log(event: String) {
        Log.i("Analytics", event)
    }
}
