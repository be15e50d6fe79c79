/*
 * Offers a single required-only option; the group is not single choice, so a second tap on the
 * option clears it through UnionFilter.select.
 */
package com.elberex.core.providers.filter.data

import android.content.Context
import com.elberex.core.R
import com.elberex.core.providers.filter.FilterOption

/**
 * Only the materials that are required.
 */
class RequiredFilter(context: Context) : UnionFilter(context, R.string.filter_required, false) {

    override fun options(items: List<Any>): List<FilterOption> =
        listOf(RequiredOption(context.getString(R.string.filter_required_only)))

    /**
     * Has no value, so every RequiredOption equals every other one, and a restored choice matches
     * the shown option.
     */
    class RequiredOption(title: String = "") : FilterOption(title)
}
