/*
 * The learning site's learning programs: one program's details, marked as favourite while the
 * user's favourites hold it.
 */
package com.elberex.stubs

fun BackendStub.learningProgramsRoutes() {
    route("GET", "learning_programs/(\\d+)") { match, _ ->
        val id = match.groupValues[1].toInt()
        val program = list("learning_programs").map { it.asJsonObject }.firstOrNull { it["id"].asInt == id }
            ?: throw BackendStub.ApiError(404, 404, "No learning program $id")
        program.deepCopy().apply {
            addProperty("isFavorite", list("favorites").any { it.asJsonObject["key"].asString == "learning_program:$id" })
        }
    }
}
