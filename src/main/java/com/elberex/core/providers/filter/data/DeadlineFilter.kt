package com.elberex.core.providers.filter.data

import android.content.Context
import com.elberex.core.R
import com.elberex.core.providers.filter.FilterOption

/**
 * The materials by how they stand to their deadline; the option's type is its place in
 * `filter_deadlines`.
 */
class DeadlineFilter(context: Context) : UnionFilter(context, R.string.filter_deadline, false) {

    /**
     * The type is the index in the array, so reordering filter_deadlines changes what a stored
     * type means.
     */
    override fun options(items: List<Any>): List<FilterOption> =
        context.resources.getStringArray(R.array.filter_deadlines).mapIndexed { type, title -> DeadlineOption(type, title) }

    class DeadlineOption(val type: Int, title: String = "") : FilterOption(title, type)
}
