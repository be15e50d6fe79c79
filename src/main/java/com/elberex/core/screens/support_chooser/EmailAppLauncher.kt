/*
 * Opens a new e-mail to an address with a subject, through launch, which TelegramAppLauncher also
 * uses.
 */
package com.elberex.core.screens.support_chooser

import android.content.Context
import android.content.Intent
import android.net.Uri
import javax.inject.Inject

/**
 * Opens an e-mail app with a new letter to [mail].
 */
class EmailAppLauncher @Inject constructor(private val context: Context) {

    fun start(subject: String, withChooser: Boolean, mail: String) {
        // ACTION_SENDTO with a mailto address limits the targets to apps that handle mailto.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$mail"))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
        launch(context, intent, withChooser)
    }
}

internal fun launch(context: Context, intent: Intent, withChooser: Boolean) {
    val target = if (withChooser) Intent.createChooser(intent, null) else intent
    // NEW_TASK is added because the start goes through the injected Context, which need not be an
    // Activity.
    context.startActivity(target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
