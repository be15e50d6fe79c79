/*
 * Stand-in for the app store's rate-the-app prompt: a negative experience is only logged.
 */
package com.elberex.core.services.rate_app

import android.util.Log

class RateAppService {

    fun onNegativeEvent() {
        Log.i("RateApp", "negative event")
    }
}
