/*
 * Holds the contents of a user filter as Gson reads it from JSON, with every field nullable so
 * that absent keys stay null. categoryIds is read from either "categories" or "category_ids", and
 * userIds from "user_ids" or "users", while Gson writes only the first name of each pair. The
 * companion holds the string and number values for the types, order, countDays and deadline
 * fields.
 */
package com.elberex.myteam.services.dtos.filter

import com.google.gson.annotations.SerializedName

/**
 * Содержимое фильтра пользователя
 */
data class FilterDataDto(
    @SerializedName("is_required") val isRequired: Int?,
    @SerializedName("module_ids") val moduleIds: List<Int>?,
    @SerializedName("types") val types: List<String>?,
    @SerializedName("deadline") val deadline: List<String>?,
    @SerializedName("order") val order: String?,
    @SerializedName("countDays") val countDays: Int?,
    @SerializedName(value = "categories", alternate = ["category_ids"]) val categoryIds: List<Int>?,
    @SerializedName(value = "user_ids", alternate = ["users"]) val userIds: List<Int>?
) {

    companion object {
        const val FILTER_TYPE_TESTS = "tests"
        const val FILTER_TYPE_INTERVIEWS = "interviews"
        const val FILTER_TYPE_EVENTS = "events"

        const val SORT_BY_NEW = "by_new"
        const val SORT_BY_NAME = "by_name"
        const val SORT_BY_DEADLINE = "by_deadline"

        /**
         * Set to the largest Int, so it exceeds any finite day count.
         */
        const val DAYS_COUNT_ALL = Int.MAX_VALUE
        const val DAYS_COUNT_7 = 7
        const val DAYS_COUNT_14 = 14
        const val DAYS_COUNT_30 = 30

        const val PASS_BY_DEADLINE = "pass_by_deadline"
        const val NOT_PASSED_BY_DEADLINE = "not_passed_by_deadline"
        const val PASSED_BY_DEADLINE = "passed_by_deadline"
        const val WITHOUT_DEADLINE = "without_deadline"
    }
}
