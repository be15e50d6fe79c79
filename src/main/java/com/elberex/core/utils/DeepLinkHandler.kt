package com.elberex.core.utils

import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView
import javax.inject.Inject

/**
 * Shows a text whose links open on tap: the app's own addresses in the app, others outside.
 */
class DeepLinkHandler @Inject constructor() {
    fun handle(textView: TextView, text: Spanned) {
        textView.text = text
        // Without this, the spans look like links but taps do nothing.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
