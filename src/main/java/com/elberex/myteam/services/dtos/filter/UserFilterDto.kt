/*
 * Carries one saved user filter from the service: its name, its FilterDataDto contents in value,
 * an order string and an isDefault flag sent as an Int rather than a Boolean. The companion lists
 * filter name strings for team report and team materials screens.
 */
package com.elberex.myteam.services.dtos.filter

import com.google.gson.annotations.SerializedName

/**
 * Данные сервиса об фильтре пользователя
 */
class UserFilterDto(
    @SerializedName("name") val name: String?,
    @SerializedName("value") val value: FilterDataDto?,
    @SerializedName("order") val order: String?,
    @SerializedName("is_default") val isDefault: Int?
) {
    companion object {
        const val FILTER_TEAM_REPORT_TESTS_AVERAGE_PASSING = "team_report_tests_average_passing"
        const val FILTER_TEAM_REPORT_MATERIALS_PASSING = "team_report_materials_passing"
        const val FILTER_TEAM_REPORT_USER_ACTIVITY = "team_report_user_activity"
        const val FILTER_TEAM_MATERIALS = "team_materials"
        const val FILTER_TEAM_USER_MATERIALS = "team_user_materials"
        /**
         * The suffixes of these materials constants equal the material type strings in
         * MaterialsMaterialDto.
         */
        const val FILTER_TEAM_MATERIALS_LEARNING_PROGRAMS = "team_materials_learning_programs"
        const val FILTER_TEAM_MATERIALS_TESTS = "team_materials_tests"
        const val FILTER_TEAM_MATERIALS_INTERVIEWS = "team_materials_interviews"
        const val FILTER_TEAM_MATERIALS_TASKS = "team_materials_tasks"
        const val FILTER_TEAM_MATERIALS_EVENTS = "team_materials_events"
    }
}
