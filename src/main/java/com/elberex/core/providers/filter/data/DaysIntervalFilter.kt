package com.elberex.core.providers.filter.data

import android.content.Context
import com.elberex.core.R
import com.elberex.core.providers.filter.FilterOption

/**
 * Only what happened in the last days; without a choice, all of it.
 */
class DaysIntervalFilter(context: Context) : UnionFilter(context, R.string.filter_days, true) {

    /**
     * The day counts are fixed and do not depend on items; each is also the number shown in its
     * option's title.
     */
    override fun options(items: List<Any>): List<FilterOption> =
        listOf(7, 14, 30).map { DaysOption(it, context.getString(R.string.filter_days_last, it)) }

    class DaysOption(val days: Int, title: String = "") : FilterOption(title, days)
}
