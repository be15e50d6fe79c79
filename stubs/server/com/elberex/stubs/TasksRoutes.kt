/*
 * The tasks part of the backend stand-in: tasks and their fields, answers (attempts) with the
 * server's checks of each field type, uploaded files, the server time and the tasks' "new" marks.
 * State: `tasks`, `answers`, `files` and `time` of stubs/data/tasks.json; the files' bytes in `uploads`.
 */
package com.elberex.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/** Error codes of the tasks API. */
object TasksErrors {
    const val TASK_UNAVAILABLE = 19001
    const val FIELD_UNAVAILABLE = 19002
    const val WRONG_VALUE = 19003
    const val LIMIT_REACHED = 19009
    const val REQUIRED_MISSING = 19010
    const val STATUS_CHANGED = 19020
    const val FILE_NOT_UPLOADED = 2012
}

fun BackendStub.tasksRoutes() {
    route("GET", "modules/(\\d+)/is-new") { _, _ ->
        JsonObject().apply {
            addProperty("tasks", list("tasks").count { it.asJsonObject["isNew"]?.asInt == 1 && it.asJsonObject["isAvailable"]?.asInt != 0 })
            addProperty("answers", list("answers").count { it.asJsonObject["hasStatusChanged"].asInt == 1 })
        }
    }
    route("GET", "time") { _, _ -> JsonObject().apply { addProperty("timestamp", serverTime()) } }
    route("POST", "tasks") { _, _ -> JsonObject().apply { add("tasks", JsonArray().also { a -> list("tasks").forEach { a.add(taskJson(it.asJsonObject)) } }) } }
    route("GET", "tasks/(\\d+)") { match, _ -> JsonObject().apply { add("task", taskJson(task(match.id(1)))) } }
    route("POST", "tasks/clear-is-new") { _, body ->
        task(body!!.asJsonObject["id"].asInt).addProperty("isNew", 0)
        1
    }
    route("POST", "tasks/answers/statuses/clear-is-new") { _, body ->
        answer(body!!.asJsonObject["id"].asInt).addProperty("hasStatusChanged", 0)
        1
    }
    route("POST", "tasks/(\\d+)/answers/(\\d+)/validate") { match, body ->
        val task = task(match.id(1))
        if (isLimitReached(task)) throw apiError(TasksErrors.LIMIT_REACHED, "The limit of answers is reached")
        val field = field(task, match.id(2))
        checkValue(field, body!!.asJsonObject["value"].asStringOrNull())?.let { throw apiError(TasksErrors.WRONG_VALUE, it) }
        1
    }
    route("POST", "tasks/(\\d+)/answers") { match, body ->
        val task = task(match.id(1))
        if (isLimitReached(task)) throw apiError(TasksErrors.LIMIT_REACHED, "The limit of answers is reached")
        val attempt = JsonObject().apply {
            addProperty("id", (list("answers").maxOfOrNull { it.asJsonObject["id"].asInt } ?: 0) + 1)
            addProperty("taskId", task["id"].asInt)
            addProperty("userId", state["user"].asJsonObject["id"].asInt)
            addProperty("createdAt", serverTime())
            addProperty("reviewDate", 0)
            addProperty("hasStatusChanged", 0)
        }
        storeAnswers(task, attempt, body!!.asJsonObject)
        list("answers").add(attempt)
        JsonObject().apply { add("task", taskJson(task)) }
    }
    route("PUT", "tasks/(\\d+)/answers/(\\d+)") { match, body ->
        val task = task(match.id(1))
        val attempt = answer(match.id(2))
        if (attempt["taskId"].asInt != task["id"].asInt) throw apiError(TasksErrors.TASK_UNAVAILABLE, "No such answer of the task")
        if (attempt["status"].asString != "refinement") throw apiError(TasksErrors.STATUS_CHANGED, "The answer's status has changed")
        storeAnswers(task, attempt, body!!.asJsonObject)
        JsonObject().apply { add("task", taskJson(task)) }
    }
    route("POST", "tasks/answers") { _, _ ->
        JsonObject().apply {
            add("answers", JsonArray().also { a ->
                list("answers").forEach {
                    val answer = it.asJsonObject
                    a.add(JsonObject().apply {
                        for (key in listOf("id", "status", "createdAt", "hasStatusChanged")) add(key, answer[key])
                        addProperty("hasComment", if (answer["comment"].asStringOrNull().isNullOrEmpty()) 0 else 1)
                        add("task", task(answer["taskId"].asInt).let { t -> JsonObject().apply { for (key in listOf("id", "categoryId", "name")) add(key, t[key]) } })
                    })
                }
            })
            add("meta", JsonObject().apply { addProperty("hasChangedStatuses", list("answers").count { it.asJsonObject["hasStatusChanged"].asInt == 1 }) })
        }
    }
    route("GET", "tasks/answers/(\\d+)") { match, _ -> JsonObject().apply { add("answer", answerDetails(answer(match.id(1)))) } }
    route("GET", "tasks/refinement-count-widget") { _, _ ->
        JsonObject().apply { addProperty("count", list("answers").count { it.asJsonObject["status"].asString == "refinement" }) }
    }
    route("POST", "categories") { _, _ -> JsonObject().apply { add("categories", state["categories"] ?: JsonArray()) } }
    route("POST", "files") { _, _ ->
        val (name, content) = multipartFile(request)
        val token = "file-${list("files").size() + 1}"
        list("files").add(JsonObject().apply {
            addProperty("token", token)
            addProperty("name", name)
            addProperty("size", content.size)
            addProperty("userId", request.query("user_id")?.toInt())
        })
        uploads[token] = content
        JsonObject().apply { addProperty("token", token) }
    }
}

/** The file sent to `files` under [token], or null. */
fun BackendStub.file(token: String?): JsonObject? = list("files").map { it.asJsonObject }.firstOrNull { it["token"].asString == token }

/** The server's clock: `time` of the data when set, else the machine's. */
fun BackendStub.serverTime(): Long = state["time"]?.asLong ?: System.currentTimeMillis()

private fun MatchResult.id(group: Int) = groupValues[group].toInt()

private fun JsonElement?.asStringOrNull(): String? = if (this == null || this is JsonNull) null else asString

private fun apiError(code: Int, message: String, log: Any? = null) = BackendStub.ApiError(200, code, message, log)

private fun BackendStub.task(id: Int): JsonObject =
    list("tasks").map { it.asJsonObject }.firstOrNull { it["id"].asInt == id && it["isAvailable"]?.asInt != 0 }
        ?: throw apiError(TasksErrors.TASK_UNAVAILABLE, "The task is not available")

private fun BackendStub.answer(id: Int): JsonObject =
    list("answers").map { it.asJsonObject }.firstOrNull { it["id"].asInt == id }
        ?: throw BackendStub.ApiError(404, 404, "No such answer")

private fun field(task: JsonObject, id: Int): JsonObject =
    task.getAsJsonArray("fields").map { it.asJsonObject }.firstOrNull { it["id"].asInt == id }
        ?: throw apiError(TasksErrors.FIELD_UNAVAILABLE, "The question is not available")

private fun BackendStub.answersOf(task: JsonObject) = list("answers").count { it.asJsonObject["taskId"].asInt == task["id"].asInt }

private fun BackendStub.isLimitReached(task: JsonObject) = task["answersLimit"]?.asInt?.let { answersOf(task) >= it } == true

/** The task as the app reads it, with its answer count, limit and favourite mark as they are now. */
private fun BackendStub.taskJson(task: JsonObject) = task.deepCopy().apply {
    remove("isAvailable")
    addProperty("answersCount", answersOf(task))
    addProperty("isAnswersLimitReached", if (isLimitReached(task)) 1 else 0)
    addProperty("isFavorite", if (list("favorites").any { it.asJsonObject["key"]?.asString == "task:${task["id"].asInt}" }) 1 else 0)
}

/** Why the value does not fit the field's type, or null when it fits. */
private fun checkValue(field: JsonObject, value: String?): String? {
    if (value.isNullOrEmpty()) return null
    val ok = when (field["type"].asString) {
        "number" -> Regex("-?\\d+([.,]\\d+)?").matches(value)
        "phone" -> Regex("\\+?[\\d ()-]{5,20}").matches(value)
        "email" -> Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(value)
        "datetime" -> Regex("\\d{4}-\\d{2}-\\d{2}").matches(value)
        else -> true
    }
    return if (ok) null else "The answer does not fit the question"
}

/**
 * Checks the sent answers against the task's fields and keeps them in the attempt; fields that
 * fail are listed in the error's log.
 */
private fun BackendStub.storeAnswers(task: JsonObject, attempt: JsonObject, body: JsonObject) {
    val sent = body.getAsJsonArray("answers").map { it.asJsonObject }
    sent.forEach { field(task, it["id"].asInt) }
    val failed = mutableListOf<Int>()
    var fileMissing = false
    task.getAsJsonArray("fields").map { it.asJsonObject }.forEach { field ->
        val id = field["id"].asInt
        val answer = sent.firstOrNull { it["id"].asInt == id }
        val value = answer?.get("value").asStringOrNull()
        val options = answer?.get("option_ids")?.takeIf { it.isJsonArray }?.asJsonArray
        val empty = value.isNullOrEmpty() && (options == null || options.size() == 0)
        when {
            empty -> if (field["isRequired"]?.asInt == 1) failed += id
            field["type"].asString in listOf("file", "image") -> if (file(value) == null) {
                fileMissing = true
                failed += id
            }
            checkValue(field, value) != null -> failed += id
        }
    }
    if (failed.isNotEmpty()) {
        val log = mapOf("answers" to failed.map { mapOf("id" to it) })
        throw if (fileMissing) apiError(TasksErrors.FILE_NOT_UPLOADED, "The file was not uploaded", log)
        else apiError(TasksErrors.REQUIRED_MISSING, "Some answers are missing or wrong", log)
    }
    attempt.addProperty("status", "checking")
    for (key in listOf("start_time", "start_geolocation", "send_geolocation")) attempt.add(key, body[key])
    attempt.add("fields", JsonArray().also { fields -> sent.forEach { fields.add(it) } })
}

/** An attempt as the app reads it: its task and each answered field with its question. */
private fun BackendStub.answerDetails(attempt: JsonObject) = JsonObject().apply {
    val task = task(attempt["taskId"].asInt)
    for (key in listOf("id", "status", "createdAt", "reviewDate", "comment", "reviewer")) attempt[key]?.let { add(key, it) }
    add("task", taskJson(task))
    add("fields", JsonArray().also { fields ->
        attempt.getAsJsonArray("fields").map { it.asJsonObject }.forEach { sent ->
            val field = field(task, sent["id"].asInt)
            val value = sent["value"].asStringOrNull()
            val file = file(value)
            fields.add(JsonObject().apply {
                add("id", field["id"]); add("type", field["type"]); add("name", field["name"])
                add("value", file?.let { JsonPrimitive("${url}files/$value/${it["name"].asString}") } ?: sent["value"])
                file?.let { addProperty("pathToken", value); add("fileSize", it["size"]) }
                add("optionIds", sent["option_ids"])
                add("comment", sent["comment"])
                add("time", sent["time"])
                sent["geolocation"]?.takeIf { it.isJsonObject && it.asJsonObject["lat"]?.isJsonNull == false }?.let { add("geolocation", it) }
                add("reviewerComments", sent["reviewerComments"])
            })
        }
    })
}

/** The name and bytes of the multipart request's file. */
private fun multipartFile(request: BackendStub.Request): Pair<String, ByteArray> {
    val boundary = "--" + request.contentType!!.substringAfter("boundary=").trim('"')
    val text = String(request.bytes, Charsets.ISO_8859_1)
    val part = text.split(boundary).first { "filename=" in it }
    val name = Regex("filename=\"([^\"]*)\"").find(part)!!.groupValues[1]
    val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
    return name to content.toByteArray(Charsets.ISO_8859_1)
}
