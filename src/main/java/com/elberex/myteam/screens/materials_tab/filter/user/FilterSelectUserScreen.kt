/*
 * Specialises the shared picker for users, fixing its title and the kind of item it asks the
 * server for.
 */
package com.elberex.myteam.screens.materials_tab.filter.user

import com.elberex.core.R
import com.elberex.core.providers.filter.data.SelectFilter
import com.elberex.myteam.screens.materials_tab.filter.common.FilterSelectScreen

/**
 * Picks the users the filter keeps.
 */
class FilterSelectUserScreen : FilterSelectScreen(R.string.filter_select_users) {

    /**
     * Unlike the category picker, passes the caller's content type on to the server request.
     */
    class Arguments(moduleId: Int, managerId: Int, contentType: String?, selectedIds: List<Int>, callback: (List<Int>) -> Unit) :
        FilterSelectScreen.Arguments(SelectFilter.USERS, moduleId, managerId, contentType, selectedIds, callback)
}
