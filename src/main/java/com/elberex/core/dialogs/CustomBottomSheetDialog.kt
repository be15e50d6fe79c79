package com.elberex.core.dialogs

import android.content.Context
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A sheet that slides up from the bottom of the screen with the given content.
 */
class CustomBottomSheetDialog(context: Context) : BottomSheetDialog(context) {

    class Builder(private val context: Context) {
        private var view: View? = null
        private var cancelable = true
        private var closable = true

        fun view(view: View) = apply { this.view = view }

        fun cancelable(value: Boolean) = apply { cancelable = value }

        /** Whether dragging the sheet down closes it. */
        fun closable(value: Boolean) = apply { closable = value }

        fun build() = CustomBottomSheetDialog(context).apply {
            // Without a view the sheet is shown empty.
            view?.let { setContentView(it) }
            setCancelable(cancelable)
            // When not hideable, dragging down cannot dismiss the sheet; cancelable still governs
            // the back key and taps outside.
            behavior.isHideable = closable
        }
    }
}
