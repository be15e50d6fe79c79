package com.elberex.core.services.time

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates as the app shows them.
 */
class ElberexTimeHandler {
    /**
     * The day of [date] (seconds), as 31.12.2024.
     */
    fun getFormattedDate(date: Int): String =
        SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date(date * 1000L))
}
