package com.elberex.core.experemental.screens.notification

import com.elberex.common_utils.notification.Message
import com.elberex.core.R
import java.io.IOException

/**
 * Messages shared by all screens.
 */
object CommonMessage {
    /**
     * Shown for any IOException, including timeouts and lost connections.
     */
    class NoNetworkError : Message.Resource(R.string.common_internet_connect_error_alert_text)

    class ServerError : Message.Resource(R.string.common_internal_server_error_alert_text)

    /**
     * A network failure reads as no network, anything else as a server error.
     */
    fun error(t: Throwable): Message = if (t is IOException) NoNetworkError() else ServerError()
}
