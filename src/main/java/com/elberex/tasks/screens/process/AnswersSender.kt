/*
 * Sends the collected answers for the current task attempt through the presenter's interactor,
 * with optional time-and-location data; the task id and attempt id are read from the presenter's
 * screen arguments on each call, not captured at construction.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.TaskResponseDto
import com.elberex.tasks.data.api.response.TimeAndLocationRequestPart

/**
 * Отправитель ответов
 */
internal class AnswersSender(
    private val presenter: TaskProcessPresenter,
    private val fields: Map<Int, Answer>,
    private val timeAndLocationRequestPart: TimeAndLocationRequestPart?
) {
    /**
     * Отправить ответы
     */
    suspend fun sendAnswers(): BaseElberexBean<TaskResponseDto, List<Int>> {
        return presenter.interactor.sendAnswers(
            presenter.arguments.id,
            presenter.arguments.attemptId,
            fields,
            timeAndLocationRequestPart
        )
    }
}
