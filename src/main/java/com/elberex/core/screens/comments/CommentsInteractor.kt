/*
 * Abstract contract for a comments screen: subclasses load, post and mark comments, while online
 * checks go through a shared network provider.
 */
package com.elberex.core.screens.comments

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.PaginationOffsetDto
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

abstract class CommentsInteractor : Interactor() {

    /**
     * Resolved once from the application assembly when the interactor is constructed, then reused
     * by each isOnline call.
     */
    private val networkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    abstract suspend fun getComments(
        id: Int,
        offset: Int?,
        commentId: Int?
    ): Pair<List<ComponentData>, PaginationOffsetDto?>

    /**
     * parentId defaults to null, so a call may omit it.
     */
    abstract suspend fun sendComment(
        id: Int,
        parentId: Int? = null,
        message: String,
    ): BaseElberexBean<*, Any>

    abstract suspend fun sendIsNew(
        id: Int,
        newIdsToSend: List<Int>
    )

    fun isOnline() = networkStateProvider.isConnected()
}
