/*
 * Specialises the shared picker for categories, fixing its title and the kind of item it asks the
 * server for.
 */
package com.elberex.myteam.screens.materials_tab.filter.category

import com.elberex.core.R
import com.elberex.core.providers.filter.data.SelectFilter
import com.elberex.myteam.screens.materials_tab.filter.common.FilterSelectScreen

/**
 * Picks the categories the filter keeps.
 */
class FilterSelectCategoryScreen : FilterSelectScreen(R.string.filter_select_categories) {

    /**
     * Fixes the type to categories and passes no content type, unlike the user picker.
     */
    class Arguments(moduleId: Int, managerId: Int, selectedIds: List<Int>, callback: (List<Int>) -> Unit) :
        FilterSelectScreen.Arguments(SelectFilter.CATEGORIES, moduleId, managerId, null, selectedIds, callback)
}
