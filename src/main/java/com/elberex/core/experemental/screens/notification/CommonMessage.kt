package com.elberex.core.experemental.screens.notification

import com.elberex.common_utils.notification.Message
import com.elberex.core.R

/**
 * Messages shared by all screens.
 */
object CommonMessage {
    class NoNetworkError : Message.Resource(R.string.common_internet_connect_error_alert_text)
}
