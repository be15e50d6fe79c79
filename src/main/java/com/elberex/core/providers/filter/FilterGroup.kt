package com.elberex.core.providers.filter

/**
 * The options of one filter, shown under its title.
 */
class FilterGroup(val title: String, val options: List<FilterOption>)
