/*
 * Builds the screen model for running a task. It fetches a task and, when an attempt id is given,
 * that attempt's answer details, then turns both into a nested ComponentData tree. The top-level
 * tree holds task flags and a ListComponent. The list's first entry is either a description block
 * or a review status block, followed by one entry per task field with any earlier answer merged
 * in. The other suspend methods pass through to the tasks API, the upload service and the
 * favorites service for validation, sending, upload, clearing the new flag and favorites. Services
 * come from the app assembly when the interactor is built; the string and icon providers are
 * fetched only on first use.
 */
package com.elberex.tasks.screens.process

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.CommentsListComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.GeolocationComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorResourceComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsAllowCommentingComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.IsCameraOnlyComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsCompileGeolocationComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.IsFileUploaded
import com.elberex.core.data.IsMultipleChoiceComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsRequiredComponent
import com.elberex.core.data.IsScanEnabledComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TaskSendingGeolocationComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.providers.UserIconProvider
import com.elberex.core.services.FileUploadApiService
import com.elberex.core.services.UploadProgressRequestBody
import com.elberex.core.services.dto.FileUploadResponse
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.taskFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.toBoolean
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.AnswerDetailResponse
import com.elberex.tasks.data.api.response.AnswerDetailsDto
import com.elberex.tasks.data.api.response.AnswerDetailsFieldDto
import com.elberex.tasks.data.api.response.TaskDto
import com.elberex.tasks.data.api.response.TaskFieldDto
import com.elberex.tasks.data.api.response.TaskResponseDto
import com.elberex.tasks.data.api.response.TimeAndLocationRequestPart
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.tasks.services.TasksApiService

import java.net.UnknownHostException

class TaskProcessInteractor: Interactor() {
    /**
     * The four services are resolved eagerly at construction, so the assembly must already hold
     * them when this interactor is created.
     */
    private val apiService: TasksApiService = BaseApp.application.assembly.getInstance(TasksApiService::class.java)
    private val apiUploadService: FileUploadApiService = BaseApp.application.assembly.getInstance(FileUploadApiService::class.java)
    private val networkStateProvider: NetworkStateProvider = BaseApp.application.assembly.getInstance(NetworkStateProvider::class.java)
    private val favoritesService: FavoritesService = BaseApp.application.assembly.getInstance(FavoritesService::class.java)

    /**
     * Lazy, so these providers are looked up only when a mapping first needs a text or an icon
     * stub.
     */
    private val stringProvider: TasksStringProvider by lazy { BaseApp.application.assembly.getInstance(TasksStringProvider::class.java) }
    private val userIconProvider: UserIconProvider by lazy { BaseApp.application.assembly.getInstance(UserIconProvider::class.java) }

    /**
     * The attempt's answers are requested first, then the task, and only the success payload of
     * each response is read. A null attemptId skips the answers call, which makes the first list
     * entry a description instead of a status.
     */
    suspend fun getTaskById(id: Int, attemptId: Int?): ComponentData {
        val answersResponse = if (attemptId == null) null else apiService.getAnswersDetails(attemptId).success
        val taskResponse = apiService.getTaskById(id).success
        return mapTaskDtoToComponent(taskResponse.task, answersResponse)
    }

    private fun mapTaskDtoToComponent(
            dto: TaskDto,
            answersDto: AnswerDetailResponse?,
    ) = ComponentData {
        // With no answer details this is an empty list, so every field maps with a null answer.
        val answerFields = answersDto?.answer?.fields.orEmpty()

        +IdComponent(dto.id)
        // Optional components are added only when their flag or value is present, so the screen
        // checks whether a component exists rather than reading a false or null value.
        if (dto.isNew.toBoolean()) +IsNewComponent
        +TaskSendingGeolocationComponent(
                dto.isRequiredSendingGeolocation.toBoolean(),
                dto.isGeolocationWhenStarting.toBoolean(),
                dto.isGeolocationWhenSending.toBoolean())
        dto.name?.let {
            +TitleComponent(it)
        }
        dto.answersLimitType?.let {
            +TypeStringComponent(it)
        }
        if (dto.isFavorite.toBoolean()) {
            +IsFavoriteComponent
        }
        // Index 0 of this list is the header block; field entries follow in the order the task
        // lists them.
        val components = ArrayList<ComponentData>()
        if (answersDto == null) {
            components.add(0, mapTaskDescription(dto))
        } else {
            components.add(0, mapTaskStatus(answersDto))
        }

        // When the answer limit is reached, no field entries are built and the list holds only the
        // header block.
        if (dto.isAnswersLimitReached.toBoolean()) {
            +IsAnswersLimitReachedComponent
        } else {
            dto.fields?.let { fields ->
                val answerFieldsById = answerFields.associateBy { it.id }
                components.addAll(fields.map { field ->
                    val answerField = answerFieldsById[field.id]
                    mapTaskFieldToComponent(field, answerField)
                })
            }
        }
        +ListComponent(components)
    }

    /**
     * Header block used when an attempt exists: a "status" type, the task name taken from the
     * answer, an indicator, and optionally the reviewer, the review date and a comment.
     */
    private fun mapTaskStatus(response: AnswerDetailResponse) = ComponentData {
        +TypeStringComponent(
                "status"
        )
        +TitleComponent(
                response.answer.task.name.orEmpty()
        )
        // The server's "refinement" status is shown as "rejected"
        +IndicatorComponent(when (response.answer.status) {
            AnswerDetailsDto.checking -> "checking"
            AnswerDetailsDto.refinement -> "rejected"
            AnswerDetailsDto.completed -> "completed"
            AnswerDetailsDto.failed -> "failed"
            else -> "none"
        })

        // At most one reviewer label is added, chosen in this order: deleted-user text, then the
        // reviewer's own name, then admin text, then integration text. A reviewer matching none of
        // these adds nothing.
        response.answer.reviewer?.let {
            if (it.isDeleted.toBoolean()) {
                val components = listOf(ComponentData {
                    +TitleComponent(stringProvider.userDeletedText)
                })

                +CommentsListComponent(components)
            } else if (response.answer.reviewer.name.isNullOrEmpty().not()) {
                val components = listOf(ComponentData {
                    +TitleComponent(response.answer.reviewer.name)
                })

                +CommentsListComponent(components)
            } else if (it.type == "admin") {
                val components = listOf(ComponentData {
                    +TitleComponent(stringProvider.adminText)
                })

                +CommentsListComponent(components)
            } else if (it.type == "integration") {
                val components = listOf(ComponentData {
                    +TitleComponent(stringProvider.integrationText)
                })

                +CommentsListComponent(components)
            }
        }

        // A review date of zero or less counts as not set, and no date line is shown.
        if (response.answer.reviewDate > 0) {
            +DescriptionComponent(
                    stringProvider.getDateWithTimeFirst(
                            response.answer.reviewDate
                    )
            )
        }

        val comment = response.answer.comment
        if (!comment.isNullOrEmpty()) {
            +CommentComponent(
                    comment
            )
        }
    }


    /**
     * Maps one task field and its optional earlier answer into a field entry. Example: a
     * "multiple_choice" field with displayAsDropdown 1 and isMultipleChoiceAllowed 1, answered
     * with option 5, gets type "dropdown_multiple_choice", IsMultipleChoiceComponent and
     * ClickableComponent, and option 5 is marked IsSelectedComponent rather than
     * IsCheckedComponent.
     */
    fun mapTaskFieldToComponent(field: TaskFieldDto, answerField: AnswerDetailsFieldDto?) = ComponentData {
        +IdComponent(field.id)
        // An isRequired of 1 adds IsRequiredComponent here and IsNecessarilyComponent further
        // down; any other value or null adds neither.
        field.isRequired?.let {
            if (it == 1) {
                +IsRequiredComponent
            }
        }
        +TitleComponent(field.name.orEmpty())
        +DescriptionComponent(field.hint.orEmpty())
        +UserInputComponent(answerField?.value.orEmpty())
        // The remapped type feeds only the TypeStringComponent; the checks below still compare
        // against the raw field.type.
        val type = if (field.type == "multiple_choice" && field.displayAsDropdown == 1) "dropdown_multiple_choice" else {field.type.orEmpty()}

        +TypeStringComponent(type)
        if (field.type == "multiple_choice") {
            field.isMultipleChoiceAllowed?.let {
                if (it.toBoolean()) {
                    +IsMultipleChoiceComponent
                }
            }
            // The comment input is offered only for multiple choice fields, prefilled with the
            // earlier answer's comment or an empty string.
            field.isCommentAllowed?.let {
                if (it.toBoolean()) {
                    +IsAllowCommentingComponent
                    +CommentComponent(answerField?.comment.orEmpty())
                }
            }
        }
        field.options?.let { options ->
            +ListComponent(options.map { option ->
                val answerOptions = answerField?.optionIds.orEmpty()
                // Each option gets a type id from the field's multiple-choice flag. If its id is
                // among the answer's optionIds, it also gets a selected marker whose kind depends
                // on dropdown display.
                ComponentData {
                    +IdComponent(option.id)
                    +TitleComponent(option.answer)
                    // 1 - multiple choice, 2 - single choice
                    +TypeIdComponent(if (field.isMultipleChoiceAllowed.toBoolean())
                        1
                    else
                        2)
                    if (answerOptions.contains(option.id)) {
                        when {
                            field.displayAsDropdown == 1 -> {
                                +IsSelectedComponent
                            }
                            else -> {
                                +IsCheckedComponent
                            }
                        }
                    }
                }
            })
        }
        // Datetime fields and dropdowns are opened by tap, so they get a ClickableComponent.
        if (field.type == "datetime" || field.displayAsDropdown == 1) {
            +ClickableComponent()
        }
        field.isRequired?.let {
            if (it == 1) {
                +IsNecessarilyComponent
            }
        }
        field.isScanAvailable?.let {
            if (it == 1) {
                +IsScanEnabledComponent
            }
        }
        if (field.isCameraOnly.toBoolean()) {
            +IsCameraOnlyComponent
        }
        if (field.isCompileGeolocation.toBoolean()) {
            +IsCompileGeolocationComponent
        }
        // A missing latitude or longitude becomes 0.0 rather than dropping the location.
        answerField?.geolocation?.let {
            +GeolocationComponent(Pair(it.lat ?: 0.0, it.lng ?: 0.0))
        }
        answerField?.time?.let {
            +TimestampComponent(it)
        }
        // A path token marks the answer as an uploaded file. The shown name is the value's last
        // path segment without its query, so "a/b/photo.jpg?x=1" gives "photo.jpg". A missing size
        // becomes 0.
        answerField?.pathToken?.let {
            +IsFileUploaded(it)
            val fileName = answerField.value?.substringAfterLast("/")?.substringBefore("?")
            val fileSize = answerField.fileSize ?: 0
            +IsFileComponent(fileName, fileSize)
        }

        // Reviewer comments are shown oldest first, sorted by send time.
        answerField?.reviewerComments?.let { items ->
            +CommentsListComponent(
                    items
                            .sortedBy { it.sendTime }
                            .map { item ->
                                ComponentData {
                                    +IdComponent(item.id)

                                    // For a deleted user the name is kept if present, even when
                                    // blank, and the deleted-user text is used otherwise. For
                                    // other users a null or blank name falls back to admin text.
                                    if (item.user.isDeleted.toBoolean()) {
                                        +TitleComponent(item.user.name ?: stringProvider.userDeletedText)
                                    } else {
                                        +TitleComponent(
                                                item.user.name?.takeIf { it.isNotBlank() } ?: stringProvider.adminText
                                        )
                                    }

                                    +CommentComponent(item.text)
                                    +TimestampComponent(item.sendTime)
                                    // The user type picks the role line and the stub avatar shown
                                    // when the avatar fails. Admin and integration use the admin
                                    // stub; manager and every other type use the user stub. Only
                                    // the three known types get a role line.
                                    when (item.user.type) {
                                        "admin" -> {
                                            +DescriptionComponent(stringProvider.adminText)
                                            +ImageErrorResourceComponent(
                                                    Image(item.user.avatar),
                                                    userIconProvider.adminCircleStub
                                            )
                                        }
                                        "manager" -> {
                                            +DescriptionComponent(stringProvider.managerText)
                                            +ImageErrorResourceComponent(Image(item.user.avatar),
                                                    userIconProvider.userCircleStub
                                            )
                                        }
                                        "integration" -> {
                                            +DescriptionComponent(stringProvider.integrationText)
                                            +ImageErrorResourceComponent(
                                                    Image(item.user.avatar),
                                                    userIconProvider.adminCircleStub
                                            )

                                        }
                                        else -> {
                                            +ImageErrorResourceComponent(
                                                    Image(item.user.avatar),
                                                    userIconProvider.userCircleStub
                                            )
                                        }
                                    }
                                }
                            }
            )
        }
    }

    /**
     * Header block used when there is no attempt: a "description" type, the description text,
     * image, progress and the limit flag.
     */
    fun mapTaskDescription(dto: TaskDto) = ComponentData {
        +TypeStringComponent(
                "description"
        )
        // The description is optional. Progress takes answersCount and answersLimit as floats,
        // with a missing value as 0; for example, 3 of 10 answers gives 3f and 10f.
        dto.description?.let {
            +DescriptionComponent(it)
        }
        +dto.image?.let { image -> ImageComponent(image) }
        +ProgressComponent((dto.answersCount?.toFloat() ?: 0f), (dto.answersLimit?.toFloat() ?: 0f))
        if (dto.isAnswersLimitReached.toBoolean()) {
            +IsAnswersLimitReachedComponent
        }
    }

    /**
     * A null value is sent as an empty string, and the server bean is returned as is for the
     * caller to read.
     */
    suspend fun isFieldValid(taskId: Int, fieldId: Int, value: String?): BaseElberexBean<Int, Any?> {
        return apiService.validateField(taskId, fieldId, value.orEmpty())
    }

    suspend fun sendAnswers(
        id: Int,
        attemptId: Int?,
        fields: Map<Int, Answer>?,
        timeAndLocationRequestPart: TimeAndLocationRequestPart?,
    ): BaseElberexBean<TaskResponseDto, List<Int>> {
        // A null answer map is sent as an empty map; attemptId and the time and location part go
        // through unchanged.
        return apiService.sendAnswers(id, attemptId, fields.orEmpty(), timeAndLocationRequestPart)
    }

   /**
    * While offline the call does nothing, so the new flag stays set on the server until a later
    * online call.
    */
   suspend fun clearIsNew(id: Int) {
       if (isOnline()) {
           apiService.clearIsNew(id)
       }
    }

    fun isOnline() = networkStateProvider.isConnected()

    /**
     * Declared to throw UnknownHostException so Java callers see it; the path and progress
     * listener pass straight to the upload service.
     */
    @Throws(UnknownHostException::class)
    suspend fun fileUpload(id: Int, filePath: String?, listener: UploadProgressRequestBody.ProgressListener?): BaseElberexBean<FileUploadResponse, Any> {
        return apiUploadService.uploadFile(id, filePath, listener)
    }

    suspend fun setFavorite(id: Int?, name: String?, image: Image?, isFavorite: Boolean) {
        // A null id becomes 0 and a null name becomes an empty string before the favorite is built
        // and handed to the favorites service.
        val favoriteBean = taskFavorite(id ?: 0, name ?: "", image, isFavorite)
        favoritesService.updateFavorite(favoriteBean)
    }

    /**
     * Reads the time from the server through the tasks API, not from the device clock.
     */
    suspend fun getTimeInMillis() = apiService.getTimeInMillis()
}
