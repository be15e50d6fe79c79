package com.elberex.core.providers

import android.content.Context
import com.elberex.core.R
import com.elberex.core.quantityString
import com.elberex.core.string
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Texts the core builds for list items.
 */
class StringProvider @Inject constructor(private val context: Context) {

    /**
     * points is passed twice: once to pick the plural form, once as the number put into the text.
     */
    fun getPointNumberText(points: Int): String = context.quantityString(R.plurals.common_points_d_text, points, points)

    fun getTestTitle(): String = context.string(R.string.common_tests_title_text)

    fun getInterviewTitle(): String = context.string(R.string.common_surveys_title_text)

    /**
     * The date and hour of a time in milliseconds, such as 05.03.2025 14:30.
     */
    fun getDateAndHourString(timeMs: Long): String =
        SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(Date(timeMs))
}
