/*
 * Holds one answer's full detail: its status, timestamps, optional reviewer and comment, its task
 * and its answered fields, with four status strings in the companion.
 */
package com.elberex.tasks.data.api.response

class AnswerDetailsDto(
    val id: Int,
    val status: String,
    val createdAt: Long,
    val reviewDate: Long,
    val comment: String?,
    val reviewer: ReviewerData?,
    val task: TaskDto,
    val fields: List<AnswerDetailsFieldDto>
) {

    companion object {
        const val checking = "checking"
        const val completed = "completed"
        const val failed = "failed"
        const val refinement = "refinement"
    }
}
