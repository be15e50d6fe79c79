package com.elberex.common_utils.notification

import android.content.Context

/**
 * A dialog a view model asks its screen to show.
 */
abstract class Dialog {
    /**
     * The dialog is built only when shown, with the context passed in at that time.
     */
    abstract fun create(context: Context): android.app.Dialog
}
