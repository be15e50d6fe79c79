package com.elberex.core.services.haptics

import android.view.HapticFeedbackConstants
import android.view.View

/**
 * A short vibration that confirms a tap.
 */
class HapticsService {
    fun trigger(view: View) {
        // VIRTUAL_KEY is the system's key-press feedback. The view or system settings may suppress
        // it.
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }
}
