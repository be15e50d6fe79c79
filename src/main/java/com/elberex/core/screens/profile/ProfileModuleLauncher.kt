package com.elberex.core.screens.profile

import android.util.Log

/**
 * Opens the user's profile, which is outside this part of the app: the request is only logged.
 */
class ProfileModuleLauncher {
    fun startProfile() {
        // Nothing is opened. The call only writes an info line to the log.
        Log.i("ProfileModuleLauncher", "profile requested")
    }
}
