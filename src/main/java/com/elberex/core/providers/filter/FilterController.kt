package com.elberex.core.providers.filter

import com.elberex.core.providers.filter.data.UnionFilter

/**
 * The filters of a list and the options chosen in them; the filter screen shows and changes it.
 */
class FilterController<T : UnionFilter> {

    private val filters = mutableListOf<T>()

    private var sourceItems: List<Any> = emptyList()

    /**
     * Replaced only when the filter screen's Apply is tapped; that screen starts its choice from
     * these.
     */
    var arguments: List<FilterOption> = emptyList()
        private set

    /**
     * Each filter with the options it offers for the list's items.
     */
    val groups: List<Pair<T, FilterGroup>>
        get() = filters.map { it to it.createOptions(sourceItems) }

    fun addFilter(filter: T) {
        filters += filter
    }

    fun setSourceItems(items: List<Any>) {
        sourceItems = items
    }

    fun setArguments(arguments: List<FilterOption>) {
        this.arguments = arguments
    }
}
