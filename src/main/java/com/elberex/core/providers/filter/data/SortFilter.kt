/*
 * Offers one option per entry of types, in that order, each titled from a fixed map. The group is
 * single choice, so picking one order drops the order picked before, and picking the same order
 * again clears it.
 */
package com.elberex.core.providers.filter.data

import android.content.Context
import com.elberex.core.R
import com.elberex.core.providers.filter.FilterOption

/**
 * The order of the list, one of [types]: [BY_NEW], [BY_NAME], [BY_DEADLINE].
 */
class SortFilter(context: Context, private val types: List<Int> = listOf(BY_NEW, BY_NAME, BY_DEADLINE)) :
    UnionFilter(context, R.string.filter_sort, true) {

    private val titles = mapOf(
        BY_NEW to R.string.filter_sort_new,
        BY_NAME to R.string.filter_sort_name,
        BY_DEADLINE to R.string.filter_sort_deadline
    )

    /**
     * getValue throws for a type with no entry in titles, so types may hold only BY_NEW, BY_NAME
     * and BY_DEADLINE.
     */
    override fun options(items: List<Any>): List<FilterOption> =
        types.map { SortOption(it, context.getString(titles.getValue(it))) }

    /**
     * Options with the same type are the same choice, whatever their title.
     */
    class SortOption(val type: Int, title: String = "") : FilterOption(title, type)

    companion object {
        const val BY_NEW = 1
        const val BY_NAME = 2
        const val BY_DEADLINE = 3
    }
}
