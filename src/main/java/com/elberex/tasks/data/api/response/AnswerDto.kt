/*
 * Summary form of an answer carrying Int flags for comment and status change, with the same four
 * status constants as AnswerDetailsDto.
 */
package com.elberex.tasks.data.api.response

class AnswerDto(
    val id: Int,
    val status: String,
    val createdAt: Long,
    val hasComment: Int,
    val hasStatusChanged: Int,
    val task: TaskBean
) {

    companion object {
        const val checking = "checking"
        const val completed = "completed"
        const val failed = "failed"
        const val refinement = "refinement"
    }
}
