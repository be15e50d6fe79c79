/*
 * A small builder for Gson trees: inside json { }, "key" to value adds a member, with each value
 * converted by toJsonElement, and toJsonArray collects objects into an array.
 */
package com.elberex.core.utils

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * Builds a JSON object: inside, `"key" to value` sets a key (null values included).
 */
class JsonBuilder {
    val json = JsonObject()

    /**
     * This member to takes the place of Kotlin's pair-making to inside the block, so "a" to 1 adds
     * a member rather than building a Pair; a repeated key replaces the earlier value.
     */
    infix fun String.to(value: Any?) {
        json.add(this, toJsonElement(value))
    }
}

fun json(block: JsonBuilder.() -> Unit): JsonObject = JsonBuilder().apply(block).json

fun List<JsonObject>.toJsonArray(): JsonArray = JsonArray().also { array -> forEach { array.add(it) } }

/**
 * Lists and arrays are converted element by element, recursively, and any other type becomes its
 * toString text; e.g. listOf(1, null) gives [1,null].
 */
private fun toJsonElement(value: Any?): JsonElement = when (value) {
    null -> JsonNull.INSTANCE
    is JsonElement -> value
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is String -> JsonPrimitive(value)
    is Iterable<*> -> JsonArray().also { array -> value.forEach { array.add(toJsonElement(it)) } }
    is Array<*> -> toJsonElement(value.asList())
    else -> JsonPrimitive(value.toString())
}
