/*
 * Shows a paged, searchable and filterable list of materials for one module, optionally topped by
 * a checking-count widget. ScrollDownPagination calls MaterialListViewModel.load with the screen's
 * Arguments and the current searchQuery. Results arrive on materialListFlow, which is combined
 * with the filter component's flow to fill MaterialsAdapter and choose the empty-view state.
 * Filter changes, pull-to-refresh and new search queries all reset the pager and ask for the first
 * page again. Opening an item sets reloadOnResume, so onResume calls paging.reloadPage once when
 * the screen comes back.
 */
package com.elberex.myteam.screens.materials_tab.material_list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.di.lazyInject
import com.elberex.core.dp
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.experemental.screens.viewmodel.viewModels
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.DebouncedQueryTextListener
import com.elberex.core.view.ElberexToolbar
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.R
import com.elberex.myteam.data.models.MaterialItemModel
import com.elberex.myteam.screens.materials_tab.filter.FilterScreenComponent
import com.elberex.myteam.screens.materials_tab.material_list.adapter.MaterialsAdapter
import com.elberex.myteam.screens.materials_tab.material_list.check_widget.CheckWidgetViewModel
import com.elberex.myteam.screens.materials_tab.material_list.check_widget.MaterialCheckingAdapter
import com.elberex.screens.ScreenArguments
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class MaterialListScreen : ElberexScreen() {

    private val viewModel: MaterialListViewModel by viewModels()
    private val checkWidgetViewModel: CheckWidgetViewModel by viewModels()
    private val moduleDescriptionProvider: ModuleDescriptionProvider by lazyInject()
    private val analytics: MyTeamAnalyticService by lazyInject()

    /**
     * Set by onItemClick before navigating away and cleared by onResume, so only the first resume
     * after opening an item reloads; every other resume just refreshes the checking count.
     */
    private var reloadOnResume: Boolean = false

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View =
        layoutInflater.inflate(R.layout.screen_myteam_materials_list, container, false)

    private var searchQuery: String = ""

    /**
     * searchQuery is read when each page is requested, so a query stored by search applies to the
     * next page loaded. Nothing loads when arguments are not Arguments, and the lambda's second
     * parameter is ignored.
     */
    private val paging = ScrollDownPagination { page, _ ->
        (arguments as? Arguments)?.let {
            viewModel.load(page, it.moduleId, it.contentType, it.managerId, searchQuery)
        }
    }

    /**
     * Maps the screen's Arguments into filter arguments with the last flag fixed to false; for any
     * other argument type the builder gets null.
     */
    private val filterScreenComponent = FilterScreenComponent.Builder()
        .arguments {
            if (it !is Arguments) null
            else FilterScreenComponent.Arguments(
                it.moduleId,
                it.managerId,
                it.contentType,
                false
            )
        }
        .build(this)

    override fun onCreate() {
        super.onCreate()

        val arguments = arguments as? Arguments
        val emptyView: EmptyFrameView = root.findViewById(R.id.empty_view)
        val swipeLayout: SwipyRefreshLayout = root.findViewById(R.id.swipe_layout)
        val toolbar: ElberexToolbar = root.findViewById(R.id.toolbar)

        toolbar.setNavigationOnClickListener {
            navigate(Navigation.Back())
        }
        if (arguments != null) {
            toolbar.title =
                arguments.title ?: moduleDescriptionProvider.getModuleDescription(arguments.moduleId)?.title
        }
        toolbar.inflateMenu(R.menu.menu_search_filter)
        val filterMenuItem = toolbar.menu.findItem(R.id.filter)
        val searchMenuItem = toolbar.menu.findItem(R.id.action_search)

        // If the search item has no CustomSearchView, onCreate returns here, so the refresh
        // listener, list adapter and flow collection are never set up.
        val searchView = searchMenuItem.actionView as? CustomSearchView ?: return

        searchView.maxWidth = Int.MAX_VALUE

        swipeLayout.setOnRefreshListener {
            refresh()
        }

        searchMenuItem.setOnMenuItemClickListener {
            // An empty content type is sent when there are no Arguments; returning true marks the
            // click as handled.
            val contentType = arguments?.contentType ?: ""
            analytics.sendSearchClick(contentType)
            true
        }

        searchView.setOnQueryTextListener(object : DebouncedQueryTextListener() {
            override fun onQueryDebounce(text: String) = search(text)
        })

        val recyclerView: RecyclerView = root.findViewById(R.id.list)
        recyclerView.layoutManager = LinearLayoutManager(context)
        val adapter = MaterialsAdapter(paging, ::onItemClick)
        if (arguments != null) {
            // With checking on, the widget adapter sits before the material list in a
            // ConcatAdapter. Isolated view types and stable ids keep the two adapters' ids from
            // clashing.
            if (arguments.checking) {
                val checkingAdapter = MaterialCheckingAdapter { onCheckReviewClick() }
                lifeCycleScope.launch {
                    checkWidgetViewModel.countFlow.collect { checkingAdapter.setResult(it) }
                }
                recyclerView.adapter =
                    ConcatAdapter(
                        ConcatAdapter.Config.Builder()
                            .setIsolateViewTypes(true)
                            .setStableIdMode(ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
                            .build(),
                        checkingAdapter,
                        adapter
                    )
                // Moves the empty view 80 dp down so it does not cover the widget row above the
                // list.
                emptyView.setPadding(0, context.dp(80), 0, 0)
            } else {
                recyclerView.adapter = adapter
            }
        }

        // Every emission of the filter flow starts the list over from its first page.
        lifeCycleScope.launch {
            filterScreenComponent.flow.collect { refresh() }
        }

        lifeCycleScope.launch {
            // combine emits once both flows have produced a value, and again whenever either
            // changes. A filter change therefore re-renders the last list result with the new
            // empty-view state.
            viewModel.materialListFlow.combine(filterScreenComponent.flow) { result, filterModel ->
                swipeLayout.setRefreshing(false)
                val state = when (result) {
                    is MaterialListViewModel.Result.Error -> {
                        filterMenuItem.isVisible = false
                        showMessage(
                            CommonMessage.NoNetworkError()
                        )

                        // Reports the failed page to the pager so its loading state does not stay
                        // pending.
                        paging.onLoadPageError()

                        EmptyFrameView.State.Network
                    }
                    is MaterialListViewModel.Result.Loading -> {
                        filterMenuItem.isVisible = false
                        adapter.setItems(emptyList())
                        EmptyFrameView.State.Loading
                    }
                    is MaterialListViewModel.Result.Success -> {
                        val isSearch = !result.search.isNullOrEmpty()
                        val hasFilter = filterModel != null
                        // Filter wins over search. With a filter set and the query "report", an
                        // empty result shows the Filter state rather than Search.
                        val state =
                            if (hasFilter) EmptyFrameView.State.Filter
                            else if (isSearch) EmptyFrameView.State.Search
                            else EmptyFrameView.State.List

                        adapter.setItems(result.items)
                        // The filter icon hides only when no filter is active and the page is
                        // empty. If a filter is set and zero items come back, the icon stays
                        // visible so the filter can be changed.
                        filterMenuItem.isVisible = !(!hasFilter && result.items.isEmpty())
                        // The is_new badge inside the filter action view marks that a filter is
                        // applied.
                        filterMenuItem.actionView?.findViewById<View>(R.id.is_new)?.isVisible =
                            hasFilter
                        paging.onLoadPageFinished(result.isLastPage)
                        state
                    }
                }
                emptyView.setState(state)
                // Counts only MaterialsAdapter items, so the widget row in the ConcatAdapter does
                // not hide the empty view.
                emptyView.isVisible = adapter.itemCount == 0
            }.collect()
        }
    }

    override fun onResume() {
        super.onResume()
        refreshCheckingCount()
        if (reloadOnResume) {
            reloadOnResume = false
            reload()
        }
    }

    /**
     * Requests a new count only on checking screens; other screens never touch
     * checkWidgetViewModel.
     */
    private fun refreshCheckingCount() {
        val arguments = arguments as? Arguments
        if (arguments != null && arguments.checking) {
            checkWidgetViewModel.request(arguments.managerId)
        }
    }

    private fun reload(){
        paging.reloadPage()
    }

    /**
     * reset followed by onScrollIsDown makes the pager request the first page through the paging
     * lambda. Refresh also reloads the checking count, since pull-to-refresh and filter changes
     * both pass through here.
     */
    private fun refresh() {
        paging.reset()
        paging.onScrollIsDown()
        refreshCheckingCount()
    }

    private fun onCheckReviewClick() {
        val arguments = arguments as? Arguments
        if (arguments != null) {
            navigate(MyTeamAndroidRouter.toCheckingScreen(arguments.managerId))
        }
    }

    /**
     * Items of type "task" open the status list with module id and title. Every other type opens
     * the details screen, which takes only id, type and manager.
     */
    private fun onItemClick(item: MaterialItemModel) {
        val arguments = arguments as? Arguments ?: return
        val managerId = arguments.managerId
        reloadOnResume = true
        if (item.type == "task") {
            navigate(
                MyTeamAndroidRouter.toMaterialStatusListScreen(
                    moduleId = item.module.id,
                    contentType = item.type,
                    id = item.id,
                    title = item.title,
                    managerId = managerId
                )
            )
        } else {
            navigate(
                MyTeamAndroidRouter.toMaterialDetailsScreen(
                    id = item.id,
                    type = item.type,
                    managerId = managerId
                )
            )
        }
    }

    fun search(search: String) {
        // Queries of two characters or fewer count as an empty search
        val newSearchQuery = if (search.length <= 2) "" else search
        // Shorter queries collapse to "". For example, going from "" to "ab" gives "" again and
        // loads nothing, while going from "abc" to "ab" clears the query and reloads.
        if (searchQuery != newSearchQuery) {
            val arguments = arguments
            // The query is stored only when arguments are Arguments, so a later call with the same
            // text will try again.
            if (arguments is Arguments) {
                searchQuery = newSearchQuery
                // A new search starts the pager over from its first page.
                paging.reset()
                paging.onScrollIsDown()
            }
        }
    }

    /**
     * checking turns on the widget and its count requests. When title is set, it replaces the
     * module description's title in the toolbar.
     */
    data class Arguments(
        val moduleId: Int,
        val contentType: String,
        val managerId: Int,
        val title: String?,
        val checking: Boolean
    ) : ScreenArguments
}
