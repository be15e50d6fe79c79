/*
 * Turns each filter-select result from a flow into screen updates. A success replaces the adapter
 * items. An error shows a no-network message. After every result the refresh spinner stops. The
 * empty view gets a state but is shown only while the adapter has no items, so earlier items stay
 * on screen during loading or after an error.
 */
package com.elberex.myteam.screens.materials_tab.filter.common

import android.view.MenuItem
import androidx.core.view.isVisible

import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.myteam.screens.materials_tab.filter.common.adapter.FilterSelectAdapter
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

import kotlinx.coroutines.flow.FlowCollector

internal class FilterSelectResultCollector(
    private val searchItem: MenuItem,
    private val adapter: FilterSelectAdapter,
    private val screen: FilterSelectScreen,
    private val refresh: SwipyRefreshLayout,
    private val emptyView: EmptyFrameView
) : FlowCollector<FilterSelectViewModel.Result> {

    override suspend fun emit(value: FilterSelectViewModel.Result) {
        val state = when (value) {
            is FilterSelectViewModel.Result.Loading -> EmptyFrameView.State.Loading
            is FilterSelectViewModel.Result.Success -> {
                // An expanded search action view selects the Search state instead of List.
                val state = if (searchItem.isActionViewExpanded) {
                    EmptyFrameView.State.Search
                } else {
                    EmptyFrameView.State.List
                }
                adapter.setItems(value.items)
                state
            }
            is FilterSelectViewModel.Result.Error -> {
                screen.showMessage(CommonMessage.NoNetworkError())
                EmptyFrameView.State.Network
            }
        }
        refresh.isRefreshing = false
        emptyView.setState(state)
        emptyView.isVisible = adapter.itemCount == 0
    }
}
