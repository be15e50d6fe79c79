/*
 * Stand-in for the tasks analytics service: each event is only written to the log.
 */
package com.elberex.tasks.services

import android.util.Log

class TasksAnalyticService {

    fun sendTaskDetailsOpenEvent() = log("task_details_open")
    fun sendTasksExpiredLimitOpenEvent() = log("tasks_expired_limit_open")
    fun sendAnswerSendEvent() = log("answer_send")
    fun sendActionSendImprovementAnswer() = log("send_improvement_answer")
    fun sendScanOpenClickEvent() = log("scan_open_click")
    fun sendTaskAddToFavoriteAction() = log("task_add_to_favorite")
    fun sendShareClick() = log("share_click")
    fun sendTaskDescriptionOpenEvent() = log("task_description_open")
    fun sendActionSwitchOffGpsOnStartSettingsEvent() = log("gps_off_on_start_settings")
    fun sendActionSwitchOffGpsAtPictureSettingsEvent() = log("gps_off_at_picture_settings")
    fun sendActionSwitchOffGpsWhileSendingTaskSettingsEvent() = log("gps_off_while_sending_settings")
    fun sendActionSwitchOffGpsOnStartExitEvent() = log("gps_off_on_start_exit")
    fun sendActionSwitchOffGpsAtPictureExitEvent() = log("gps_off_at_picture_exit")
    fun sendActionSwitchOffGpsWhileSendingExitEvent() = log("gps_off_while_sending_exit")
    fun sendActionAccessDeniedSettingsEvent() = log("access_denied_settings")
    fun sendActionAccessDeniedExitEvent() = log("access_denied_exit")
    fun sendActionServerNotRespondingWindowEvent() = log("server_not_responding_window")
    fun sendActionNoGeolocationDataWindowEvent() = log("no_geolocation_data_window")
    fun sendAskGpsWindowEvent(title: String) = log("ask_gps_window", title)
    fun sendAskGpsSwitchonEvent(title: String) = log("ask_gps_switch_on", title)
    fun sendAskGpsCancelEvent(title: String) = log("ask_gps_cancel", title)
    fun sendGeolocationFakeEvent(title: String) = log("geolocation_fake", title)

    private fun log(event: String, title: String? = null) {
        Log.i("Analytics", if (title == null) event else "$event: $title")
    }
}
