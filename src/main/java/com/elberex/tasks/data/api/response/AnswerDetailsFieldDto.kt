/*
 * Describes one answered field; every property except id, type and name is nullable, so readers
 * must handle missing values, files, options, comments, geolocation and time.
 */
package com.elberex.tasks.data.api.response

class AnswerDetailsFieldDto(
    val id: Int,
    val type: String,
    val name: String,
    val value: String?,
    val fileSize: Long?,
    val pathToken: String?,
    val options: List<TaskFieldOptionsDto>?,
    val optionIds: List<Int>?,
    val isMultipleChoiceAllowed: Int?,
    val comment: String?,
    val reviewerComments: List<ReviewerCommentItem>?,
    val geolocation: GeolocationDto?,
    val time: Long?
)
