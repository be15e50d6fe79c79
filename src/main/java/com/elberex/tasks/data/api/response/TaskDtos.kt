package com.elberex.tasks.data.api.response

import com.elberex.commonresources.data.api.Image

/*
 * The backend's tasks and answers, as its JSON names them. Flags are 1 or 0.
 */

class TaskResponseDto(val task: TaskDto)

/**
 * Every field except id may be absent from the JSON and stays null. answersLimitType is "day",
 * "week" or "month" for the texts of TasksStringProvider.getRelativeDate.
 */
class TaskDto(
    val id: Int,
    val name: String?,
    val description: String?,
    val image: Image?,
    val isNew: Int?,
    val isFavorite: Int?,
    val isRequiredSendingGeolocation: Int?,
    val isGeolocationWhenStarting: Int?,
    val isGeolocationWhenSending: Int?,
    val isAnswersLimitReached: Int?,
    val answersLimitType: String?,
    val answersCount: Int?,
    val answersLimit: Int?,
    val fields: List<TaskFieldDto>?
)

class TaskFieldDto(
    val id: Int,
    val name: String?,
    val hint: String?,
    /** "text", "number", "phone", "email", "datetime", "multiple_choice", "file" or "image". */
    val type: String?,
    val isRequired: Int?,
    val displayAsDropdown: Int?,
    val isMultipleChoiceAllowed: Int?,
    val isCommentAllowed: Int?,
    val isScanAvailable: Int?,
    val isCameraOnly: Int?,
    val isCompileGeolocation: Int?,
    val options: List<TaskFieldOptionsDto>?
)

/**
 * Unlike the task's fields, an option always has an answer text.
 */
class TaskFieldOptionsDto(val id: Int, val answer: String)

/** The details of an answer (attempt). */
class AnswerDetailResponse(val answer: AnswerDetailsDto)

/**
 * isDeleted is a 1 or 0 flag, like the others.
 */
class ReviewerData(val isDeleted: Int?, val name: String?, val type: String?)

class ReviewerCommentItem(val id: Int, val sendTime: Long, val text: String, val user: ReviewerCommentUser)

class ReviewerCommentUser(val isDeleted: Int?, val name: String?, val type: String?, val avatar: String?)

class GeolocationDto(val lat: Double?, val lng: Double?)

class TaskBean(val id: Int, val categoryId: Int, val name: String?)

/**
 * The page comes in success; error is left untyped.
 */
class AnswersResponse(val success: AnswersPage?, val error: Any?) {
    class AnswersPage(val answers: List<AnswerDto>?, val meta: Meta)
    /**
     * hasChangedStatuses is a 1 or 0 flag; pagination is kept as a loose map and read by key.
     */
    class Meta(val hasChangedStatuses: Int?, val pagination: Map<String, Any>?)
}

/**
 * Loose maps: their entries are read by key, not by type.
 */
class TasksResponse(val success: Map<String, Any>?)

class CategoriesDto(val categories: List<Map<String, Any>>?)

class ImprovementCountDto(val count: Int)

class TimeResponse(val timestamp: Long)

/*
 * What the app sends.
 */

/** One field's answer: the text or file token, the chosen options, the comment, the photo's time and place. */
class Answer(
    val value: String?,
    val fileSize: Long?,
    val optionIds: List<Int>?,
    val comment: String?,
    val time: Long?,
    val geolocation: Geolocation?
)

/**
 * Same shape as GeolocationDto, but this one is sent rather than received.
 */
class Geolocation(val lat: Double?, val lng: Double?)

/**
 * Start time and start position, plus the position at sending; each part may be null.
 */
class TimeAndLocationRequestPart(
    val startTime: Long?,
    val startGeolocation: Geolocation?,
    val sendGeolocation: Geolocation?
)
