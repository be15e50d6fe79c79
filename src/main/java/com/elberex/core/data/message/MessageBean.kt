package com.elberex.core.data.message

import com.elberex.commonresources.data.api.Image
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A message of the admin channel as the backend sends it; the flags are 0 or 1.
 */
class MessageDto(
    val id: Int,
    val text: String?,
    val allowCommenting: Int,
    val countLikes: Int,
    val isLiked: Int,
    val countComments: Int,
    val countNewComments: Int,
    val isCommented: Int,
    val hasArticle: Int?,
    val articleContent: String?,
    val imageWide: Image?,
    val isNew: Int = 0
)

/**
 * The backend's answer about one message.
 */
class MessageResponse(val message: MessageDto)

/**
 * A message of the admin channel kept on the device.
 */
@DatabaseTable(tableName = "messages")
class MessageBean() {
    @DatabaseField(id = true, columnName = "id")
    var id: Int = 0

    @DatabaseField(columnName = "is_new")
    var isNew: Boolean = false

    /**
     * Foreign: the row stores only the MessagesIsNewBean's id. A non-null value marks a read the
     * backend has not been told of.
     */
    @DatabaseField(columnName = "is_new_offline", foreign = true)
    var isNewOffline: MessagesIsNewBean? = null

    @DatabaseField(columnName = "is_blocked")
    var isBlocked: Boolean = false

    @DatabaseField(columnName = "image_url")
    var imageUrl: String? = null

    /**
     * A new Image on every read, built from the stored address; null when there is none.
     */
    val image: Image?
        get() = imageUrl?.let { Image(it) }

    constructor(message: MessageDto) : this() {
        id = message.id
        // The backend sends 0 or 1; any value but 1 reads as not new.
        isNew = message.isNew == 1
        // Null when the message has no wide image.
        imageUrl = message.imageWide?.url
    }
}

/**
 * A message read on the device while the backend has not been told yet.
 */
@DatabaseTable(tableName = "messages_is_new")
class MessagesIsNewBean(
    @DatabaseField(id = true)
    var id: Int = 0
)
