package com.elberex.tasks.deeplinks

import com.elberex.core.parser.Deeplink

/**
 * The tasks module's web addresses: `tasks` (the tasks home),
 * `tasks/<module id>/tasks[/<task id>]` (the tasks tab, or a task) and
 * `tasks/<module id>/history[/<answer id>]` (the answers tab, or an answer).
 */
object WebUrlConsts {
    const val MODULE = "tasks"
    const val DOMAIN = "https://elberex.example/"

    enum class Tab(val path: String) {
        TASKS("tasks"),
        HISTORY("history")
    }
}

class TasksDeeplinkData(val tab: WebUrlConsts.Tab?, val taskId: Int?)

class TasksParser {
    /** Without a tab the address opens the tasks tab. */
    fun parse(deeplink: Deeplink): TasksDeeplinkData {
        val path = deeplink.path
        // Segments are module, module id, tab and id. For example, tasks/7/history/12 gives
        // HISTORY and 12. An unknown tab after an id gives no tab.
        val tab = path.getOrNull(2)?.let { segment -> WebUrlConsts.Tab.entries.firstOrNull { it.path == segment } }
            ?: WebUrlConsts.Tab.TASKS.takeIf { path.size <= 2 }
        // An id that is missing or not a number gives null.
        return TasksDeeplinkData(tab, path.getOrNull(3)?.toIntOrNull())
    }
}

class TasksFormatterArguments(val moduleId: Int, val tab: WebUrlConsts.Tab, val id: Int)

class TasksFormatter {
    /**
     * The id is always written, for example tasks/7/tasks/12 after the domain.
     */
    fun formatWebUrl(arguments: TasksFormatterArguments): String =
        "${WebUrlConsts.DOMAIN}${WebUrlConsts.MODULE}/${arguments.moduleId}/${arguments.tab.path}/${arguments.id}"
}
