/*
 * Applies one material attempts result to the screen's views. A success updates the toolbar title,
 * adapter items, filter menu item and paging. An error or loading result hides the filter item,
 * and an error also shows a no-network message and reports a paging error. For every result the
 * spinner stops first, and the empty view gets the chosen state but shows only while the adapter
 * is empty.
 */
package com.elberex.myteam.screens.materials_tab.material_attempts_list

import android.view.MenuItem
import android.view.View
import androidx.core.view.isVisible

import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.view.ElberexToolbar
import com.elberex.myteam.R
import com.elberex.myteam.data.models.FilterModel
import com.elberex.myteam.screens.materials_tab.material_attempts_list.adapter.MaterialStatusAttemptsListAdapter
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

internal fun handleMaterialAttemptsResult(
    refreshLayout: SwipyRefreshLayout,
    toolbar: ElberexToolbar,
    screen: MaterialAttemptsListScreen,
    adapter: MaterialStatusAttemptsListAdapter,
    filterMenuItem: MenuItem,
    useFilter: Boolean,
    emptyView: EmptyFrameView,
    result: MaterialAttemptsListViewModel.Result,
    model: FilterModel?
) {
    refreshLayout.isRefreshing = false
    val state = when (result) {
        is MaterialAttemptsListViewModel.Result.Success -> {
            // A non-null filter model means a filter is applied, so the Filter state is chosen.
            val state = if (model != null) {
                EmptyFrameView.State.Filter
            } else {
                EmptyFrameView.State.List
            }
            toolbar.title = screen.getToolbarTitle(result.totalCount)
            adapter.setItems(result.items)
            // The filter item hides when filtering is disabled, or when no filter is applied and
            // the result is empty. With an active filter it stays visible even for an empty
            // result.
            filterMenuItem.isVisible = when {
                !useFilter -> false
                model == null && result.items.isEmpty() -> false
                else -> true
            }
            // The is_new marker inside the filter action view shows only while a filter model is
            // present.
            filterMenuItem.actionView?.findViewById<View>(R.id.is_new)?.isVisible = model != null
            screen.paging.onLoadPageFinished(result.isLastPage)
            state
        }
        is MaterialAttemptsListViewModel.Result.Error -> {
            filterMenuItem.isVisible = false
            screen.showMessage(CommonMessage.NoNetworkError())
            screen.paging.onLoadPageError()
            EmptyFrameView.State.Network
        }
        is MaterialAttemptsListViewModel.Result.Loading -> {
            filterMenuItem.isVisible = false
            EmptyFrameView.State.Loading
        }
    }
    emptyView.state = state
    emptyView.isVisible = adapter.itemCount == 0
}
