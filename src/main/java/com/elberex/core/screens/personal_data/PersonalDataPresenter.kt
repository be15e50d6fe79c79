/*
 * Drives the personal data form. Creation loads the questions on the main scope, hands the same
 * map to the view and computes the progress; destroy cancels that scope so a pending load or send
 * stops. Sending reports a network failure, a per-question error list or a general message to the
 * view. Picking a file takes two steps: a dialog click stores a callback and asks the view for a
 * camera, gallery or file picker, and onTakePhoto later passes the chosen address to that
 * callback.
 */
package com.elberex.core.screens.personal_data

import android.util.Patterns
import com.elberex.core.R
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.screens.personal_data.data.beans.SectionHeader
import com.elberex.core.services.Notifier
import com.elberex.screens.ScreenArguments
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException

/**
 * The personal data form: loads the questions, checks an answer when its field is left, counts
 * the answered ones, takes files and sends the answers.
 */
class PersonalDataPresenter :
    Presenter<RouterWrapper, PersonalDataView, PersonalDataInteractor, ScreenArguments?>(),
    CoroutineScope by MainScope() {

    /**
     * Holds the callback of the last picker dialog click. A new click replaces it, and it stays
     * set after use, so a later onTakePhoto goes to the same question.
     */
    private var fileCallback: ((String) -> Unit)? = null

    override fun viewCreated() {
        launch {
            try {
                val data = interactor.getQuestions()
                view.setData(data)
                view.setInputedPersonalData(data)
                updateInputProgress(data)
            } catch (e: IOException) {
                view.showError(e)
            } catch (e: HttpException) {
                view.showError(e)
            }
        }
    }

    /**
     * After the MainScope is cancelled, no further coroutine of this presenter runs.
     */
    override fun destroy() = cancel()

    fun onCloseClick() = router.back()

    fun onSectionClick(adapterPosition: Int, collapsed: Boolean) =
        if (collapsed) view.expand(adapterPosition) else view.collapse(adapterPosition)

    fun sendPersonalData(data: Map<SectionHeader, List<Question>>) {
        // The previous error is hidden before the send starts.
        view.hideError()
        launch {
            val error = try {
                interactor.send(data)
            } catch (e: IOException) {
                view.showError(e)
                return@launch
            }
            when {
                error == null -> Notifier.notify(view.root, R.string.profile_personal_data_sent_text, Notifier.Length.LONG)
                !error.log.isNullOrEmpty() -> view.setErrors(error.log)
                else -> {
                    view.setGeneralError(error.message.orEmpty())
                    view.showError()
                }
            }
        }
    }

    /**
     * The share of answered questions; the form can be sent once all are answered.
     */
    fun updateInputProgress(groups: Map<SectionHeader, List<Question>>) {
        val questions = groups.values.flatten()
        // An answer counts when its text is non-empty, so text of only spaces counts here even
        // though isValid rejects it.
        val answered = questions.count { !it.value.value.isNullOrEmpty() }
        // Integer percent, rounded down: 7 answered of 9 gives 700 / 9 = 77. An empty form gives 0
        // instead of dividing by zero, and its send button stays off.
        view.setPersonalDataProgress(if (questions.isEmpty()) 0 else answered * 100 / questions.size)
        view.setSendButtonEnabled(questions.isNotEmpty() && answered == questions.size)
    }

    fun updateQuestionAndNotifyHeader(adapterPosition: Int) = view.updateQuestionAndNotifyHeader(adapterPosition)

    fun onFocusCleared(adapterPosition: Int, actualData: Any?) {
        // Section headers and other rows are ignored; only a Question is checked.
        val question = actualData as? Question ?: return
        if (isValid(question)) view.hideError(adapterPosition, question.id) else view.showError(adapterPosition, question.id)
    }

    /**
     * An answer is there and fits its type: digits for a number, an address for an e-mail, a
     * phone number (digits, spaces, brackets, dashes, a leading +) for a phone.
     */
    fun isValid(question: Question): Boolean {
        val value = question.value.value
        // Blank text fails for every type, and an unknown or null type passes once text is there.
        // A number must be digits only, so -5 and 1.5 fail. A phone needs at least five digits,
        // spaces, brackets or dashes after an optional +, so +7 (12) passes and 1234 does not.
        return !value.isNullOrBlank() && when (question.type) {
            "number" -> value.all { it.isDigit() }
            "email" -> Patterns.EMAIL_ADDRESS.matcher(value).matches()
            "phone" -> value.matches(Regex("\\+?[0-9 ()-]{5,}"))
            else -> true
        }
    }

    fun onFromCameraDialogClick(callback: (String) -> Unit) {
        fileCallback = callback
        view.takeImageFromCamera()
    }

    fun onFromGalleryDialogClick(callback: (String) -> Unit) {
        fileCallback = callback
        view.takeImageFromGallery()
    }

    fun onFromFileDialogClick(callback: (String) -> Unit) {
        fileCallback = callback
        view.takeImageFromFile()
    }

    fun onTakePhoto(uri: String) {
        // Does nothing when no picker dialog was clicked before.
        fileCallback?.invoke(uri)
    }
}
