package com.elberex.core.providers.filter.data

import android.content.Context
import androidx.annotation.StringRes
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption

/**
 * A filter the server applies to a list: the filter screen shows its options as one group and
 * keeps the ones chosen. In a [singleChoice] filter an option replaces the group's other one.
 */
abstract class UnionFilter(
    protected val context: Context,
    @StringRes private val title: Int,
    private val singleChoice: Boolean
) {

    protected abstract fun options(items: List<Any>): List<FilterOption>

    fun createOptions(items: List<Any>): FilterGroup = FilterGroup(context.getString(title), options(items))

    /**
     * The choice after [option] of [group] is tapped: a chosen option is dropped again.
     */
    open suspend fun select(option: FilterOption, group: FilterGroup, selected: List<FilterOption>): List<FilterOption> =
        when {
            // Checked first, so tapping the chosen option of a single-choice filter leaves that
            // group with none chosen.
            option in selected -> selected - option
            // Removes every option of this group before adding the tapped one; choices in other
            // groups are kept.
            singleChoice -> selected - group.options.toSet() + option
            else -> selected + option
        }
}
