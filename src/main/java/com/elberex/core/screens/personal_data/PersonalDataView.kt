/*
 * Drives a form screen that shows questions grouped under section headers in an expandable list,
 * with a send button, an error panel and an overall progress bar. User actions go to the
 * presenter, which calls back into the public setters to fill the list, enable sending, show field
 * errors and update progress. Picking an image, photo or file goes through TakeImageHelper, and
 * its activity result comes back through onActivityResult to presenter.onTakePhoto. bindView must
 * run before any method that uses the adapter, because the adapter is lateinit and is created
 * there.
 */
package com.elberex.core.screens.personal_data

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.bind
import com.elberex.core.screens.personal_data.adapters.PersonalDataAdapter
import com.elberex.core.screens.personal_data.data.SendPersonalDataErrorResponse
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.screens.personal_data.data.beans.SectionHeader
import com.elberex.core.services.Notifier
import com.elberex.core.utils.TakeImageHelper
import com.elberex.core.view.ElberexToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.IOException
import javax.inject.Inject

class PersonalDataView @Inject constructor(

) : CommonPersonalDataView<PersonalDataPresenter>() {
    /**
     * Resolved from the application assembly when the view is constructed, and shared by the three
     * take methods and onActivityResult.
     */
    private var takeImageHelper: TakeImageHelper =
        BaseApp.getApplication().assembly.getInstance(TakeImageHelper::class.java)
    /**
     * Lazy, so activity is read only on first use, once the screen is attached.
     */
    private val layoutManager by lazy { LinearLayoutManager(activity) }

    // Scrolls the list so that the target item ends up at the top
    private val scroller by lazy {
        object : LinearSmoothScroller(activity) {
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
        }
    }
    lateinit var adapter: PersonalDataAdapter
    private val customToolbar: ElberexToolbar by bind(R.id.custom_toolbar)
    private val sendPersonalData: ImageView by bind(R.id.send_personal_data)
    private val list: RecyclerView by bind(R.id.list)
    private val errorLayout: LinearLayout by bind(R.id.error_layout)
    private val errorTextView: TextView by bind(R.id.error_text)
    private val generalProgress: ProgressBar by bind(R.id.general_progress)

    override fun bindView(view: View) {
        // Back navigation asks for confirmation first. The positive button only dismisses the
        // dialog, and the negative button leaves the screen through presenter.onCloseClick.
        customToolbar.setNavigationOnClickListener {
            MaterialAlertDialogBuilder(context)
                .setTitle(R.string.profile_personal_data_really_want_to_quit_title_text)
                .setMessage(R.string.profile_personal_data_really_want_to_quit_hint_text)
                .setPositiveButton(R.string.common_cancel_btn) { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.profile_personal_data_quit_button_text) { dialog, which ->
                    presenter.onCloseClick()
                }
                .show()
        }
        customToolbar.setTitle(R.string.common_form_screen_title_text)
        // Sending stays off until the presenter calls setSendButtonEnabled. The tint is not set
        // here, so the icon keeps its layout colour until then.
        sendPersonalData.isEnabled = false
        list.layoutManager = layoutManager
        // The adapter holds the presenter, so item interactions reach the presenter without
        // passing through this view.
        adapter = PersonalDataAdapter(presenter)
        list.adapter = adapter
    }

    fun setData(data: Map<SectionHeader, List<Question>>) {
        adapter.set(data)
    }

    fun setSendButtonEnabled(isEnabled: Boolean) {
        sendPersonalData.isEnabled = isEnabled
        // The tint follows the state: the active colour when enabled and the inactive colour when
        // disabled.
        sendPersonalData.setColorFilter(
            ContextCompat.getColor(
                context,
                if (isEnabled) R.color.navBarTabActive else R.color.navBarTabNotActive
            )
        )
    }

    fun setInputedPersonalData(data: Map<SectionHeader, List<Question>>){
        // Replaces any earlier listener. A click sends the map captured by this call, so newer
        // answers are only sent after this is called again.
        sendPersonalData.setOnClickListener { presenter.sendPersonalData(data) }
    }

    fun showError(){
        errorLayout.visibility = View.VISIBLE
    }

    fun hideError(){
        errorLayout.visibility = View.GONE
    }

    fun setGeneralError(errorText: String){
        errorTextView.text = errorText
    }

    fun setErrors(errors: List<SendPersonalDataErrorResponse>){
        // Errors are stored first and every group is expanded before the lookup, so the first
        // error index refers to the fully expanded list. The smooth scroller then snaps that row
        // to the top.
        adapter.setErrors(errors)
        adapter.expandAll()
        scroller.targetPosition = adapter.findFirstErrorIndex()
        layoutManager.startSmoothScroll(scroller)
    }

    fun collapse(adapterPosition: Int) {
        adapter.collapseGroup(adapterPosition)
    }

    fun expand(adapterPosition: Int){
        adapter.expandGroup(adapterPosition)
    }

    fun updateQuestionAndNotifyHeader(adapterPosition: Int){
        adapter.updateQuestionAndNotifyHeader(adapterPosition)
        // After the row changes, the presenter recomputes the input progress from the adapter's
        // current groups.
        presenter.updateInputProgress(adapter.groups)
    }

    fun setPersonalDataProgress(progress: Int) {
        generalProgress.progress = progress
    }

    override val isTransparent = true

    override fun getLayoutId() = R.layout.screen_personal_data_edit

    fun takeImageFromCamera() = takeImageHelper.requestCameraImage(activity)
    fun takeImageFromGallery() = takeImageHelper.requestGalleryImage(activity)
    fun takeImageFromFile() = takeImageHelper.requestFile(activity)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The helper returns null when there is no usable result, and then the presenter is not
        // called.
        takeImageHelper.getActivityResult(
            activity,
            requestCode,
            resultCode,
            data
        )?.let{ uri -> presenter.onTakePhoto(uri.toString()) }
    }

    fun showError(err: Throwable) {
        // An IOException shows the connection error message, and any other throwable shows the
        // server error message. Both use the long duration.
        if (err is IOException) {
            Notifier.notify(
                root,
                R.string.common_internet_connect_error_alert_text,
                Notifier.Length.LONG
            )
        } else
            Notifier.notify(
                root,
                R.string.common_internal_server_error_alert_text,
                Notifier.Length.LONG
            )
    }

    fun showError(position: Int, error: Int){
        // Posting defers the adapter change to a later pass of the main thread's queue instead of
        // running it inside the caller's current call.
        root.post{adapter.setError(position, error)}
    }

    fun hideError(position: Int, error: Int){
        // This is deferred the same way as showError, so removals and additions for a row run in
        // the order they were posted.
        root.post{adapter.removeError(position, error)}
    }

}
