/*
 * Loads the task for the presenter's current task id and attempt id through the interactor,
 * returning its component data.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.data.ComponentData

/**
 * Скачиватель/перезагрузчик задания
 */
internal class TaskReloader(private val presenter: TaskProcessPresenter) {
    /**
     * Загрузить задание
     */
    suspend fun loadTask(): ComponentData {
        return presenter.interactor.getTaskById(presenter.arguments.id, presenter.arguments.attemptId)
    }
}
