/*
 * Retry action handed to the no-connection dialog; invoking it calls presenter.onAddFile again
 * with the same item.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.data.ComponentData

class AddFileRetryAfterConnectionError(
    private val presenter: TaskProcessPresenter,
    private val item: ComponentData
) : () -> Unit {

    override fun invoke() {
        presenter.onAddFile(item)
    }
}
