/*
 * Converts network response objects for the team feature into display models: employee list beans,
 * interview question models, answer groups keyed by status, and ComponentData cards built from
 * typed components. Each public method works on its own. The list methods run each DTO through a
 * per-type Validator, drop the ones that fail, and map the rest one by one. Material and user
 * cards carry a StatusComponent whose first entry splitByStatus later reads to group cards into
 * sections in a requested status order. Helper services are resolved lazily from the application
 * assembly. Material type codes are checked against known values and become the screen type
 * strings that decide which components a card gets.
 */
package com.elberex.myteam.services

import com.elberex.attestation.data.InterviewMcqQuestion
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.common_api.data.network.ImageDto
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.core.toBoolean
import com.elberex.core.toImage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AttemptsComponent
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DeadlineTimeComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageOptionsComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsNonClickableComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.PointsFromMaxPointsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.StringOptionsComponent
import com.elberex.core.data.TimeComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.providers.UserIconProvider
import com.elberex.core.services.synchronization.synchronizer.validation.ReflectiveClassChecker
import com.elberex.core.services.synchronization.synchronizer.validation.Validator
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.utils.StringUtils
import com.elberex.myteam.MyTeamDeadlineDictionary
import com.elberex.myteam.data.beans.AnswerStatus
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.data.beans.EmployeesProgress
import com.elberex.myteam.data.beans.Question
import com.elberex.myteam.services.dtos.answers.AnswersResponse
import com.elberex.myteam.services.dtos.answers.ImageOption
import com.elberex.myteam.services.dtos.answers.QuestionDto
import com.elberex.myteam.services.dtos.answers.StringOption
import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsMaterialDto
import com.elberex.myteam.services.dtos.employees.EmployeesEmployeeDto
import com.elberex.myteam.services.dtos.employees.EmployeesResponse
import com.elberex.myteam.services.dtos.material_details.MaterialDetailsEmployeeDto
import com.elberex.myteam.services.dtos.material_details.MaterialDto
import com.elberex.myteam.services.dtos.material_details.UserDto
import com.elberex.myteam.services.dtos.materials.MaterialsMaterialDto

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedList

import javax.inject.Inject

/**
 * Only timeHandler is injected; every other collaborator is either created here or pulled from
 * BaseApp's assembly.
 */
internal class MyTeamConverter @Inject constructor(
    private val timeHandler: ElberexTimeHandler
) {

    /**
     * These three values are compared against QuestionDto.status in convert; a status equal to
     * none of them drops the question from every group.
     */
    private val CORRECT = "correct"
    private val NOT_CORRECT = "not_correct"
    private val NO_ANSWER = "no_answer"

    /**
     * Used only by convert; convertQuestions and mapQuestionsToComponentData do not run this
     * check.
     */
    private val answerValidator = Validator<QuestionDto>().apply {
        addChecker(ReflectiveClassChecker(QuestionDto::class.java))
    }

    /**
     * Resolved on first read. defaultStatusStringProvider below reads it during construction, so
     * in practice the lookup runs when the converter is created.
     */
    private val stringProvider: MyTeamStringProvider by lazy {
        BaseApp.application.assembly.getInstance(MyTeamStringProvider::class.java)
    }
    private val deadlineProvider: DeadlineProvider by lazy {
        BaseApp.application.assembly.getInstance(DeadlineProvider::class.java)
    }
    private val myTeamDeadlineDictionary by lazy {
        BaseApp.application.assembly.getInstance(MyTeamDeadlineDictionary::class.java)
    }
    private val contentIconProvider: ContentIconProvider by lazy {
        BaseApp.application.assembly.getInstance(ContentIconProvider::class.java)
    }
    private val userIconProvider: UserIconProvider by lazy {
        BaseApp.application.assembly.getInstance(UserIconProvider::class.java)
    }
    /**
     * Shared instance used by mapMaterial; the learning-program branches of mapUserMaterial and
     * mapMaterialUser create a fresh ListLPColorSelector per call instead.
     */
    private val statusColorSelector: ListLPColorSelector = ListLPColorSelector()
    private val timeFormatter: TimeFormatter by lazy {
        BaseApp.application.assembly.getInstance(TimeFormatter::class.java)
    }

    /**
     * Default section-title source for splitByStatus when the caller passes none.
     */
    private val defaultStatusStringProvider = MyTeamMaterialsStatusStringProvider(stringProvider)

    /**
     * Each validator is built once per converter with a single reflective checker for its DTO
     * class.
     */
    private val materialsListDtoValidator = Validator<MaterialsMaterialDto>().apply {
        addChecker(ReflectiveClassChecker(MaterialsMaterialDto::class.java))
    }

    private val materialDetailsEmployeeDtoValidator = Validator<MaterialDetailsEmployeeDto>().apply {
        addChecker(ReflectiveClassChecker(MaterialDetailsEmployeeDto::class.java))
    }

    private val employeesListDtoValidator = Validator<EmployeesEmployeeDto>().apply {
        addChecker(ReflectiveClassChecker(EmployeesEmployeeDto::class.java))
    }

    private val employeeDetailsMaterialDtoValidator = Validator<EmployeeDetailsMaterialDto>().apply {
        addChecker(ReflectiveClassChecker(EmployeeDetailsMaterialDto::class.java))
    }

    /**
     * Keeps response order and skips any DTO the validator rejects. An empty success list gives an
     * empty result, never null.
     */
    fun mapToListEmployeeListBean(employeesResponse: EmployeesResponse): List<EmployeeListBean> {
        val resultList = ArrayList<EmployeeListBean>()
        for (employeeDto in employeesResponse.success) {
            if (!employeesListDtoValidator.checkValid(employeeDto).isValid) continue
            resultList.add(mapToEmployeeListBean(employeeDto))
        }

        return resultList
    }

    /**
     * Every nullable DTO field falls back to a neutral value (0, "", empty Image, empty list), so
     * the bean never holds null. lastActive passes through formatDate, which returns null for 0 or
     * below, so a lastActive of 0 ends up as "".
     */
    fun mapToEmployeeListBean(employeeDto: EmployeesEmployeeDto): EmployeeListBean {
        return EmployeeListBean(
            employeeDto.id ?: 0,
            employeeDto.name ?: "",
            employeeDto.image?.toImage() ?: Image(),
            employeeDto.order ?: 0,
            employeeDto.progress?.map { EmployeesProgress(it) } ?: emptyList(),
            employeeDto.lastActive?.let { formatDate(it) } ?: "",
            employeeDto.employeesCount ?: 0,
            employeeDto.isChief ?: 0
        )
    }

    /**
     * Builds one InterviewMcqQuestion per DTO with no validation. Items appear in a fixed order:
     * an optional image preview, then one answer item per option, then an optional comment item.
     */
    fun convertQuestions(response: AnswersResponse): List<InterviewMcqQuestion> {
        return response.success.map { questionDto ->
            val items = LinkedList<Item>()
            // The preview goes first so it shows above the options.
            if (questionDto.hasImage())
                items.add(ImagePreview(questionDto.image))

            // Records whether any option was added, so the comment item can be marked as the only
            // input when the question has no options.
            var hasAnswers = false
            (questionDto.answers ?: emptyList()).forEach { answer ->
                val stringBody = (answer.answer as? StringOption)?.answer
                if (answer.answer is ImageOption) {
                    // The user's own answer is passed to the constructor and also applied through
                    // setSelected, so the item starts out selected.
                    val imageAnswer = ImageAnswer(answer.id, (answer.answer as ImageOption).image, answer.isUserAnswer).apply {
                        setSelected(answer.isUserAnswer)
                    }
                    items.add(imageAnswer)
                } else {
                    val mcqAnswer = McqAnswer(answer.id, stringBody, answer.isUserAnswer).apply {
                        setSelected(answer.isUserAnswer)
                    }
                    items.add(mcqAnswer)
                }
                hasAnswers = true
            }

            if (!questionDto.comment.isNullOrEmpty()) {
                val noOptions = !hasAnswers
                // Fixed id -1 marks the comment row. noOptions is true only when the answers list
                // was null or empty.
                items.add(CommentAnswer(-1, stringProvider.commentTitle, stringProvider.commentHint, noOptions, questionDto.comment, null, true))
            }

            // Open-only means a non-empty comment and zero options; for example, a comment with 0
            // answers gives onlyOpen = true and the open-question label.
            val onlyOpen = !questionDto.comment.isNullOrEmpty() && (questionDto.answers?.size ?: 0) == 0
            // Multiple selection needs type exactly "mcq" and at least one option. If onlyOpen is
            // true, this is always false, because both cannot hold with the same answer count, so
            // the label check below only reaches multipleAnswersText when options exist.
            val multipleSelection = questionDto.type == "mcq" && (questionDto.answers?.size ?: 0) > 0

            InterviewMcqQuestion(
                questionDto.id,
                questionDto.question,
                items,
                if (onlyOpen) stringProvider.openQuestionText else if (multipleSelection) stringProvider.multipleAnswersText else stringProvider.oneAnswerText,
                multipleSelection, onlyOpen)
        }
    }

    /**
     * Groups valid questions by their status string into three lists. The LinkedHashMap always
     * holds all three keys, even when a list is empty.
     */
    fun convert(response: AnswersResponse): Map<AnswerStatus, List<Question>> {
        val resultMap = LinkedHashMap<AnswerStatus, List<Question>>()

        val emptyAnswers = LinkedList<Question>()
        val incorrectAnswers = LinkedList<Question>()
        val correctAnswers = LinkedList<Question>()

        // Within each group, questions keep their response order.
        for (questionDto in response.success) {
            if (!answerValidator.checkValid(questionDto).isValid) continue
            when (questionDto.status) {
                NO_ANSWER -> {
                    emptyAnswers.add(answerToQuestion(questionDto))
                }
                CORRECT -> {
                    correctAnswers.add(answerToQuestion(questionDto))
                }
                NOT_CORRECT -> {
                    incorrectAnswers.add(answerToQuestion(questionDto))
                }
            }
        }

        // Insertion order fixes the iteration order as NO_ANSWER, NOT_CORRECT, CORRECT, whatever
        // order the questions arrived in.
        resultMap[AnswerStatus.NO_ANSWER] = emptyAnswers
        resultMap[AnswerStatus.NOT_CORRECT] = incorrectAnswers
        resultMap[AnswerStatus.CORRECT] = correctAnswers

        return resultMap
    }

    /**
     * Keeps only id and question text; options and comments are dropped.
     */
    private fun answerToQuestion(questionDto: QuestionDto): Question {
        return Question(questionDto.id, questionDto.question)
    }

    /**
     * Zero or negative dates count as unset and give null rather than a formatted epoch date.
     */
    private fun formatDate(date: Int): String? {
        return if (date > 0) {
            timeHandler.getFormattedDate(date)
        } else null
    }

    /**
     * Turns a list of questions into one card each. Capacity is one more than the list size,
     * though exactly questions.size cards are added.
     */
    fun mapQuestionsToComponentData(questions: List<QuestionDto>): List<ComponentData> {
        val result = ArrayList<ComponentData>(questions.size + 1)

        for ((i, dto) in questions.withIndex()) {
            result.add(ComponentData().apply {
                // Position is 1-based: the third of five questions gets ProgressComponent(3, 5).
                plusAssign(ProgressComponent(i + 1, questions.size))

                if (!dto.question.isNullOrEmpty()) {
                    plusAssign(TitleComponent(dto.question))
                }

                val comment = dto.comment ?: ""
                // A null comment becomes "", so it is skipped in the same way as an empty one.
                if (!StringUtils.isEmpty(comment)) {
                    plusAssign(CommentComponent(comment))
                }

                // Both lists stay null until a matching selected option appears, so null means the
                // user picked nothing of that kind.
                var stringAnswers: ArrayList<String>? = null
                var imagesAnswers: ArrayList<ImageDto>? = null
                dto.answers?.let { answers ->
                    for (answer in answers) {
                        // Only the user's own selections are shown; options the user did not pick
                        // are ignored.
                        if(!answer.isUserAnswer) continue

                        when (val option = answer.answer) {
                            is StringOption -> {
                                if (stringAnswers == null) stringAnswers = ArrayList()
                                stringAnswers!!.add(option.answer)
                            }
                            is ImageOption -> {
                                if (imagesAnswers == null) imagesAnswers = ArrayList()
                                imagesAnswers!!.add(option.image)
                            }
                        }
                    }
                }

                // String answers win: if a question has both string and image selections, only the
                // strings become a component. With no selections at all, no options component is
                // added.
                if (stringAnswers != null) {
                    plusAssign(StringOptionsComponent(stringAnswers!!))
                } else if (imagesAnswers != null) {
                    plusAssign(ImageOptionsComponent(imagesAnswers!!))
                }
            })
        }

        return result
    }

    /**
     * Builds a card for one material on an employee's detail screen. Returns null when the DTO has
     * no type or a type outside the five known codes.
     */
    fun mapUserMaterial(material: EmployeeDetailsMaterialDto): ComponentData? {
        val dtoType = material.type ?: return null
        val type = when (dtoType) {
            // The "users" code maps to "team"; the other codes map to identical strings.
            TYPE_INTERVIEW -> "interviews"
            TYPE_TEST -> "tests"
            TYPE_EVENT -> "events"
            TYPE_LEARNING_PROGRAM -> "learning_programs"
            TYPE_USER -> "team"
            else -> return null
        }
        // "success" and "completed" both count as success and "fail" as failure. Anything else,
        // including "not_started" and a null progress, becomes NONE.
        val status = when {
            material.progress?.status == SUCCESS || material.progress?.status == COMPLETED -> StatusMaterial.SUCCESS
            material.progress?.status == FAIL -> StatusMaterial.FAILURE
            else -> StatusMaterial.NONE
        }
        // Mutable so the test branch can append ON_CHECKING after the main status; splitByStatus
        // groups on the first entry only.
        val statusList: MutableList<StatusMaterial> = mutableListOf(status)

        return ComponentData {
            +IdComponent(material.id)
            +TitleComponent(material.name ?: "")
            +TypeStringComponent(type)
            +ModuleComponent(material.moduleId, material.moduleName ?: "")
            // The wide image is preferred, and the image component is left out when both are null.
            // The secondary icon is always added as the error fallback.
            val image = material.imageWide ?: material.image
            if (image != null) {
                +ImageComponent(image)
            }
            +ImageErrorComponent(contentIconProvider.getIconSecondary(type))
            +OrderComponent(material.order)
            +ProgressComponent(material.progress?.percent?.toFloat() ?: 0f, 100f)

            // Only SUCCESS and FAILURE count as done; NONE leaves interviews and tests
            // non-clickable below.
            val isDone = status in listOf(StatusMaterial.SUCCESS, StatusMaterial.FAILURE)

            when (type) {
                "interviews" -> {
                    // Nothing interview-specific is added when interviewProgress is null, and the
                    // card then stays clickable.
                    material.progress?.interviewProgress?.let {
                        +TimestampComponent(it.completeDate)
                        +DescriptionComponent(stringProvider.getInterviewDescription(it.questions))

                        if (!isDone) {
                            +IsNonClickableComponent
                        }
                    }
                }
                "events" -> {
                    // An event card with eventProgress is never clickable, whatever its status.
                    material.progress?.eventProgress?.let {
                        +DescriptionComponent(stringProvider.getEventStatusDescription(it.userStatus))
                        +IsNonClickableComponent
                    }
                }
                "tests" -> {
                    // turnsCount serves as the maximum for the attempts counter, against
                    // currentTurn.
                    material.progress?.testProgress?.let {
                        +AttemptsComponent(it.currentTurn, it.turnsCount)
                        // isChecked and isChecking are converted with the core toBoolean
                        // extension, so their raw type is not Boolean.
                        if (it.isChecked.toBoolean()) {
                            +IsCheckedComponent
                        }
                        if (it.isChecking.toBoolean()) {
                            // A test under review keeps its main status first and adds
                            // ON_CHECKING, so it still lands in the group of that main status.
                            statusList.add(StatusMaterial.ON_CHECKING)
                            +DescriptionComponent(stringProvider.checkingDescription)
                        } else {
                            +DescriptionComponent(stringProvider.getTestDescription(it.currentTurn, it.turnsCount))
                        }

                        // A null or non-positive time limit adds no time component.
                        it.testTime?.let { time ->
                            if (time > 0) {
                                +TimeComponent(timeFormatter.formatTimerTest(time.toLong()))
                            }
                        }

                        // The best-attempt date appears only for a positive completeDate, while
                        // the timestamp below is added always, as 0 when the date is missing.
                        it.completeDate?.let { date ->
                            if (date > 0) {
                                +StringDateComponent(stringProvider.getDateBestAttempt(date))
                            }
                        }

                        +TimestampComponent((it.completeDate ?: 0).toLong())
                        +ProgressComponent(it.percent.toFloat(), 100f)

                        // A test still in NONE status cannot be opened.
                        if (!isDone) {
                            +IsNonClickableComponent
                        }
                    }
                }
                "learning_programs" -> {
                    // This adds a second progress component and a second error icon, the white
                    // variant, to those added above.
                    material.progress?.let {
                        // A null percent counts as 0; the description uses the truncated integer,
                        // so 42.0 becomes 42.
                        val percent = it.percent?.toFloat() ?: 0f
                        +ProgressComponent(percent, 100f)
                        +DescriptionComponent(stringProvider.getStringWithPercent(percent.toInt()))
                        +ImageErrorComponent(contentIconProvider.getIconWhite(type))

                        // Deadline components are added only for a positive deadline. The notice
                        // time and end time default to 0 when null.
                        material.deadlineForPassingAt?.let { time ->
                            if (time > 0L) {
                                plusAssign(DeadlineTimeComponent(time))
                                plusAssign(deadlineProvider.getComponent(time,
                                    material.deadlineForPassingNoticeForTime ?: 0,
                                    it.endTime ?: 0,
                                    statusColorSelector = ListLPColorSelector()))
                            }
                        }
                    }
                }
                else -> {}
            }

            +StatusComponent(statusList)
        }
    }

    /**
     * Builds the header card for a material, summarising all assigned users. Material fields are
     * read without null fallbacks for id and name.
     */
    fun mapMaterial(material: MaterialDto, users: List<UserDto>): ComponentData {
        // An unknown type gives "", which matches no branch below, so only the common components
        // are added.
        val type = getMaterialType(material.type)
        // Counts only "completed", not "success"; with 3 of 5 users completed, the points
        // component reads 3 out of 5.
        val countUserSuccess = users.count { it.progress?.status == COMPLETED }

        return ComponentData {
            // Материал
            +IdComponent(material.id)
            +TitleComponent(material.name)
            (material.imageWide ?: material.image)?.let {
                // The image is added only when hasAnySize holds, unlike the user cards, which add
                // any non-null image.
                if (it.hasAnySize()) {
                    +ImageComponent(it)
                }
            }
            +ImageErrorComponent(contentIconProvider.getIconSecondary(type))
            +TypeStringComponent(type)

            when (type) {
                "learning_programs" -> {
                    // All learning-program components depend on learningProgram being present.
                    material.learningProgram?.let {
                        +PointsFromMaxPointsComponent(countUserSuccess, users.size)

                        // A missing deadline still yields a DeadlineTimeComponent, with 0.
                        val deadline = it.deadline
                        +DeadlineTimeComponent(deadline?.time ?: 0L)
                        +ImageErrorComponent(contentIconProvider.getIconWhite(type))

                        // The detailed deadline components need a positive time.
                        deadline?.time?.let { time ->
                            if (time > 0) {
                                +DeadlineTimeComponent(time)

                                // Кол-во пользователей с просроченным дедлайном:
                                val countOverdue = it.deadlineCompletion?.overdue ?: 0
                                // Any user who is overdue, approaching, or in the notice window
                                // makes dateHasPassed true; all three counts default to 0.
                                val countApproaching = it.deadlineCompletion?.approaching ?: 0
                                val countNotificationApproaching = it.deadlineCompletion?.notificationApproaching ?: 0
                                // For example, overdue 0, approaching 1 and notice 0 gives a sum
                                // of 1, so dateHasPassed is true.
                                val dateHasPassed = countOverdue + countApproaching + countNotificationApproaching > 0

                                // Only the exact string "absolute" takes this branch; any other
                                // type, including null, is shown as a relative day count.
                                if (deadline.type == "absolute") {
                                    // With nobody flagged and every user completed, time - 1 goes
                                    // in the third argument, the slot the other calls fill with a
                                    // progress end time. Otherwise 0L goes there.
                                    if (!dateHasPassed && countUserSuccess == users.size) {
                                        +deadlineProvider.getComponent(
                                            deadline.time,
                                            deadline.notificationTime ?: 0,
                                            time - 1,
                                            statusColorSelector = statusColorSelector,
                                            deadlineDictionary = myTeamDeadlineDictionary
                                        )
                                    } else {
                                        +deadlineProvider.getComponent(
                                            deadline.time,
                                            deadline.notificationTime ?: 0,
                                            0L,
                                            statusColorSelector = statusColorSelector,
                                            deadlineDictionary = myTeamDeadlineDictionary
                                        )
                                    }
                                } else {
                                    // The relative branch shows text with a fixed "need_pass"
                                    // status key instead of a deadline component.
                                    val daysString = timeHandler.getRelativeCountDays(deadline.time)
                                    val deadlineString = stringProvider.getPassByDeadline(daysString)
                                    +StatusStringWithTextComponent("need_pass", deadlineString)
                                }
                            }
                        }
                    }
                }

                "tests" -> {
                    // The attempts component gets turnsCount for both values, showing the full
                    // number of attempts allowed.
                    material.test?.let {
                        +PointsComponent(it.scores)
                        +TimeComponent(timeFormatter.formatTimerTest(it.timeLimit.toLong()))
                        +AttemptsComponent(it.turnsCount, it.turnsCount)
                    }
                }

                "events" -> {
                    // The event date appears only when startDate is positive.
                    material.event?.let {
                        if (it.startDate > 0) {
                            +StringDateComponent(stringProvider.getEventStartDate(it.startDate))
                        }
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Builds one user's row for a material. When currentUserId matches the user's id, the dark
     * placeholder is used; the default -1 chooses it only for a user whose id is -1.
     */
    fun mapMaterialUser(material: MaterialDto, user: UserDto, currentUserId: Int = -1): ComponentData {
        val type = getMaterialType(material.type)
        // Uses the same status mapping as mapUserMaterial.
        val status = when {
            user.progress?.status == SUCCESS || user.progress?.status == COMPLETED -> StatusMaterial.SUCCESS
            user.progress?.status == FAIL -> StatusMaterial.FAILURE
            else -> StatusMaterial.NONE
        }
        // Mutable so the test branch can append ON_CHECKING after the main status.
        val statusList: MutableList<StatusMaterial> = mutableListOf(status)

        return ComponentData {
            // Пользователь
            +IdComponent(user.id)
            +TitleComponent(user.name)
            // Any non-null image is added without a size check.
            user.image?.let {
                +ImageComponent(it)
            }
            +ImageErrorComponent(
                if (currentUserId == user.id) {
                    // The dark stub marks the signed-in user's own row; every other row gets the
                    // regular stub.
                    userIconProvider.getUserCircleDarkStub()
                } else {
                    userIconProvider.getUserCircleStub()
                }
            )
            +ImageStyleComponent(1)
            +OrderComponent(user.order)

            // Here done means any status other than NONE, which gives the same result as the
            // SUCCESS/FAILURE check in mapUserMaterial, since those are the only other values.
            val isDone = status != StatusMaterial.NONE

            // Компоненты в зависимости от типа материала
            when (type) {
                "interviews" -> {
                    // The interview details are optional, but the clickability check below runs
                    // even when they are missing.
                    user.progress?.interview?.let {
                        +TimestampComponent(it.completeDate)
                        +DescriptionComponent(stringProvider.getInterviewDescription(it.questions))
                    }

                    // An interview the user has not finished is not clickable.
                    if (!isDone) {
                        +IsNonClickableComponent
                    }
                }

                "events" -> {
                    // An event row with event progress is always non-clickable.
                    user.progress?.event?.let {
                        +DescriptionComponent(stringProvider.getEventStatusDescription(it.userStatus))
                        +IsNonClickableComponent
                    }
                }

                "tests" -> {
                    // All test components depend on user.progress.test being present.
                    user.progress?.test?.let {
                        +AttemptsComponent(it.currentTurn, it.turnsCount)
                        // Both flags go through the core toBoolean extension.
                        if (it.isChecked.toBoolean()) {
                            +IsCheckedComponent
                        }
                        // A test under review keeps its main status first, so splitByStatus still
                        // files it under that status.
                        if (it.isChecking.toBoolean()) {
                            // ON_CHECKING is appended after the main status and is never first in
                            // the list.
                            statusList.add(StatusMaterial.ON_CHECKING)
                            +DescriptionComponent(stringProvider.checkingDescription)
                        } else {
                            +DescriptionComponent(stringProvider.getTestDescription(it.currentTurn, it.turnsCount))
                        }
                        // The time limit comes from the material, not the user's progress, and is
                        // shown only when positive.
                        material.test?.let { test ->
                            test.timeLimit?.let { time ->
                                if (time > 0) {
                                    +TimeComponent(timeFormatter.formatTimerTest(time.toLong()))
                                }
                            }
                        }
                        // This date uses timeHandler directly, while mapUserMaterial uses the
                        // best-attempt string.
                        it.completeDate?.let { date ->
                            if (date > 0) {
                                +StringDateComponent(timeHandler.getFormattedDate(date))
                            }
                        }

                        +TimestampComponent(it.completeDate ?: 0)
                        +ProgressComponent(it.percent.toFloat(), 100f)

                        // An unfinished test row cannot be opened.
                        if (!isDone) {
                            +IsNonClickableComponent
                        }
                    }
                }
                "learning_programs" -> {
                    // A null percent shows as 0, and the description uses its integer part.
                    user.progress?.let {
                        // For example, 87.5 is stored as 87.5f in the progress component and shown
                        // as 87 in the description.
                        val percent = it.percent?.toFloat() ?: 0f
                        +ProgressComponent(percent, 100f)
                        +DescriptionComponent(stringProvider.getStringWithPercent(percent.toInt()))
                        // Deadline components need a positive material deadline time.
                        material.learningProgram?.deadline?.let { deadline ->
                            deadline.time?.let { time ->
                                if (time > 0) {
                                    // The user's deadlineAt must also be positive, and it is the
                                    // value passed to the deadline provider, while the material
                                    // time goes into DeadlineTimeComponent.
                                    if (user.deadlineAt > 0) {
                                        // The component is added with plusAssign rather than unary
                                        // plus, which has the same effect of adding it to the
                                        // card.
                                        plusAssign(DeadlineTimeComponent(time))
                                        // A new color selector is built for each call. A null
                                        // notice time or end time becomes 0.
                                        plusAssign(
                                            deadlineProvider.getComponent(user.deadlineAt,
                                                deadline.notificationTime ?: 0,
                                                it.endTime ?: 0,
                                                statusColorSelector = ListLPColorSelector()))
                                    }
                                }
                            }
                        }
                    }
                }

                else -> {}
            }

            +StatusComponent(statusList)
        }
    }

    /**
     * Groups cards by the first status in their StatusComponent and emits one block per requested
     * status, in the order of statuses. A card with no StatusComponent, or an empty list, has a
     * null key and is never emitted.
     */
    fun splitByStatus(
        source: List<ComponentData>,
        statuses: List<StatusMaterial> = listOf(StatusMaterial.NONE, StatusMaterial.FAILURE, StatusMaterial.SUCCESS),
        statusStringProvider: StatusStringProvider = defaultStatusStringProvider,
        allowEmpty: Boolean = true
    ): List<ComponentData> {
        // An empty source gives no blocks, even when allowEmpty would otherwise produce empty
        // sections.
        if (source.isEmpty()) {
            return emptyList()
        }

        // The sorted map orders keys by enum ordinal. The result order comes only from the
        // statuses loop, so the sorting does not change the output.
        val groupedByStatusMap = source.groupBy { (it.data[StatusComponent::class.java] as? StatusComponent)?.statusMaterials?.firstOrNull() }
            .toSortedMap(compareBy<StatusMaterial?> { it?.ordinal })

        val result = ArrayList<ComponentData>()

        // A status listed twice produces two blocks holding the same cards.
        for (status in statuses) {
            // A status with no cards gets an empty list and, with allowEmpty true, still produces
            // an empty block.
            val itemList = groupedByStatusMap[status] ?: emptyList()
            // With allowEmpty false, a requested status with no cards produces no block; for
            // example, no FAILURE cards with default statuses gives two blocks instead of three.
            if (!allowEmpty && itemList.isEmpty()) {
                continue
            }

            // Each block is built from its status, the title provider and its items, then wrapped
            // in one ComponentData.
            val subTitle = splitByStatusItemBlock(status, statusStringProvider, itemList)
            result.add(ComponentData(subTitle))
        }

        return result
    }

    /**
     * Unlike mapUserMaterial, this has no "users" case and returns "" instead of null for unknown
     * codes. Callers treat "" as a type with no specific components.
     */
    fun getMaterialType(dtoType: String): String {
        return when (dtoType) {
            TYPE_TEST -> "tests"
            TYPE_INTERVIEW -> "interviews"
            TYPE_EVENT -> "events"
            TYPE_LEARNING_PROGRAM -> "learning_programs"
            else -> ""
        }
    }

    /**
     * Lets a caller supply section titles; itemCount is passed so a title can reflect how many
     * cards a section holds.
     */
    interface StatusStringProvider {
        fun getStatusName(status: StatusMaterial, itemCount: Int): String
    }

    /**
     * Status strings are compared against progress.status; type codes are compared against DTO
     * type fields.
     */
    companion object {
        /**
         * No shown code reads this value; statuses other than success, completed and fail all map
         * to NONE.
         */
        const val NOT_STARTED = "not_started"
        const val COMPLETED = "completed"
        const val SUCCESS = "success"
        const val FAIL = "fail"
        const val TYPE_TEST = "tests"
        const val TYPE_INTERVIEW = "interviews"
        const val TYPE_EVENT = "events"
        const val TYPE_LEARNING_PROGRAM = "learning_programs"
        /**
         * Accepted only by mapUserMaterial, where it becomes the "team" type.
         */
        const val TYPE_USER = "users"
    }


}
