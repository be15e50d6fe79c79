/*
 * Stand-in for the analytics service: each event of the results module is only written to the log.
 */
package com.elberex.results

import android.util.Log

class ResultsAnalyticsService {

    fun sendCertificateOpenEvent() = Log.i("Analytics", "certificate_open")
}
