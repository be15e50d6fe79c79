/*
 * Screen for filling in and sending a task's answers: a RecyclerView of field components, a send
 * button, completion and limit stubs, a toolbar with favorite and share actions, and dialogs for
 * file picking, upload progress, dates and location problems. The presenter drives it by calling
 * setFields, refreshItem and the show/hide methods, and the view sends clicks and dialog choices
 * back to the presenter. A keyboard listener is registered in bindView and unregistered in
 * destroy. While the keyboard is open, the send button is hidden. isScreenHided and
 * isDialogVisible together let at most one location or server dialog open at a time, and none
 * while the screen is hidden.
 */
package com.elberex.tasks.screens.process

import android.Manifest
import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.gone
import com.elberex.core.tint
import com.elberex.core.visible
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsCameraOnlyComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dialogs.SelectFileDialog
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.screens.support_chooser.MessagesModuleLauncher
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.utils.FileUtils
import com.elberex.core.utils.MenuUtils
import com.elberex.core.utils.requestPermissions
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.LogoController
import com.elberex.tasks.R
import com.elberex.tasks.screens.process.adapter.FieldsComponentAdapter
import com.elberex.tasks.screens.process.adapter.MarginLastItemItemDecoration
import com.elberex.tasks.screens.process.adapter.MarginsBetweenItemsItemDecoration
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Calendar
import javax.inject.Inject
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

/**
 * The injected isTablet flag decides only whether bindView attaches the company logo to the
 * toolbar.
 */
class TaskProcessView @Inject constructor(
    @IsTablet private val isTablet: Boolean
) : BaseDetailsView<TaskProcessPresenter>(),
    KeyboardVisibilityEventListener {

    /**
     * Fetched from the application assembly when the view is constructed, not when it is bound.
     */
    private val logoController = BaseApp.getApplication().assembly.getInstance(LogoController::class.java)

    /**
     * Lazy, so the presenter and the tablet flag are read on first use (bindView sets it on the
     * list), not at construction.
     */
    private val adapter: FieldsComponentAdapter by lazy {
        FieldsComponentAdapter(
            presenter,
            BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java)
        )
    }

    /**
     * Each view below is looked up against root on its first access and then reused.
     */
    private val list by lazy { root.findViewById<RecyclerView>(R.id.list) }
    private val sendButton by lazy { root.findViewById<ElberexButtonView>(R.id.send_button) }
    private val checkingYourLocationLayout by lazy { root.findViewById<FrameLayout>(R.id.checking_your_location_layout) }
    private val frameTaskComplete by lazy { root.findViewById<FrameLayout>(R.id.frame_task_complete) }
    private val titleText by lazy { root.findViewById<TextView>(R.id.title_text) }
    private val subtitleText by lazy { root.findViewById<TextView>(R.id.subtitle_text) }
    private val allTasksBtn by lazy { root.findViewById<ElberexButtonView>(R.id.all_tasks_btn) }
    private val retryBtn by lazy { root.findViewById<ElberexButtonView>(R.id.retry_btn) }
    private val warnImage by lazy { root.findViewById<ImageView>(R.id.warn_image) }
    private val listLayout by lazy { root.findViewById<View>(R.id.list_layout) }
    private val limitLayout by lazy { root.findViewById<View>(R.id.limit_layout) }
    private val comeBackTextView by lazy { root.findViewById<TextView>(R.id.text_come_back) }
    private val stubAllTaskBtn by lazy { root.findViewById<ElberexButtonView>(R.id.stub_all_tasks_btn) }
    private val toolbar by lazy { root?.findViewById<ElberexToolbar>(R.id.toolbar) }

    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    /**
     * Handle returned by the keyboard library in bindView. destroy uses it to stop callbacks to
     * onVisibilityChanged.
     */
    private var keyboardVisibilityListener: Unregistrar? = null

    /**
     * Set by showProgressDialog. Until then, setDownloadText and setDownloadProgress do nothing
     * because of the safe calls.
     */
    private var progressDialog: AlertDialog? = null
    private var uploadTextView: TextView? = null
    private var uploadProgressBar: ProgressBar? = null

    /**
     * Cached by setTitle so that showed() can put the same title back on the toolbar.
     */
    private var titleString: String? = null

    /**
     * Captured in prepareMenu and compared by reference in onMenuItemSelected.
     */
    private var menuFavoriteItem: MenuItem? = null

    /**
     * True between hided() and the next showed(). All three location and server dialogs are
     * skipped while it is set.
     */
    private var isScreenHided = false
    /**
     * Set just before a location or server dialog is shown and cleared by every button of that
     * dialog, so a second request is ignored while one is open.
     */
    private var isDialogVisible = false

    /**
     * One shared scroller reused by scrollToPosition, which sets a new target position before each
     * scroll.
     */
    private val smoothScroller by lazy {
        object : LinearSmoothScroller(context) {
            /**
             * Aligns the target item's top with the list's top rather than scrolling the least
             * distance needed.
             */
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }

            /**
             * Doubles the default duration for the given distance, so a scroll that would take 100
             * ms takes 200 ms.
             */
            override fun calculateTimeForScrolling(dx: Int): Int {
                return super.calculateTimeForScrolling(dx) * 2
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.screen_tasks_details

    override fun bindView(view: View) {
        with(list) {
            // With no animator, the notifyItemChanged calls from refreshItem redraw the row in
            // place without a change animation.
            itemAnimator = null
            adapter = this@TaskProcessView.adapter
            // Adds 12 units of spacing between rows and 64 after the last row.
            addItemDecoration(MarginsBetweenItemsItemDecoration(12f))
            addItemDecoration(MarginLastItemItemDecoration(64f))
            layoutManager = LinearLayoutManager(this@TaskProcessView.context)
        }

        sendButton.setOnClickListener { presenter.onSendClick() }

        toolbar?.setNavigationOnClickListener { presenter.back() }

        // The menu is inflated before the click listener is set. Clicks are routed through
        // onMenuItemSelected, the same path used for the base class menu.
        toolbar?.inflateMenu(getMenuResourceId())

        toolbar?.setOnMenuItemClickListener { onMenuItemSelected(it) }

        // Makes this view receive onVisibilityChanged whenever the soft keyboard opens or closes
        // in the activity.
        keyboardVisibilityListener = KeyboardVisibilityEvent.registerEventListener(activity, this)

        sendButton.setOnClickListener { presenter.onSendClick() }

        allTasksBtn.setOnClickListener { presenter.onAllTasksBtnClick() }

        stubAllTaskBtn.setOnClickListener { presenter.onAllTasksBtnClick() }

        // Lets root take focus in touch mode.
        root.isFocusableInTouchMode = true

        warnImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_clock_bg_secondary))

        // On tablets only, the toolbar gets the company logo.
        if (isTablet) {
            logoController.attachToolbar(toolbar)
            logoController.showCompanyLogo()
        }
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_share_favorite
    }

    override fun prepareMenu(menu: Menu) {
        super.prepareMenu(menu)
        // The favorite item is read from the toolbar's menu, not from the menu argument, because
        // onMenuItemSelected compares against the toolbar's item.
        menuFavoriteItem = toolbar?.menu?.findItem(R.id.favorite)

        MenuUtils.customizeMenuItemsColor(menu, context)
    }

    /**
     * Favorite is matched by reference and gets a haptic pulse before the presenter is told. Share
     * is matched by id. Any other item, including a null one, goes to the base class.
     */
    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        return when {
            menuItem == menuFavoriteItem -> {
                hapticsService.trigger(root)
                presenter.onFavoriteClick()
                true
            }
            menuItem?.itemId == R.id.share -> {
                presenter.onShareClick()
                true
            }
            else -> super.onMenuItemSelected(menuItem)
        }
    }

    /**
     * Restores the last title from setTitle, both on the toolbar and in the base class, and allows
     * dialogs again.
     */
    override fun showed() {
        super.showed()
        toolbar?.title = titleString
        isScreenHided = false
        super.setTitle(titleString)
    }

    /**
     * Marks the screen hidden so pending location dialogs are suppressed, and closes the keyboard.
     */
    override fun hided() {
        super.hided()
        isScreenHided = true
        hideKeyboard()
    }

    override fun destroy() {
        super.destroy()
        keyboardVisibilityListener?.unregister()
    }

    /**
     * Caches the title so showed() can restore it after the screen has been hidden.
     */
    override fun setTitle(title: String?) {
        titleString = title
        toolbar?.title = title
        super.setTitle(title)
    }

    /**
     * Keyboard open hides the send button. On close, focus is cleared from the current field and
     * listLayout is laid out again before the button returns.
     */
    override fun onVisibilityChanged(isOpen: Boolean) {
        sendButton.visibility = if (isOpen) {
            View.GONE
        } else {
            clearFocus()
            listLayout.requestLayout()
            View.VISIBLE
        }
    }

    /**
     * Replaces all adapter items and reveals the list container, which may have been hidden before
     * the first data arrived.
     */
    fun setFields(items: List<ComponentData>) {
        adapter.setItems(items)
        listLayout.visibility = View.VISIBLE
    }

    fun hideContent() {
        root.visibility = View.GONE
    }

    fun showContent() {
        root.visibility = View.VISIBLE
    }

    /**
     * Posted to root's queue so the notify runs after the current frame's work. Any throwable from
     * the notify, such as a position that is no longer valid, is caught and ignored.
     */
    fun refreshItem(position: Int) {
        root.post {
            try {
                adapter.notifyItemChanged(position)
            } catch (ex: Throwable) {
            }
        }
    }

    /**
     * The callback gets a single boolean from requestPermissions for the camera permission.
     */
    fun requestCameraPermissions(callback: (isGranted: Boolean) -> Unit) {
        requestPermissions(
            activity,
            arrayOf(
                Manifest.permission.CAMERA
            )
        ) { callback.invoke(it) }
    }

    /**
     * The picker opens on today's date. The callback receives year-month-day with zero padding,
     * and month + 1 because Calendar months start at 0, so month index 0 and day 5 become
     * "-01-05".
     */
    fun showDatePickerDialog(callback: (date: String) -> Unit) {
        val calendar = Calendar.getInstance()
        DatePickerDialog(
            context,
            { _, year, month, day ->
                val formattedDate = "%d-%02d-%02d".format(year, month + 1, day)
                callback.invoke(formattedDate)
            },
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]).show()
    }

    /**
     * Does nothing if the list's layout manager is not a LinearLayoutManager.
     */
    fun scrollToPosition(position: Int) {
        smoothScroller.targetPosition = position
        (list.layoutManager as? LinearLayoutManager)?.startSmoothScroll(smoothScroller)
    }

    /**
     * Swaps the form for the completion frame by hiding the send button, the list container and
     * the list itself.
     */
    fun showFrameTaskComplete() {
        frameTaskComplete.visibility = View.VISIBLE
        sendButton.visibility = View.GONE
        listLayout.visibility = View.GONE
        list.visibility = View.GONE
    }

    fun setTitleText(text: String) {
        titleText.text = text
    }

    fun setSubtitleText(subtitle: String) {
        subtitleText.text = subtitle
    }

    fun hideRetryBtn() {
        retryBtn.visibility = View.GONE
    }

    fun showWarnImage() {
        warnImage.visibility = View.VISIBLE
    }

    /**
     * Each of the following toast methods shows a fixed string resource, anchored to root, for
     * Notifier's long duration.
     */
    fun showTaskNotAvailableToast() {
        Notifier.notify(
            root,
            R.string.tasks_task_unavailable_refresh_page_19001_error, Notifier.Length.LONG
        )
    }

    fun showFieldNotAvailableToast() {
        Notifier.notify(
            root,
            R.string.tasks_field_unavailable_refresh_page_19002_error, Notifier.Length.LONG
        )
    }

    fun showLimitReachedToast() {
        Notifier.notify(
            root,
            R.string.tasks_answers_limit_reached_refresh_page_19009_error, Notifier.Length.LONG
        )
    }

    fun showTaskStatusChangedToast() {
        Notifier.notify(
            root,
            R.string.tasks_error_status_changed_text,
            Notifier.Length.LONG
        )
    }

    /**
     * Builds a file dialog configuration from the item's components, then either runs the only
     * option directly or shows a chooser. The result is passed back to the presenter together with
     * the same item.
     */
    fun showFileChooser(item: ComponentData) {
        val title = (item.data[TitleComponent::class.java] as? TitleComponent)?.title
        val description = (item.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
        // True whenever the item already carries an IsFileComponent, whatever its contents.
        val retake = (item.data[IsFileComponent::class.java] as? IsFileComponent) != null
        // True only when there is user input and FileUtils says it is not local. A missing input
        // gives null, and null == true is false.
        val open =
            (item.data[UserInputComponent::class.java] as? UserInputComponent)?.input?.let { !FileUtils.isLocal(it) } == true

        val isImage = (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "image"
        val isCamera = item.contains(IsCameraOnlyComponent)
        val config = SelectFileDialog.Config.Builder()
            .title(title)
            .description(description)
            .retake(retake)

        // The open option is added only for an existing file that is not local.
        if (retake && open) {
            config.open()
        }

        when {
            // Checked in order: a camera-only item uses the camera even if its type is "image",
            // and any other type falls back to files.
            isCamera -> {
                config.camera()
            }
            isImage -> {
                config.images()
            }
            else -> {
                config.files()
            }
        }
        // Existing files can also be removed.
        if (retake) {
            config.remove()
        }

        val dialogConfig = config.build()
        // File results with an error go to onTakeFileFailed. Otherwise the path, name and size are
        // passed to onTakeFileSuccess.
        val dialog = SelectFileDialog(dialogConfig) {
            when (it) {
                is SelectFileDialog.Take.File -> {
                    if (it.error != null) {
                        presenter.onTakeFileFailed(item)
                    } else {
                        presenter.onTakeFileSuccess(item, it.path, it.name, it.size)
                    }
                }
                is SelectFileDialog.Take.Remove -> {
                    presenter.removeFilePath(item)
                }
                is SelectFileDialog.Take.Open -> {
                    presenter.onOpenClick(item)
                }
            }
        }
        // When the built config has exactly one type, that action starts right away without
        // showing a chooser.
        if (dialogConfig.types.size == 1) {
            dialog.onClick(
                context,
                dialogConfig.types.first()
            )
        } else {
            dialog.create(context).show()
        }
    }

    /**
     * Each call builds a new DownloadDialog whose cancel action calls presenter.onCancelClick, and
     * replaces the stored widget references with the ones from that dialog.
     */
    fun showProgressDialog() {
        progressDialog = DownloadDialog(context) { presenter.onCancelClick() }
        uploadTextView = progressDialog?.findViewById(R.id.upload_text)
        uploadProgressBar = progressDialog?.findViewById(R.id.upload_progress)
    }

    fun setDownloadText(uploadText: String) {
        uploadTextView?.text = uploadText
    }

    fun setDownloadProgress(uploadProgress: Int) {
        uploadProgressBar?.progress = uploadProgress
    }

    /**
     * Only dismisses the dialog. The stored text and progress references are kept, so later setter
     * calls still write to the dismissed dialog's widgets.
     */
    fun hideUploadDialog() {
        progressDialog?.dismiss()
    }

    fun showWarnImageOversize() {
        Notifier.notify(root, R.string.common_upload_image_size_exceeded_2010_error, Notifier.Length.LONG)
    }

    fun showWarnUnSupportFormats() {
        Notifier.notify(root, R.string.common_upload_wrong_file_extension_2011_error, Notifier.Length.LONG)
    }

    fun showWarnFileOverSize() {
        Notifier.notify(root, R.string.common_upload_file_size_exceeded_2009_error, Notifier.Length.LONG)
    }

    fun showWarnUploadError() {
        Notifier.notify(
            root,
            R.string.common_file_upload_error, Notifier.Length.LONG
        )
    }

    /**
     * Unlike the fixed-resource warnings, this one shows a message text supplied by the caller.
     */
    fun showErrorUpload(message: String) {
        Notifier.notify(root, message, Notifier.Length.LONG)
    }

    /**
     * The snackbar object is created with root. Nothing else is done with it here.
     */
    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    /**
     * Replaces the favorite icon with the active bookmark, tinted with favoriteActive.
     */
    fun setIsFavoriteActive() {
        toolbar?.menu?.findItem(R.id.favorite)?.icon = tint(
            this,
            R.drawable.ic_bookmark_active,
            R.color.favoriteActive
        )
    }

    /**
     * Replaces the favorite icon with the plain bookmark, tinted with navBarElement, and also
     * invalidates the options menu, which the active variant does not do.
     */
    fun setIsFavoriteInactive() {
        toolbar?.menu?.findItem(R.id.favorite)?.icon = tint(
            this,
            R.drawable.ic_bookmark,
            R.color.navBarElement
        )
        invalidateOptionsMenu()
    }

    fun refreshAll() {
        adapter.notifyDataSetChanged()
    }

    fun showErrorClickDisabled() {
        Notifier.notify(root, R.string.tasks_select_answer_error, Notifier.Length.LONG)
    }

    /**
     * Acts only when the keyboard is visible. After hiding it, forcing a global layout makes
     * layout listeners on the view tree re-check the new size at once.
     */
    fun hideOrNotKeyboard() {
        if (KeyboardVisibilityEvent.isKeyboardVisible(activity)) {
            hideKeyboard()
            root.rootView.viewTreeObserver.dispatchOnGlobalLayout()
        }
    }

    /**
     * Same posting and exception handling as refreshItem(position), but identifies the row by its
     * item.
     */
    fun refreshItem(item: ComponentData) {
        root.post {
            try {
                adapter.notifyItemChanged(item)
            } catch (ex: Throwable) {
            }
        }
    }

    fun clearFocus() {
        activity.currentFocus?.clearFocus()
    }

    fun hideToolbar() {
        toolbar?.gone()
    }

    /**
     * Asks for fine and coarse location together. The callback gets one combined boolean.
     */
    fun requestLocationPermission(callback: (isGranted: Boolean) -> Unit) {
        requestPermissions(
            activity, arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        ) { callback.invoke(it) }
    }

    fun showCheckingYourLocationLayout() {
        checkingYourLocationLayout?.visible()
    }

    fun hideCheckingYourLocationLayout() {
        checkingYourLocationLayout?.gone()
    }

    /**
     * Notifies the presenter that this dialog is appearing. "Try again" runs the callback. The
     * other button either leaves the task through presenter.back (when isStartTask) or just closes
     * the dialog.
     */
    fun showWeCantFindYourGeopositionDialog(isStartTask: Boolean, callback: () -> Unit) {
        if (!isDialogVisible && !isScreenHided) {
            presenter.onActionNoGeolocationDataWindow()
            val builder = MaterialAlertDialogBuilder(context)
            builder.setTitle(R.string.common_we_cant_find_your_geoposition_text)
            builder.setMessage(R.string.tasks_check_your_smartphone_settings_text)
            builder.setPositiveButton(R.string.tasks_try_once_again_btn) { _, _ ->
                isDialogVisible = false
                callback.invoke()
            }
            if (isStartTask) {
                builder.setNegativeButton(R.string.tasks_go_out_of_task_btn) { _, _ ->
                    isDialogVisible = false
                    presenter.back()
                }
            } else {
                builder.setNegativeButton(R.string.tasks_back_to_task_execution_btn) { _, _ ->
                    isDialogVisible = false
                }
            }
            // Without this, closing the dialog by back or an outside tap would leave
            // isDialogVisible set and block every later dialog.
            builder.setCancelable(false)
            isDialogVisible = true
            builder.show()
        }
    }

    /**
     * Same guards as the geoposition dialog. The extra button hides the location overlay and opens
     * support. The neutral button leaves the task or only closes the dialog, depending on
     * isStartTask.
     */
    fun showNoServerConnectionDialog(isStartTask: Boolean, callback: () -> Unit) {
        if (!isDialogVisible && !isScreenHided) {
            presenter.onActionServerNotRespondingWindow()
            val builder = MaterialAlertDialogBuilder(context)
            builder.setTitle(R.string.tasks_no_server_connection_text)
            builder.setMessage(R.string.tasks_ask_support_or_try_again_text)
            builder.setPositiveButton(R.string.tasks_try_once_again_btn) { _, _ ->
                isDialogVisible = false
                callback.invoke()
            }
            builder.setNegativeButton(R.string.tasks_ask_support_btn) { _, _ ->
                isDialogVisible = false
                hideCheckingYourLocationLayout()
                BaseApp.getApplication().assembly.getInstance(MessagesModuleLauncher::class.java)
                    .startSupport()
            }
            if (isStartTask) {
                builder.setNeutralButton(R.string.tasks_go_out_of_task_btn) { _, _ ->
                    isDialogVisible = false
                    presenter.back()
                }
            } else {
                builder.setNeutralButton(R.string.tasks_back_to_the_task_btn) { _, _ ->
                    isDialogVisible = false
                }
            }
            builder.setCancelable(false)
            isDialogVisible = true
            builder.show()
        }
    }

    /**
     * isGPSDisabled picks the settings target: location sources when true, this app's details page
     * when false. The first true flag among isStartTask, isTaskProcess and isSendAnswer chooses
     * which presenter events fire. If none is true, no context event is sent.
     */
    fun showNoAccessGeopositionDialog(
        isGPSDisabled: Boolean,
        isStartTask: Boolean,
        isTaskProcess: Boolean,
        isSendAnswer: Boolean
    ) {
        if (!isDialogVisible && !isScreenHided) {
            val builder = MaterialAlertDialogBuilder(context)
            builder.setTitle(R.string.tasks_no_access_to_geoposition_text)
            builder.setMessage(R.string.tasks_access_to_geoposition_needed_text)
            // Both branches send the same presenter event when the dialog is shown. They differ
            // only in what the settings button opens.
            if (isGPSDisabled) {
                when {
                    isStartTask -> {
                        presenter.onActionSwitchOffGpsOnStartSettings()
                    }
                    isTaskProcess -> {
                        presenter.onActionSwitchOffGpsAtPictureSettings()
                    }
                    isSendAnswer -> {
                        presenter.onActionSwitchOffGpsWhileSendingTaskSettings()
                    }
                }
                builder.setPositiveButton(R.string.common_settings_button) { _, _ ->
                    isDialogVisible = false
                    hideCheckingYourLocationLayout()
                    ContextCompat.startActivity(
                        context,
                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        null
                    )
                }
            } else {
                when {
                    isStartTask -> {
                        presenter.onActionSwitchOffGpsOnStartSettings()
                    }
                    isTaskProcess -> {
                        presenter.onActionSwitchOffGpsAtPictureSettings()
                    }
                    isSendAnswer -> {
                        presenter.onActionSwitchOffGpsWhileSendingTaskSettings()
                    }
                }
                builder.setPositiveButton(R.string.common_settings_button) { _, _ ->
                    isDialogVisible = false
                    hideCheckingYourLocationLayout()
                    presenter.onActionAccessDeniedSettings()
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.fromParts("package", context.packageName, null)
                    // NEW_TASK lets the settings activity start even when context is not an
                    // Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    ContextCompat.startActivity(context, intent, null)
                }
            }
            // On exit, the access-denied event fires first, then the context-specific exit event,
            // and presenter.back runs last.
            builder.setNegativeButton(R.string.tasks_go_out_of_task_btn) { _, _ ->
                isDialogVisible = false
                presenter.onActionAccessDeniedExit()
                when {
                    isStartTask -> {
                        presenter.onActionSwitchOffGpsOnStartExit()
                    }
                    isTaskProcess -> {
                        presenter.onActionSwitchOffGpsAtPictureExit()
                    }
                    isSendAnswer -> {
                        presenter.onActionSwitchOffGpsWhileSendingExit()
                    }
                }
                presenter.back()
            }
            builder.setCancelable(false)
            isDialogVisible = true
            builder.show()
        }
    }

    /**
     * Shows the limit stub with the caller's return text. It does not hide the list or the send
     * button.
     */
    fun showLimitReachedStub(comeBackText: String) {
        limitLayout.visibility = View.VISIBLE
        comeBackTextView.text = comeBackText
    }

}
