/*
 * Submits one field value for a task on the IO dispatcher and brings the item's error flag in line
 * with the response. A success of 1 clears the flag, any error sets it, and the view is refreshed
 * only if the flag changed.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsSelectedComponent

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InputFieldSubmit(
    private val item: ComponentData,
    private val presenter: TaskProcessPresenter,
    private val taskId: Int,
    private val fieldId: Int,
    private val value: String
) {
    suspend operator fun invoke() {
        try {
            val response =
                withContext(Dispatchers.IO) { inputFieldResponse(presenter, taskId, fieldId, value) }
            // The flag is read before the response is applied so that a change can be detected
            // below.
            val isError = item.contains(IsErrorComponent)
            response.success?.also {
                if (it == 1) {
                    item -= IsErrorComponent
                }
            }
            response.error?.also {
                // Other codes show no toast but still mark the item as errored.
                when (it.code) {
                    19001 -> presenter.view.showTaskNotAvailableToast()
                    19002 -> presenter.view.showFieldNotAvailableToast()
                    19009 -> presenter.view.showLimitReachedToast()
                }
                item += IsErrorComponent
            }
            // A response carrying both success 1 and an error ends errored, because the error is
            // applied last. Example: an item that was already errored and gets another error is
            // left unselected and is not redrawn.
            if (isError != item.contains(IsErrorComponent)) {
                item += IsSelectedComponent
                presenter.view.refreshItem(item)
            }
        } catch (error: Throwable) {
            // A cancelled request ends here; other failures are only logged, and the item and view
            // stay unchanged.
            if (error is CancellationException) throw error
            error.printStackTrace()
        }
    }
}
