/*
 * Each function returns a lambda that writes its arguments as named fields into a JsonBuilder; the
 * caller runs it later.
 */
package com.elberex.tasks.services

import com.elberex.core.utils.JsonBuilder

/*
 * The bodies of the tasks requests, filled into a `json {}`.
 */

fun getTasksByPageBody(categoryIds: Array<Int>): (JsonBuilder) -> Unit = {
    with(it) { "category_ids" to categoryIds }
}

fun getAnswersByPageBody(categoryIds: Array<Int>, statuses: Array<String>): (JsonBuilder) -> Unit = {
    with(it) {
        "category_ids" to categoryIds
        "statuses" to statuses
    }
}

/**
 * A null comment is passed to the builder unchanged.
 */
fun validateFieldBody(value: String, comment: String?): (JsonBuilder) -> Unit = {
    with(it) {
        "value" to value
        "comment" to comment
    }
}

fun clearIsNewBody(id: Int): (JsonBuilder) -> Unit = {
    with(it) { "id" to id }
}

/**
 * Produces the same body as clearIsNewBody: a single id field.
 */
fun clearIsNewAnswersBody(id: Int): (JsonBuilder) -> Unit = clearIsNewBody(id)

/**
 * An empty body: the block adds no fields.
 */
fun getCategoriesBody(): (JsonBuilder) -> Unit = {}
