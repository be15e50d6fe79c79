/*
 * Answers the tasks main screen's questions about module state: whether history is enabled in the
 * module's default settings, and how many new tasks and new task answers exist for this module.
 * Both counts go to the shared new-count service, keyed by the current module configuration's id.
 */
package com.elberex.tasks.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.getModuleConfiguration
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.services.isnew.IsNewCountInteractor
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.TasksModuleSettings

class TasksMainInteractor : Interactor() {

    private val isNewCountInteractor = BaseApp.getApplication().assembly.getInstance(IsNewCountInteractor::class.java)

    fun isHistoryAvailable(): Boolean {
        val moduleConfiguration = getModuleConfiguration()
        val moduleSettingsParser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
        // Default settings are round-tripped through JSON to map them onto the typed settings class
        val settings = moduleSettingsParser.gson.fromJson(
            moduleSettingsParser.gson.toJson(moduleConfiguration.defaultSettings),
            TasksModuleSettings::class.java
        )
        // If the parser yields null, for example when the default settings serialize to JSON null,
        // history is treated as disabled.
        return settings?.isHistoryEnabled ?: false
    }

    fun getTasksCount(): Int {
        return isNewCountInteractor.getTasksIsNewCount(getModuleConfiguration().id)
    }

    fun getTaskAnswersCount(): Int {
        return isNewCountInteractor.getTaskAnswersIsNewCount(getModuleConfiguration().id)
    }
}
