package com.elberex.core.screens.support_chooser

import android.content.Context
import android.content.Intent
import android.net.Uri
import javax.inject.Inject

/**
 * Opens a chat with the [telegram] account, in the Telegram app or the browser.
 */
class TelegramAppLauncher @Inject constructor(private val context: Context) {

    fun start(telegram: String, withChooser: Boolean) {
        // A leading @ is dropped, so "@name" and "name" open the same chat. The https link also
        // works without the app.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/${telegram.removePrefix("@")}"))
        launch(context, intent, withChooser)
    }
}
