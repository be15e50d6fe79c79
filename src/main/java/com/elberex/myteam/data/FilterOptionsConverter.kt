/*
 * Converts between the saved filter DTO and the filter screen's options: sorts maps option
 * constants to DTO values in both directions, and deadlines maps by list position. Each
 * SelectOption carries its type, so categories and users go to their own DTO fields.
 */
package com.elberex.myteam.data

import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.providers.filter.data.DaysIntervalFilter.DaysOption
import com.elberex.core.providers.filter.data.DeadlineFilter.DeadlineOption
import com.elberex.core.providers.filter.data.RequiredFilter.RequiredOption
import com.elberex.core.providers.filter.data.SelectFilter
import com.elberex.core.providers.filter.data.SelectFilter.SelectOption
import com.elberex.core.providers.filter.data.SortFilter
import com.elberex.core.providers.filter.data.SortFilter.SortOption
import com.elberex.myteam.data.models.FilterModel
import com.elberex.myteam.services.dtos.filter.FilterDataDto

/**
 * Turns a saved filter into the options the filter screen shows chosen, and back.
 */
class FilterOptionsConverter {

    private val sorts = mapOf(
        SortFilter.BY_NEW to FilterDataDto.SORT_BY_NEW,
        SortFilter.BY_NAME to FilterDataDto.SORT_BY_NAME,
        SortFilter.BY_DEADLINE to FilterDataDto.SORT_BY_DEADLINE
    )

    /**
     * In the order of DeadlineFilter's options.
     */
    private val deadlines = listOf(
        FilterDataDto.PASS_BY_DEADLINE,
        FilterDataDto.NOT_PASSED_BY_DEADLINE,
        FilterDataDto.PASSED_BY_DEADLINE,
        FilterDataDto.WITHOUT_DEADLINE
    )

    fun getFilterOptions(filter: FilterModel): List<FilterOption> {
        // FilterModel is nullable, so when there is no saved filter there are no options.
        filter ?: return emptyList()
        return listOfNotNull(
            RequiredOption().takeIf { filter.isRequired == 1 },
            sorts.entries.firstOrNull { it.value == filter.order }?.let { SortOption(it.key) },
            filter.countDays?.let { DaysOption(it) },
            filter.categoryIds?.let { SelectOption(SelectFilter.CATEGORIES, it) },
            filter.userIds?.let { SelectOption(SelectFilter.USERS, it) }
        ) + filter.deadline.orEmpty().map { DeadlineOption(deadlines.indexOf(it)) }
    }

    /**
     * No options is no filter.
     */
    fun getFilterData(options: List<FilterOption>): FilterModel {
        if (options.isEmpty()) return null
        // Only the first SelectOption of a type counts; without one the ids are null.
        fun ids(type: String) = options.filterIsInstance<SelectOption>().firstOrNull { it.type == type }?.ids
        // For example, [RequiredOption, DeadlineOption(2)] gives isRequired 1, deadline
        // [PASSED_BY_DEADLINE] and null in every other field; moduleIds and types are always null
        // here, and an empty deadline list is sent as null.
        return FilterDataDto(
            isRequired = if (options.any { it is RequiredOption }) 1 else null,
            moduleIds = null,
            types = null,
            deadline = options.filterIsInstance<DeadlineOption>().map { deadlines[it.type] }.ifEmpty { null },
            order = options.filterIsInstance<SortOption>().firstOrNull()?.let { sorts[it.type] },
            countDays = options.filterIsInstance<DaysOption>().firstOrNull()?.days,
            categoryIds = ids(SelectFilter.CATEGORIES),
            userIds = ids(SelectFilter.USERS)
        )
    }
}
