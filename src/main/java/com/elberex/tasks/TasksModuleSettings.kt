package com.elberex.tasks

import com.google.gson.annotations.SerializedName

/**
 * The tasks module's settings of the configuration.
 */
class TasksModuleSettings(
    @SerializedName("is_history_enabled") val isHistoryEnabled: Boolean = false
)
