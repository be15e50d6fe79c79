/*
 * Network data object for one module entry. It has a required integer id and nullable type, title,
 * availability, order, default settings map, link and icon. The companion's string constants are
 * the values to compare type against.
 */
package com.elberex.common.features.configuration.configuration.data.network.modules

class ModuleDto(
        val id: Int,
        val type: String?,
        val title: String?,
        var available: Boolean?,
        val order: Int?,
        val defaultSettings: HashMap<String, Any>?,
        val link: String?,
        val icon: ModuleIcon?
){

    companion object{

        /**
         * Several constant names differ from their strings, for example TYPE_INFO is "infos" and
         * TYPE_LINK is "company_links".
         */
        const val TYPE_MATERIALS = "materials"
        const val TYPE_KPI = "kpi"
        const val TYPE_DASHBOARD = "dashboard"
        const val TYPE_TEAM = "team"
        const val TYPE_EVENTS = "events"
        const val TYPE_TASKS = "tasks"
        const val TYPE_MESSAGES = "messages"
        const val TYPE_SHOP = "shop"
        const val TYPE_ACHIEVEMENTS = "achievements"
        const val TYPE_EVALUATIONS = "evaluations"
        const val TYPE_INFO = "infos"
        const val TYPE_RESULTS = "results"
        const val TYPE_FORMS = "forms"
        const val TYPE_DISCOVERS = "discovers"
        const val TYPE_CERTIFICATES = "certificates"
        const val TYPE_LINK = "company_links"
        const val TYPE_PERSONAL_DATA = "personal_data"
        const val TYPE_REGISTRATION = "registration"
        const val TYPE_LEARNING_PROGRAMS = "learning_programs"
        const val TYPE_COMPETENCIES = "competencies"
        const val TYPE_EXTERNAL_STATISTIC = "external_statistic"
    }
}
