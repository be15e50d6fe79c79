/*
 * My team's endpoints: the manager's content modules; a module's materials page by page, with the
 * search and the user's saved filter of that content type applied; the answers to check; the
 * saved filters; the categories and users a filter chooses from.
 */
package com.elberex.stubs

import com.google.gson.JsonElement
import com.google.gson.JsonObject

private const val PAGE_SIZE = 10

fun BackendStub.myteamRoutes() {
    route("GET", "team/(\\d+)/modules") { _, _ -> list("team_modules") }
    route("GET", "team/(\\d+)/check-count") { _, _ -> materials().sumOf { it["to_check"]?.asInt ?: 0 } }
    route("GET", "team/filters") { _, _ -> list("team_filters") }
    route("PUT", "team/filters") { _, body ->
        val filter = body!!.asJsonObject
        list("team_filters").removeAll { it.asJsonObject["name"].asString == filter["name"].asString }
        if (filter.has("value")) list("team_filters").add(filter)
        list("team_filters")
    }
    route("POST", "team/materials") { _, body ->
        val request = body!!.asJsonObject
        val moduleId = request["module_id"].asInt
        val type = list("team_modules").map { it.asJsonObject }.first { it["id"].asInt == moduleId }["type"].asString
        val filter = list("team_filters").map { it.asJsonObject }
            .firstOrNull { it["name"].asString == "team_materials_$type" }?.getAsJsonObject("value")
        val found = materials(moduleId)
            .filter { it["name"].asString.contains(request["search"].asString, ignoreCase = true) && filter.keeps(it) }
            .sortedWith(filter?.get("order")?.asString.order())
        val page = maxOf(request["page"].asInt, 1)
        BackendStub.Paged(
            found.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE),
            mapOf("pagination" to mapOf("pagesCount" to maxOf((found.size + PAGE_SIZE - 1) / PAGE_SIZE, 1)))
        )
    }
    // the categories or users of a module's materials
    route("POST", "team/(categories|users)") { match, body ->
        val request = body!!.asJsonObject
        val key = if (match.groupValues[1] == "users") "user_ids" else "category_id"
        val used = materials(request["module_id"].asInt).flatMap { ids(it[key]) }
        list("team_${match.groupValues[1]}").map { it.asJsonObject }
            .filter { it["id"].asInt in used && it["name"].asString.contains(request["search"].asString, ignoreCase = true) }
    }
}

private fun BackendStub.materials(moduleId: Int? = null) =
    list("team_materials").map { it.asJsonObject }.filter { moduleId == null || it["module_id"].asInt == moduleId }

private fun ids(value: JsonElement?): List<Int> = when {
    value == null -> emptyList()
    value.isJsonArray -> value.asJsonArray.map { it.asInt }
    else -> listOf(value.asInt)
}

/**
 * Whether a saved filter keeps the material: each of its parts that is set must match.
 */
private fun JsonObject?.keeps(material: JsonObject): Boolean {
    if (this == null) return true
    fun matches(key: String, field: String) = !has(key) || ids(material[field]).any { it in ids(get(key)) }
    return (get("is_required")?.asInt != 1 || material["is_required"]?.asInt == 1) &&
        matches("categories", "category_id") && matches("user_ids", "user_ids") &&
        (!has("deadline") || get("deadline").asJsonArray.any { it.asString == material["deadline_status"]?.asString }) &&
        (get("countDays")?.asInt ?: Int.MAX_VALUE) >= (material["days_ago"]?.asInt ?: 0)
}

private fun String?.order(): Comparator<JsonObject> = when (this) {
    "by_name" -> compareBy { it["name"].asString }
    "by_new" -> compareBy { it["days_ago"]?.asInt ?: 0 }
    "by_deadline" -> compareBy { it["deadline"]?.asLong ?: Long.MAX_VALUE }
    else -> compareBy { 0 }
}
