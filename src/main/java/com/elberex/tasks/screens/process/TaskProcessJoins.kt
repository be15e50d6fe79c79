package com.elberex.tasks.screens.process

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.UploadProgressRequestBody
import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.TaskResponseDto
import com.elberex.tasks.data.api.response.TimeAndLocationRequestPart
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
 * The presenter's steps whose bodies are the classes of this package.
 */

internal suspend fun TaskProcessPresenter.loadTask(): ComponentData = TaskReloader(this).loadTask()

internal suspend fun TaskProcessPresenter.addCameraFile(item: ComponentData, title: String) =
    AddFileWithLocation(item, this, title)()

/** The progress of an upload of [size] bytes ([mbSize] MB), over all its files. */
internal fun TaskProcessPresenter.progressCallback(size: Long, mbSize: Float): UploadProgressRequestBody.ProgressListener =
    UploadProgressCallback(Ref.LongRef(), size, this, this, mbSize)

internal fun TaskProcessPresenter.locationSendCallback(
    timeAndLocationRequestPart: TimeAndLocationRequestPart?,
    fields: Map<Int, Answer>
): (Boolean) -> Unit = AskGpsCallback(this, Ref.ObjectRef<TimeAndLocationRequestPart?>().apply { element = timeAndLocationRequestPart }, fields)

internal suspend fun TaskProcessPresenter.sendResponse(
    fields: Map<Int, Answer>,
    timeAndLocationRequestPart: TimeAndLocationRequestPart?
): BaseElberexBean<TaskResponseDto, List<Int>> = AnswersSender(this, fields, timeAndLocationRequestPart).sendAnswers()

internal suspend fun TaskProcessPresenter.saveInput(item: ComponentData, taskId: Int, fieldId: Int, inputText: String) =
    InputFieldSubmit(item, this, taskId, fieldId, inputText)()

internal suspend fun TaskProcessPresenter.saveFavorite(component: ComponentData, isFavorite: Boolean) =
    FavoriteToggle(this, component, isFavorite)()

/** The server's check of one typed answer. */
internal suspend fun inputFieldResponse(presenter: TaskProcessPresenter, taskId: Int, fieldId: Int, value: String) =
    presenter.interactor.isFieldValid(taskId, fieldId, value)

/*
 * The steps with no body in the package.
 */

/** The picked date is the field's answer, checked by the server like a typed one. */
internal fun TaskProcessPresenter.dateCallback(item: ComponentData): (String) -> Unit = { date -> takeAnswer(item, date) }

/** The scanned code is the field's answer, checked by the server like a typed one. */
internal fun TaskProcessPresenter.barcodeCallback(item: ComponentData): (String) -> Unit = { code -> takeAnswer(item, code) }

private fun TaskProcessPresenter.takeAnswer(item: ComponentData, answer: String) {
    // The answer replaces the input and clears any earlier error. The card is redrawn before the
    // check starts.
    item += UserInputComponent(answer)
    item -= IsErrorComponent
    view?.refreshItem(item)
    onInputField(item)
}

/**
 * The position at the task's start: with it, the start time is the server's time; a fake
 * position or GPS off shows the matching dialog, whose retry asks again.
 */
internal fun TaskProcessPresenter.locationCallback(): (Double?, Double?, Boolean, Boolean) -> Unit =
    { latitude, longitude, isFake, isGpsEnabled ->
        val retry = {
            view?.showCheckingYourLocationLayout()
            geoLocationService.getLocation(locationCallback())
        }
        when {
            // GPS off is checked first and its dialog offers no retry.
            !isGpsEnabled -> {
                view?.hideCheckingYourLocationLayout()
                view?.showNoAccessGeopositionDialog(true, true, false, false)
            }
            isFake -> {
                view?.hideCheckingYourLocationLayout()
                // The fake-position event is sent only when the title is known.
                title?.let { tasksAnalyticService.sendGeolocationFakeEvent(it) }
                view?.showWeCantFindYourGeopositionDialog(true, retry)
            }
            latitude == null || longitude == null -> {
                view?.hideCheckingYourLocationLayout()
                view?.showWeCantFindYourGeopositionDialog(true, retry)
            }
            else -> launch {
                try {
                    // The server's time is fetched on IO.
                    startTime = withContext(Dispatchers.IO) { LocationTimeRequest(this@locationCallback)() }
                    // The position is stored only after the time arrives, so a failure leaves both
                    // unset.
                    startGeolocation = latitude to longitude
                } catch (e: Throwable) {
                    view?.showNoServerConnectionDialog(true, retry)
                } finally {
                    // Runs on success and on failure, so the checking layout never stays up.
                    view?.hideCheckingYourLocationLayout()
                }
            }
        }
    }

/** Shows the upload's progress: [progress] is the part uploaded, 0 to 1. */
internal class UploadProgressUpdate(
    private val presenter: TaskProcessPresenter,
    private val progress: Float,
    private val totalSizeMb: Float
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A part of 0 to 1 becomes a percentage: 0.3 gives 30.
        presenter.view?.setDownloadProgress((progress * 100).toInt())
        // For example, 0.3 of 5.0 MB gives 1.5 of 5.0 MB.
        presenter.view?.setDownloadText(presenter.stringProvider.getDownloadText(progress * totalSizeMb, totalSizeMb))
    }
}

/** The retry of the can't-find-your-position dialog at sending: sends again. */
internal class SendRetryAction(private val presenter: TaskProcessPresenter) : () -> Unit {
    /**
     * Used for both the fake and the missing position: sending again checks the position again.
     */
    override fun invoke() = presenter.onSendClick()
}

/**
 * Both names are the same class.
 */
internal typealias FakeGeopositionAction = SendRetryAction
internal typealias MissingGeopositionAction = SendRetryAction
