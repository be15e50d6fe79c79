/*
 * Loads one page of task answers from the tasks API, filtered by category ids and statuses, and
 * turns the response into domain models. Each answer DTO becomes an AnswerModel with a normalized
 * status and a reduced TaskModel holding only id, category and name. The response meta becomes a
 * MetaAnswersModel. Callers pass Arguments and get back a Result pairing the items with that meta.
 */
package com.elberex.tasks.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.toBoolean
import com.elberex.tasks.data.api.response.AnswerDto
import com.elberex.tasks.data.models.AnswerModel
import com.elberex.tasks.data.models.MetaAnswersModel
import com.elberex.tasks.data.models.TaskModel
import com.elberex.tasks.services.TasksApiService

internal class GetHistoryTasksUseCase(
        private val tasksApiService: TasksApiService
) : UseCase<GetHistoryTasksUseCase.Arguments, GetHistoryTasksUseCase.Result>() {

    override suspend fun execute(args: Arguments): Result {

        // The service call takes arrays, so both lists are copied into arrays here; an empty list
        // gives an empty array.
        val response = tasksApiService.getAnswersByPage(args.categoryIds.toTypedArray(), args.page, args.statuses.toTypedArray())
        val responseSuccess = response.success

        return if (responseSuccess != null) {

            // A missing answers list gives an empty item list rather than null, while meta is
            // still read from the response.
            val answers = responseSuccess.answers?.map {
                // Server status "refinement" is shown as "rejected"; unknown statuses become "none"
                val status = when (it.status) {
                    AnswerDto.completed, AnswerDto.failed, AnswerDto.checking -> it.status
                    AnswerDto.refinement -> "rejected"
                    else -> "none"
                }

                val task = TaskModel(
                        id = it.task.id,
                        categoryId = it.task.categoryId,
                        name = it.task.name,
                )

                AnswerModel(
                        id = it.id,
                        status = status,
                        createdAt = it.createdAt,
                        hasComment = it.hasComment.toBoolean(),
                        hasStatusChanged = it.hasStatusChanged.toBoolean(),
                        task = task
                )
            } ?: emptyList()

            val meta = MetaAnswersModel(
                    hasChangedStatuses = responseSuccess.meta.hasChangedStatuses,
                    pagination = responseSuccess.meta.pagination
            )

            Result(answers, meta)
        } else {
            // When the response carries no success payload, callers get no items and a default
            // MetaAnswersModel instead of an error.
            Result(emptyList(), MetaAnswersModel())
        }

    }

    class Result(
            val items: List<AnswerModel>,
            val meta: MetaAnswersModel
    )

    class Arguments(
            val categoryIds: List<Int>,
            val statuses: List<String>,
            val page: Int
    )
}
