/*
 * The learning site's personal data form: its questions, and the answers sent, checked per
 * question (a file answer is the token of a file sent to `files`); a form once taken is under
 * checking and takes no more answers.
 */
package com.elberex.stubs

import com.google.gson.JsonObject

fun BackendStub.profileRoutes() {
    route("GET", "personal_data") { _, _ -> state.getAsJsonObject("personal_data")["sections"] }
    route("POST", "personal_data") { _, body ->
        val form = state.getAsJsonObject("personal_data")
        if (form["status"].asString == "check") {
            throw BackendStub.ApiError(400, 2003, "The form is being checked and can't be changed now.")
        }
        val answers = body!!.asJsonArray.associate { it.asJsonObject["id"].asInt to it.asJsonObject["value"] }
        val questions = form.getAsJsonArray("sections").flatMap { it.asJsonObject.getAsJsonArray("questions") }
            .map { it.asJsonObject }
        val errors = questions.filterNot { question -> isValidAnswer(question, answers[question["id"].asInt]) }
            .map { mapOf("id" to it["id"].asInt) }
        if (errors.isNotEmpty()) throw BackendStub.ApiError(400, 2001, "Check the marked answers.", errors)
        questions.forEach { it.add("value", answers[it["id"].asInt]) }
        form.addProperty("status", "check")
        null
    }
}

private fun BackendStub.isValidAnswer(question: JsonObject, answer: Any?): Boolean {
    val value = (answer as? JsonObject)?.get("value")?.takeUnless { it.isJsonNull }?.asString
    if (value.isNullOrBlank()) return false
    return when (question["type"].asString) {
        "number" -> value.all { it.isDigit() }
        "email" -> value.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
        "phone" -> value.matches(Regex("\\+?[0-9 ()-]{5,}"))
        "date" -> value.toLongOrNull()?.let { it <= System.currentTimeMillis() } == true
        "file_upload" -> file(value) != null
        else -> true
    }
}
