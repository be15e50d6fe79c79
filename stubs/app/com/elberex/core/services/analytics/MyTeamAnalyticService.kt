/*
 * Stand-in for the analytics service of my team: each event is only written to the log.
 */
package com.elberex.core.services.analytics

import android.util.Log

class MyTeamAnalyticService {

    fun sendSearchClick(contentType: String) = Log.i("Analytics", "team_search_click $contentType")

    fun sendFilterClick(contentType: String) = Log.i("Analytics", "team_filter_click $contentType")
}
