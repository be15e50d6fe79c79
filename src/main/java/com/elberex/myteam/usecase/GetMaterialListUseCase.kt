/*
 * Loads one page of a manager's materials from MyTeamApiService and turns each
 * MaterialsMaterialDto into a MaterialItemModel with progress counts, module and deadline figures.
 * execute makes one API call, builds items from response.success and reads the page count from the
 * pagination meta. convertDtoTypeToModelType renames "tasks" to "task" and leaves other strings
 * unchanged.
 */
package com.elberex.myteam.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.myteam.data.models.MaterialItemModel
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.dtos.materials.MaterialsMaterialDto

class GetMaterialListUseCase(private val api: MyTeamApiService) :
    UseCase<GetMaterialListUseCase.Arguments, GetMaterialListUseCase.Result>() {
    data class Arguments(
        val page: Int,
        val moduleId: Int,
        val contentType: String,
        val managerId: Int,
        val query: String
    )

    data class Result(
        val items: List<MaterialItemModel>,
        val pages: Int,
    )

    override suspend fun execute(args: Arguments): Result {
        val response = api.getMaterials(
            page = args.page,
            moduleId = args.moduleId,
            contentType = args.contentType,
            managerId = args.managerId,
            query = args.query
        )
        /**
         * A null success list gives empty items rather than an error.
         */
        val items = response.success?.map { dto ->
            val isTask = args.contentType == "task"

            val notStarted: Int
            val success: Int
            val fail: Int
            val totalCount: Int

            // isTask holds only when contentType is exactly "task"; then only accepted and
            // assigned are used, so accepted 3 and assigned 10 give success 3, total 10, and
            // notStarted and fail 0.
            if (isTask) {
                notStarted = 0
                fail = 0
                success = dto.progress?.accepted ?: 0 // Завершено
                totalCount = dto.progress?.assigned ?: 0
            } else {
                notStarted = dto.progress?.notStarted ?: 0
                fail = dto.progress?.fail ?: 0
                success = dto.progress?.success ?: 0
                // The total is the sum of the three counts, e.g. 2 + 1 + 5 = 8.
                totalCount = notStarted + fail + success
            }

            // Missing program data or deadline counts fall back to zero.
            val deadlineApproaching = dto.learningProgram?.deadlineCompletion?.approaching ?: 0
            val deadlineOverdued = dto.learningProgram?.deadlineCompletion?.overdue ?: 0

            MaterialItemModel(
                id = dto.id,
                type = convertDtoTypeToModelType(dto.type ?: ""),
                title = dto.name ?: "",
                progress = MaterialItemModel.Progress(
                    notStarted = notStarted,
                    fail = fail,
                    success = success,
                    totalCount = totalCount
                ),
                module = MaterialItemModel.Module(
                    id = dto.moduleId,
                    title = dto.moduleName ?: ""
                ),
                deadline = MaterialItemModel.Deadline(
                    deadlineApproaching = deadlineApproaching,
                    deadlineOverdued = deadlineOverdued
                )
            )
        } ?: emptyList()
        /**
         * Without pagination data, the result reports one page.
         */
        return Result(items, response.meta?.pagination?.pagesCount ?: 1)
    }

    /**
     * Only TYPE_TASKS changes; every other listed constant maps to the same string, and unknown or
     * empty types pass through as they are.
     */
    private fun convertDtoTypeToModelType(type: String) =
        when (type) {
            MaterialsMaterialDto.TYPE_LEARNING_PROGRAM -> "learning_programs"
            MaterialsMaterialDto.TYPE_TASKS -> "task"
            MaterialsMaterialDto.TYPE_INTERVIEW -> "interviews"
            MaterialsMaterialDto.TYPE_TEST -> "tests"
            MaterialsMaterialDto.TYPE_EVENT -> "events"
            else -> type
        }
}
