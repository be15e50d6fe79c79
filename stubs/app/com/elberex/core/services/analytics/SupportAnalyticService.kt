/*
 * Stand-in for the analytics service: each event is only written to the log.
 */
package com.elberex.core.services.analytics

import android.util.Log

class SupportAnalyticService {

    fun sendContactSupportByMailEvent() = log("contact_support_by_mail")

    fun sendHotLineCallEvent() = log("hot_line_call")

    fun sendSupportChatOpenEvent() = log("support_chat_open")

    fun sendTelegramOpenedEvent() = log("telegram_opened")

    fun sendClickFaqEvent() = log("click_faq")

    private fun log(event: String) {
        Log.i("Analytics", event)
    }
}
