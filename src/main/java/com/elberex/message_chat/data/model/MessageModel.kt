/*
 * Holds one message's display data: text, like and comment counts, the user's own flags, article
 * text and an optional image.
 */
package com.elberex.message_chat.data.model

import com.elberex.commonresources.data.api.Image

class MessageModel(
    val id: Int,
    val text: String,
    val allowCommenting: Boolean,
    val countLikes: Int,
    val isLiked: Boolean,
    val countComments: Int,
    val countNewComments: Int,
    val isCommented: Boolean,
    val hasArticle: Boolean,
    val articleText: String,
    val image: Image?
)
