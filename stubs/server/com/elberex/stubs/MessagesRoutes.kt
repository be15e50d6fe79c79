/*
 * The backend stand-in's admin channel: a message, and its like, which the message counts.
 */
package com.elberex.stubs

import com.google.gson.JsonObject

fun BackendStub.messagesRoutes() {
    fun message(id: String): JsonObject = list("messages").map { it.asJsonObject }
        .firstOrNull { it["id"].asString == id } ?: throw BackendStub.ApiError(404, 404, "no message $id")

    route("GET", "messages/(\\d+)") { match, _ -> mapOf("message" to message(match.groupValues[1])) }
    route("POST", "messages/(\\d+)/(like|unlike)") { match, _ ->
        val message = message(match.groupValues[1])
        val like = match.groupValues[2] == "like"
        if ((message["isLiked"].asInt == 1) != like) {
            message.addProperty("isLiked", if (like) 1 else 0)
            message.addProperty("countLikes", message["countLikes"].asInt + if (like) 1 else -1)
        }
        mapOf("message" to message)
    }
}
