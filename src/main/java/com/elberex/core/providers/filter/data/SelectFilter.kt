package com.elberex.core.providers.filter.data

import android.content.Context
import com.elberex.core.R
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption

/**
 * Only the chosen categories or users, but the types in [excludesTypes]; [selector] lets the user
 * pick the ids of a type, starting from those picked before.
 */
class SelectFilter(
    context: Context,
    private val excludesTypes: List<String> = emptyList(),
    private val selector: suspend (type: String, ids: List<Int>) -> List<Int>
) : UnionFilter(context, R.string.filter_select, false) {

    override fun options(items: List<Any>): List<FilterOption> =
        listOf(CATEGORIES to R.string.filter_select_categories, USERS to R.string.filter_select_users)
            .filter { it.first !in excludesTypes }
            .map { (type, title) -> SelectOption(type, emptyList(), context.getString(title)) }

    /**
     * A type stays chosen while ids are picked for it.
     */
    override suspend fun select(option: FilterOption, group: FilterGroup, selected: List<FilterOption>): List<FilterOption> {
        option as SelectOption
        // The ids picked before for this type. Equality goes by type, so the tapped option, built
        // with no ids, still finds the stored one.
        val picked = selected.filterIsInstance<SelectOption>().firstOrNull { it == option }?.ids.orEmpty()
        val ids = selector(option.type, picked)
        // The old option of this type is dropped, and a new one is added only when ids were
        // picked, so picking none clears the type.
        return selected - option + listOfNotNull(SelectOption(option.type, ids, option.title).takeIf { ids.isNotEmpty() })
    }

    class SelectOption(val type: String, val ids: List<Int>, title: String = "") : FilterOption(title, type)

    companion object {
        const val CATEGORIES = "categories"
        const val USERS = "users"
    }
}
