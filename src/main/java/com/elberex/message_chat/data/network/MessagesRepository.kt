/*
 * Fetches one message from the API and maps it into a MessageModel, keeping the stored image when
 * the server sends none. Liking or unliking also goes through the API, saves the returned message
 * locally, then reloads the item through getItem.
 */
package com.elberex.message_chat.data.network

import com.elberex.core.data.message.MessageBean
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.message_chat.data.model.MessageModel
import com.elberex.message_chat.service.admin_channel.MessagesApiService
import java.net.UnknownHostException

class MessagesRepository(
        val api: MessagesApiService,
        val db: MessagesProvider,
        val networkStateProvider: NetworkStateProvider,
) {

    suspend fun getItem(id: Int): MessageModel {
        // When offline, no request is made and the caller gets an UnknownHostException.
        if (!networkStateProvider.isConnected()) {
            throw UnknownHostException()
        }

        val response = api.getMessage(id).success
        val item = response.message

        // The stored copy is read only as the fallback image when imageWide is null.
        val oldItem = db.getObject(id)

        // Server flags are integers, and only 1 counts as true, so 0 or a null hasArticle both
        // become false.
        val model = MessageModel(
                id = item.id,
                text = item.text ?: "",
                allowCommenting = item.allowCommenting == 1,
                countLikes = item.countLikes,
                isLiked = item.isLiked == 1,
                countComments = item.countComments,
                countNewComments = item.countNewComments,
                isCommented = item.isCommented == 1,
                hasArticle = item.hasArticle != null && item.hasArticle == 1,
                articleText = item.articleContent ?: "",
                image = item.imageWide ?: oldItem?.image,
        )

        return model
    }

    suspend fun setLike(id: Int, isLike: Boolean): MessageModel {
        val response = if (!isLike) {
            api.sendUnlike(id).success
        } else {
            api.sendLike(id).success
        }

        // Saving first means getItem's db lookup below reads this copy when it picks the fallback
        // image.
        db.addObject(MessageBean(response.message))
        return getItem(id)
    }

}
