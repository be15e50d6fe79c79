/*
 * Shows a Snackbar on the given view for the chosen length. The resource form resolves its text
 * through the view's context and then calls the text form.
 */
package com.elberex.core.services

import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

/**
 * Shows short messages at the bottom of the screen.
 */
object Notifier {

    enum class Length(val duration: Int) {
        SHORT(Snackbar.LENGTH_SHORT),
        LONG(Snackbar.LENGTH_LONG)
    }

    fun notify(view: View, text: String, length: Length) {
        Snackbar.make(view, text, length.duration).show()
    }

    fun notify(view: View, @StringRes text: Int, length: Length) {
        notify(view, view.context.getString(text), length)
    }
}
