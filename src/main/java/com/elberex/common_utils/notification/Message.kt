package com.elberex.common_utils.notification

import androidx.annotation.StringRes

/**
 * A short message shown to the user.
 */
open class Message {
    open class Text(val string: String) : Message()

    /**
     * Carries only the string resource id; the text is resolved by whatever shows the message.
     */
    open class Resource(@StringRes val stringId: Int) : Message()
}
