/*
 * Drives the screen where a user fills in and sends a task's fields. reloadData fetches the task
 * once into component, a ComponentData whose ListComponent holds one ComponentData per field.
 * Click handlers add or remove marker components such as IsErrorComponent on those field objects
 * and ask the view to redraw them. onSendClick validates required fields, uploads pending files
 * and builds an answer map for sendAnswers. That map goes to sendAnswers directly, or through the
 * location permission callback when the task asks for geolocation at sending. Every UI call goes
 * through view?., so it is skipped while no view is attached.
 */
package com.elberex.tasks.screens.process

import com.elberex.commonresources.data.api.Image
import com.elberex.core.moduleConfiguration
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.GeolocationComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.IsCameraOnlyComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.IsFileErrorComponent
import com.elberex.core.data.IsFileUploaded
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TaskSendingGeolocationComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.screens.tasks.LimitConstant
import com.elberex.core.services.dto.FileUploadResponse
import com.elberex.core.services.geolocation.LocationService
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.Geolocation
import com.elberex.tasks.data.api.response.TaskResponseDto
import com.elberex.tasks.data.api.response.TimeAndLocationRequestPart
import com.elberex.tasks.data.api.response.TimeResponse
import com.elberex.tasks.deeplinks.TasksFormatter
import com.elberex.tasks.deeplinks.TasksFormatterArguments
import com.elberex.tasks.deeplinks.WebUrlConsts
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.tasks.services.TasksAnalyticService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import javax.inject.Inject

class TaskProcessPresenter @Inject constructor(
	private val userStorage: UserStorage
) : BaseDetailsPresenter<TasksRouter,
		TaskProcessView,
		TaskProcessInteractor,
		TasksProcessArguments>(), CoroutineScope, OnComponentClickListener {

	/**
	 * Argument strings that field items pass to onComponentClick; handleClick routes on them, and
	 * any other value does nothing.
	 */
	companion object {
		const val ActionAddFile = "action_add_file"
		const val ActionReplaceFile = "action_replace_file"
		const val ActionDone = "action_done"
		const val ActionScan = "action_scan"
		const val ActionEnter = "action_enter"
		const val ActionShowDescription = "action_show_description"
		const val ActionClick = "action_click"
		const val ActionChooserChange = "action_chooser_change"
		const val ActionDropdownClick = "action_dropdown_click"
		const val ActionScrollBack = "action_scroll_back"
		const val ActionClickOnDisabledComment = "action_click_on_disabled_comment"
	}

	/**
	 * The loaded task; null until reloadData succeeds, and every field lookup reads its
	 * ListComponent.
	 */
	private var component: ComponentData? = null
	private var lastSelectedItem: ComponentData? = null
	/**
	 * Kept so that onCancelClick can cancel the running upload loop.
	 */
	private var uploadJob: Job? = null
	/**
	 * While this is null, onDataLoaded still asks for the start location; it is also sent as the
	 * start time of the answer request.
	 */
	internal var startTime: Long? = null
	internal var startGeolocation: Pair<Double, Double>? = null
	internal var sendGeolocation: Pair<Double, Double>? = null
	internal var title: String? = null
	internal val tasksAnalyticService: TasksAnalyticService =
		BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java)
	internal val stringProvider: TasksStringProvider =
		BaseApp.getApplication().assembly.getInstance(TasksStringProvider::class.java)
	private val appEventBus =
		BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
	internal val geoLocationService =
		BaseApp.getApplication().assembly.getInstance(LocationService::class.java)

	/**
	 * True once a task is held; reloadData uses the same check to skip the network fetch.
	 */
	override fun loadData() = component != null

	override fun receiveData() {
		onReceiveSuccess()
	}

	override fun showed() {
		super.showed()
		with(tasksAnalyticService) {
			sendTaskDetailsOpenEvent()
		}
		view?.refreshAll()
	}

	override fun viewCreated() {
		super.viewCreated()
		view?.hideContent()
	}

	/**
	 * Without arguments nothing loads. With a task already held, only the base reload runs.
	 * Otherwise the task is fetched on the IO dispatcher and its title, limit stub and fields are
	 * pushed to the view before it is stored.
	 */
	override fun reloadData() {
		arguments ?: return
		component?.let {
			super.reloadData()
			return
		}
		launch(coroutineContext) {
			try {
				view?.fadeInProgress()
				if (!interactor.isOnline()) {
					view?.showNoNetworkToast()
					view?.onDataNotLoaded()
				} else {
					val data = withContext(Dispatchers.IO) {
						loadTask()
					}
					val titleComponent = data.get<TitleComponent>()
					if (titleComponent != null) {
						titleComponent.title?.let { view?.setTitle(it) }
					}
					val limitComponent = data.get<IsAnswersLimitReachedComponent>()
					if (limitComponent != null) {
						tasksAnalyticService.sendTasksExpiredLimitOpenEvent()
						val date = data.get<TypeStringComponent>()?.type
						view?.hideToolbar()
						view?.hideRetryBtn()
						// The relative date is built from the TypeStringComponent's type text; an
						// empty string is passed when that component is missing.
						view?.showLimitReachedStub(stringProvider.getRelativeDate(date ?: ""))
						view?.showFrameTaskComplete()
					}
					data.get<ListComponent>()?.items?.let { view?.setFields(it) }
					// Stored only after the view has the fields, so a failed load leaves component
					// null and the next reloadData fetches again.
					component = data
					title = data.get<TitleComponent>()?.title
				}
			} catch (e: Throwable) {
				view?.showNoNetworkToast()
				e.printStackTrace()
				view?.onDataNotLoaded()
			} finally {
				// Runs on success, offline and failure alike, so the progress never stays on
				// screen.
				view?.showContent()
				view?.fadeOutProgress()
			}
			// Reached after both success and failure, once the finally block has run.
			super.reloadData()
		}
	}

	/**
	 * Syncs the favorite icon with the task, clears the task's new flag when present, and asks for
	 * the start location when the task wants geolocation at start.
	 */
	override fun onDataLoaded() {
		super.onDataLoaded()
		component?.let {
			val isFavorite = it.get<IsFavoriteComponent>()
			if (isFavorite != null) {
				view?.setIsFavoriteActive()
			} else {
				view?.setIsFavoriteInactive()
			}
			val isNew = it.get<IsNewComponent>()
			if (isNew != null) {
				// Cleared on the IO dispatcher; a failure is only printed, so the screen keeps
				// working.
				launch(Dispatchers.IO) {
					try {
						interactor.clearIsNew(arguments.id)
						appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(moduleConfiguration.id))
					} catch (e: Throwable) {
						e.printStackTrace()
					}
				}
			}
			// Skipped once startTime holds a value.
			if (it.get<TaskSendingGeolocationComponent>()?.isGeolocationWhenStarting() == true
				&& startTime == null
			) {
				requestStartTime()
			}
		}
	}

	/**
	 * Every permission answer sends the window analytics event. A grant sends the switch-on event
	 * and starts locationCallback if the start condition still holds. A refusal shows the
	 * no-access dialog and sends the cancel event.
	 */
	private fun requestStartTime() {
		view?.requestLocationPermission {
			title?.let { tasksAnalyticService.sendAskGpsWindowEvent(it) }
			if (it) {
				title?.let { tasksAnalyticService.sendAskGpsSwitchonEvent(it) }
				val taskComponent = component
				// Checked again inside the callback, because component or startTime can change
				// while the permission prompt is open.
				if (taskComponent
						?.get<TaskSendingGeolocationComponent>()
						?.isGeolocationWhenStarting() == true
					&& startTime == null
				) {
					view?.showCheckingYourLocationLayout()
					geoLocationService.getLocation(
						locationCallback()
					)
				}
			} else {
				view?.showNoAccessGeopositionDialog(false, true, false, false)
				title?.let { tasksAnalyticService.sendAskGpsCancelEvent(it) }
			}
		}
	}

	private suspend fun getTimeInMillis() =
		interactor.getTimeInMillis().success as TimeResponse?

	override fun onComponentClick(item: ComponentData, argument: String?) {
		when (argument) {
			ActionShowDescription -> {
				onDescriptionClick()
				view?.hideOrNotKeyboard()
			}
			ActionScrollBack -> {
				val index = item.get<AdapterPositionComponent>()?.position
				if (index != null) {
					view?.scrollToPosition(index)
				}
			}
		}
		handleClick(item, argument)
	}

	fun handleClick(item: ComponentData, argument: String?) {
		when (argument) {
			ActionDone -> onInputField(item)
			ActionEnter -> onInputSelected(item)
			ActionAddFile, ActionReplaceFile -> {
				onAddFile(item)
				// Set after the pick is started, so the field is remembered for both the camera
				// and the chooser paths.
				lastSelectedItem = item
			}
			ActionClick -> onPickDateClick(item)
			ActionChooserChange -> onChooserChange(item)
			ActionDropdownClick -> onDropdownClick(item)
			ActionScan -> onBarCodeScanClick(item)
			ActionClickOnDisabledComment -> onClickDisabledComment()
		}
	}

	private fun onClickDisabledComment() {
		view?.showErrorClickDisabled()
	}

	private fun onChooserChange(item: ComponentData) {
		if (item.contains(IsErrorComponent)) {
			item -= IsErrorComponent
			view?.refreshItem(item)
		}
	}

	/**
	 * Camera-only fields go straight to addCameraFile in a coroutine with the field title, or an
	 * empty one; all other file fields open the chooser.
	 */
	internal fun onAddFile(item: ComponentData) {
		val title = item.get<TitleComponent>()?.title ?: ""
		if (item.contains(IsCameraOnlyComponent)) {
			launch {
				addCameraFile(item, title)
			}
		} else {
			view?.showFileChooser(item)
		}
	}

	/**
	 * Remembers the field and removes its IsSelectedComponent marker.
	 */
	private fun onInputSelected(item: ComponentData) {
		lastSelectedItem = item
		item -= IsSelectedComponent
	}

	/**
	 * Stops at the first field marked with an error and scrolls to it. Otherwise, when online, it
	 * uploads pending files in a cancellable job, then builds the answers and sends them.
	 */
	fun onSendClick() {
		view?.clearFocus()
		val items = component
			?.get<ListComponent>()
			?.items
		// Marks empty required fields before the error search, so the scroll lands on the first
		// problem in list order.
		items?.validateEmptyFields()
		val firstError = component
			?.get<ListComponent>()
			?.items
			?.firstOrNull { it.contains<IsErrorComponent>() }
		if (firstError != null) {
			val position = firstError.get<AdapterPositionComponent>()?.position
			if (position != null) {
				view?.scrollToPosition(position)
			}
			return
		}
		if (interactor.isOnline()) {
			uploadJob = launch(coroutineContext) {
				val size = component.getTotalSize()
				// Example: 3145728 bytes pending gives 3145728 / 1024 / 1024 = 3.0 MB for the
				// progress text.
				val mbSize = size / 1024f / 1024f
				val callback = progressCallback(size, mbSize)
				view?.showProgressDialog()
				view?.setDownloadProgress(0)
				view?.setDownloadText(stringProvider.getDownloadText(0f, mbSize))
				val userId = userStorage.user.id
				var error: Throwable? = null
				// A failed upload is remembered and the remaining files are still processed
				component?.get<ListComponent>()?.items?.forEach { field ->
					if (field.contains<IsFileComponent>() &&
						!field.contains<IsFileUploaded>()
					) {
						// The input of a file field holds its local path; a file field without one
						// is skipped and raises no error.
						val filePath =
							field.get<UserInputComponent>()?.input
						if (filePath != null) {
							try {
								val fileUploadResponse =
									interactor.fileUpload(userId, filePath, callback)
										.success as FileUploadResponse?
								val token = fileUploadResponse?.token
								if (token != null) {
									// The token marks the field as uploaded, so a later send skips
									// it and getTotalSize stops counting it.
									field += IsFileUploaded(token)
								} else {
									error = IllegalStateException("no token for $filePath")
								}
							} catch (e: Throwable) {
								error = e
							}
						}
					}
				}
				view?.hideUploadDialog()
				if (error != null) {
					// A cancelled upload closes the dialog silently; any other failure warns the
					// user. In both cases nothing is sent.
					if (error !is CancellationException) {
						view?.showWarnUploadError()
					}
					return@launch
				}
				val fields = component?.get<ListComponent>()?.items?.mapNotNull {
					// Fields without an id are left out of the answers.
					val id = it.get<IdComponent>()?.id ?: return@mapNotNull null
					val geolocation = it.get<GeolocationComponent>()?.location
					// An uploaded file sends its token, any other field its raw input.
					val url = it.get<IsFileUploaded>()?.token ?: it.get<UserInputComponent>()?.input
					val size = it.get<IsFileComponent>()?.size
					val selectedIds =
						it.get<ListComponent>()?.items?.mapNotNull { item ->
							if (item.contains<IsCheckedComponent>() || item.contains<IsSelectedComponent>()) item.get<IdComponent>()?.id
							else null
						}
					val comment = it.get<CommentComponent>()?.comment
					val timestamp = it.get<TimestampComponent>()?.timeMs
					val answerGeolocation = Geolocation(
						geolocation?.first,
						geolocation?.second
					)
					val answer = Answer(
						url,
						size,
						selectedIds,
						comment,
						timestamp,
						answerGeolocation
					)
					// Example: an optional text field with empty input and no checked options is
					// dropped, while a required one is sent even when empty.
					if (!it.contains(IsNecessarilyComponent) &&
						answer.value.isNullOrEmpty() &&
						answer.optionIds.isNullOrEmpty()
					) {
						return@mapNotNull null
					}
					return@mapNotNull id to answer
				}
					?.toMap() ?: mapOf()
				var timeAndLocationRequestPart: TimeAndLocationRequestPart? = null
				if (component?.get<TaskSendingGeolocationComponent>()
						?.isGeolocationWhenSending() == true
				) {
					// The location callback receives the still-null request part and the built
					// fields.
					view?.requestLocationPermission(
						locationSendCallback(
							timeAndLocationRequestPart,
							fields
						)
					)
				} else {
					// Without geolocation at sending, the request carries the start time and start
					// location and leaves the third part null.
					timeAndLocationRequestPart = TimeAndLocationRequestPart(
						startTime,
						Geolocation(
							startGeolocation?.first,
							startGeolocation?.second
						),
						null
					)
					sendAnswers(
						fields,
						timeAndLocationRequestPart
					)
				}
			}
		} else {
			view?.showNoNetworkToast()
		}
	}

	/**
	 * Sends the answers on the IO dispatcher. A returned task opens the complete screen, with the
	 * analytics event chosen by whether attemptId is set. An error shows a toast picked by its
	 * code and marks the fields named in its log.
	 */
	fun sendAnswers(
		fields: Map<Int, Answer>,
		timeAndLocationRequestPart: TimeAndLocationRequestPart?
	) {
		launch(coroutineContext) {
			view?.fadeInProgress()
			try {
				val sendTaskResponse =
					withContext(Dispatchers.IO) {
						sendResponse(fields, timeAndLocationRequestPart)
					}
				val taskResponse = sendTaskResponse.success as TaskResponseDto?
				if (taskResponse != null) {
					val task = taskResponse.task
					if (task != null) {
						router.startTaskCompleteScreen(
							arguments.id,
							task
						)
						if (arguments.attemptId == null) {
							tasksAnalyticService.sendAnswerSendEvent()
						} else {
							tasksAnalyticService.sendActionSendImprovementAnswer()
						}
					}
				}
				// Checked apart from the success branch, so a response can both route and report.
				val error = sendTaskResponse.error
				if (error != null) {
					// Server error codes of the answer request
					when (error.code) {
						19009 -> {
							view?.showLimitReachedToast()
						}
						19001, 19019 -> {
							view?.showTaskNotAvailableToast()
						}
						19002 -> {
							view?.showFieldNotAvailableToast()
						}
						19020 -> {
							view?.showTaskStatusChangedToast()
						}
						1007, 2012, 2013 -> {
							view?.showErrorUpload(error.message)
						}
					}
					val log = error.log
					if (log != null) {
						val items =
							component?.get<ListComponent>()?.items
						if (items != null) {
							val failedItems = items
								.filter { item -> log.let { it.contains(item.get<IdComponent>()?.id) } }
							failedItems.forEachIndexed { index, it ->
								it += IsErrorComponent
								it += IsFileErrorComponent
								if (it.contains<IsFileComponent>()) {
									// File fields also lose their path, token and size, so the
									// user has to pick the file again.
									removeFilePath(it)
								}
								// A field without a position refreshes and scrolls to position 0.
								val position = it.get<AdapterPositionComponent>()?.position ?: 0
								view?.refreshItem(position)
								// Only the first failed field in list order is scrolled to.
								if (index == 0) view?.scrollToPosition(position)
							}
						}
					}
				}
			} catch (e: Throwable) {
				e.printStackTrace()
				view?.showNoNetworkToast()
			}
			view?.fadeOutProgress()
		}
	}

	/**
	 * Only required fields are checked. A list field fails when none of its options is checked or
	 * selected. A field without a list fails on null or empty input, which also drops any file
	 * error flag. Required fields with neither component are left as they are.
	 */
	private fun List<ComponentData>.validateEmptyFields() {
		this.forEach {
			if (it.contains(IsNecessarilyComponent)) {
				it.get<ListComponent>()?.run {
					if (items.orEmpty().none { item -> item.contains(IsCheckedComponent) || item.contains(IsSelectedComponent) }) {
						it += IsErrorComponent
					}
				} ?: it.get<UserInputComponent>()?.run {
					if (!input.isNullOrEmpty())
						return@run
					it += IsErrorComponent
					it -= IsFileErrorComponent
				}
				// Also redraws a field that already carried an error from an earlier attempt.
				if (it.contains(IsErrorComponent)) {
					view?.refreshItem(it)
				}
			}
		}
	}

	/**
	 * Sums the sizes of file fields still waiting for upload; a null task gives 0. Example: a
	 * pending 2 MB file and an uploaded 1 MB file give 2 MB.
	 */
	private fun ComponentData?.getTotalSize(): Long {
		var size = 0L
		this?.get<ListComponent>()?.items?.forEach {
			if (it.contains<IsFileComponent>() &&
				!it.contains<IsFileUploaded>()
			) {
				size += it.get<IsFileComponent>()?.size ?: 0L
			}
		}
		return size
	}

	private fun onPickDateClick(item: ComponentData) {
		view?.hideKeyboard()
		view?.showDatePickerDialog(
			dateCallback(item)
		)
	}

	private fun onDropdownClick(item: ComponentData) {
		// Fields without an id or an option list open nothing.
		val fieldId = item.get<IdComponent>()?.id ?: return
		val items = item.get<ListComponent>()?.items ?: return
		router.startDropdownScreen(fieldId, items)
	}

	/**
	 * Opens the about screen for the first field whose type is "description", with an empty text
	 * if it has none, and always hides the keyboard.
	 */
	fun onDescriptionClick() {
		component
			?.get<ListComponent>()
			?.items
			?.find { it.get<TypeStringComponent>()?.type == "description" }
			?.let {
				val title = it.get<DescriptionComponent>()?.description ?: ""
				val image = it.get<ImageComponent>()?.image
				val screen =
					TasksRouter.navigateToTaskAboutScreen(
						image,
						title
					)
				router.navigate(screen)
			}
		view?.hideKeyboard()
	}

	fun onAllTasksBtnClick() {
		router.handleArguments(null)
	}

	private fun onBarCodeScanClick(item: ComponentData) {
		tasksAnalyticService.sendScanOpenClickEvent()
		view?.hideKeyboard()
		// The scanner opens only on an explicit true permission result.
		view?.requestCameraPermissions { it ->
			if (it == true) {
				router.startBarcodeScanScreen(
					barcodeCallback(item)
				)
			}
		}
	}

	/**
	 * Needs both the task id and the field id. Empty input only clears a shown error and saves
	 * nothing; other input is saved in a coroutine.
	 */
	internal fun onInputField(item: ComponentData) {
		val taskId = component?.get<IdComponent>()?.id ?: return
		val fieldId = item.get<IdComponent>()?.id ?: return
		val inputText = item.get<UserInputComponent>()?.input ?: ""
		if (inputText.isEmpty()) {
			if (item.contains(IsErrorComponent)) {
				item -= IsErrorComponent
				view?.refreshItem(item)
			}
			return
		}
		launch(coroutineContext) {
			saveInput(item, taskId, fieldId, inputText)
		}
	}

	fun onBackPressed() = router.backToMainScreen()

	/**
	 * Puts the new path and file info on the field and clears its error marker.
	 */
	fun onTakeFileSuccess(componentData: ComponentData, path: String, name: String, size: Long) {
		with(componentData) {
			-IsErrorComponent
			+UserInputComponent(path)
			+IsFileComponent(name, size)
		}
		// Dropping the old token makes the next send upload the new file.
		componentData -= IsFileUploaded::class.java
		view?.refreshItem(componentData)
	}

	/**
	 * The image is removed only when it holds a value. The input, token and file info are cleared
	 * only when the field has an input component, and the field is redrawn in every case.
	 */
	fun removeFilePath(item: ComponentData) {
		item.get<ImageComponent>()?.run {
			if (image == null) return@run
			item -= ImageComponent::class.java
		}
		item.get<UserInputComponent>()?.run {
			input = ""
			item -= IsFileUploaded::class.java
			item -= IsFileComponent::class.java
		}
		view?.refreshItem(item)
	}

	fun onTakeFileFailed(item: ComponentData) {
		// Error markers are set before the path is cleared, so the single refresh in
		// removeFilePath shows both.
		item += IsErrorComponent
		item += IsFileErrorComponent
		removeFilePath(item)
	}

	fun onCancelClick() {
		uploadJob?.cancel()
	}

	/**
	 * Toggles the favorite marker and the view at once, then saves on the IO dispatcher; the flag
	 * passed says whether the task was a favorite before the click.
	 */
	fun onFavoriteClick() {
		val component = this.component ?: return
		val isFavorite = component.get<IsFavoriteComponent>()
		if (isFavorite == null) {
			with(component) {
				+IsFavoriteComponent
			}
			view?.showFavoriteAddedMessage()
			view?.setIsFavoriteActive()
			tasksAnalyticService.sendTaskAddToFavoriteAction()
		} else {
			component -= IsFavoriteComponent::class.java
			view?.showFavoriteRemovedMessage()
			view?.setIsFavoriteInactive()
		}
		launch(coroutineContext) {
			withContext(Dispatchers.IO) {
				saveFavorite(component, isFavorite != null)
			}
		}
	}

	fun onActionSwitchOffGpsOnStartSettings() {
		tasksAnalyticService.sendActionSwitchOffGpsOnStartSettingsEvent()
	}

	fun onActionSwitchOffGpsAtPictureSettings() {
		tasksAnalyticService.sendActionSwitchOffGpsAtPictureSettingsEvent()
	}

	fun onActionSwitchOffGpsWhileSendingTaskSettings() {
		tasksAnalyticService.sendActionSwitchOffGpsWhileSendingTaskSettingsEvent()
	}

	fun onActionSwitchOffGpsOnStartExit() {
		tasksAnalyticService.sendActionSwitchOffGpsOnStartExitEvent()
	}

	fun onActionSwitchOffGpsAtPictureExit() {
		tasksAnalyticService.sendActionSwitchOffGpsAtPictureExitEvent()
	}

	fun onActionSwitchOffGpsWhileSendingExit() {
		tasksAnalyticService.sendActionSwitchOffGpsWhileSendingExitEvent()
	}

	fun onActionAccessDeniedSettings() {
		tasksAnalyticService.sendActionAccessDeniedSettingsEvent()
	}

	fun onActionAccessDeniedExit() {
		tasksAnalyticService.sendActionAccessDeniedExitEvent()
	}

	fun onActionServerNotRespondingWindow() {
		tasksAnalyticService.sendActionServerNotRespondingWindowEvent()
	}

	fun onActionNoGeolocationDataWindow() {
		tasksAnalyticService.sendActionNoGeolocationDataWindowEvent()
	}

	/**
	 * Pdf extensions open the pdf screen and jpg, jpeg or png open the full image screen; anything
	 * else is opened as a link.
	 */
	fun onOpenClick(item: ComponentData) {
		val input = item.get<UserInputComponent>()?.input ?: return
		val extension = getExtension(input)
		when {
			LimitConstant.supportedExtensionDocumentPdf.contains(extension) -> {
				router.navigate(BaseRouter.toPdfScreen(input))
			}
			LimitConstant.supportedExtensionImageJpgJpegPng.contains(extension) -> {
				router.navigate(
					BaseRouter.toFullImageScreen(
						Image(input)
					)
				)
			}
			else -> router.openLink(input)
		}
	}

	fun onShareClick() {
		val url = TasksFormatter().formatWebUrl(
			TasksFormatterArguments(
				moduleConfiguration.id,
				WebUrlConsts.Tab.TASKS,
				arguments.id
			)
		)
		tasksAnalyticService.sendShareClick()
		router.shareLink(url)
	}

	/**
	 * Example: "dir/file.pdf?v=2" gives "pdf?v=2", then "pdf". A path with no dot is returned
	 * whole, less any leading or trailing slashes.
	 */
	private fun getExtension(path: String) = path
		.substringAfterLast(".")
		.substringBefore("?")
		.trim('/')

	/**
	 * Each read builds a new Job, so coroutines launched here have no common parent; each one is
	 * cancelled only through the Job that launch returns, which is why uploadJob is kept.
	 */
	override val coroutineContext: CoroutineContext
		get() = Dispatchers.Main + Job()

	class LocationFakeThrowable : Throwable()
}
