package com.elberex.tasks.providers

import android.content.Context
import com.elberex.tasks.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * The texts of the tasks screens that depend on data.
 */
class TasksStringProvider @Inject constructor(private val context: Context) {

    val userDeletedText: String get() = context.getString(R.string.tasks_user_deleted_text)
    val adminText: String get() = context.getString(R.string.tasks_admin_text)
    val integrationText: String get() = context.getString(R.string.tasks_integration_text)
    val managerText: String get() = context.getString(R.string.tasks_manager_text)

    /** "14:05, 21.03.2026" for a time in milliseconds. */
    fun getDateWithTimeFirst(timeMs: Long): String =
        SimpleDateFormat("HH:mm, dd.MM.yyyy", Locale.getDefault()).format(Date(timeMs))

    /** When the user may answer again, by the period of the task's answer limit. */
    fun getRelativeDate(limitType: String): String = context.getString(
        when (limitType) {
            "day" -> R.string.tasks_come_back_tomorrow_text
            "week" -> R.string.tasks_come_back_next_week_text
            "month" -> R.string.tasks_come_back_next_month_text
            else -> R.string.tasks_answers_limit_reached_text
        }
    )

    /** "1.5 of 5.0 MB" uploaded. */
    fun getDownloadText(uploadedMb: Float, totalMb: Float): String =
        context.getString(R.string.tasks_upload_progress_text, uploadedMb, totalMb)
}
