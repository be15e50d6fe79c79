/*
 * Reads a server timestamp in milliseconds through the interactor. A success that is not a
 * TimeResponse makes the cast throw.
 */
package com.elberex.tasks.screens.process

import com.elberex.tasks.data.api.response.TimeResponse

class LocationTimeRequest(private val presenter: TaskProcessPresenter) :
    suspend () -> Long {
    override suspend fun invoke(): Long =
        (presenter.interactor.getTimeInMillis().success as TimeResponse).timestamp
}
