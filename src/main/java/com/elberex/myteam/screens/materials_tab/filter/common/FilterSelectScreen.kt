/*
 * Builds a picker on a shared layout, whose subclasses only fix the title and the kind of items.
 * On creation it wires the toolbar search, pull to refresh and Apply. It then collects the view
 * model's results into the list and makes the first request with an empty search. Every request
 * carries the same arguments and the last debounced query, so a refresh repeats the current
 * search. The adapter holds the checked ids from the start, and only Apply hands them back to the
 * caller.
 */
package com.elberex.myteam.screens.materials_tab.filter.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.experemental.screens.viewmodel.viewModels
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.DebouncedQueryTextListener
import com.elberex.core.view.ElberexToolbar
import com.elberex.myteam.R
import com.elberex.myteam.screens.materials_tab.filter.common.adapter.FilterSelectAdapter
import com.elberex.screens.ScreenArguments
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import kotlinx.coroutines.launch

/**
 * A picker of the filter: the module's categories or users to search and check; Apply hands the
 * checked ones to the callback, back leaves them as they were.
 */
abstract class FilterSelectScreen(@StringRes private val title: Int) : ElberexScreen() {

    private val viewModel: FilterSelectViewModel by viewModels()

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View =
        layoutInflater.inflate(R.layout.screen_myteam_filter_select, container, false)

    override fun onCreate() {
        super.onCreate()
        // The cast throws for any arguments that are not this picker's Arguments type.
        val arguments = arguments as Arguments
        // The last debounced query. A refresh reuses it, so pulling down keeps the search the user
        // typed.
        var search = ""
        val toolbar: ElberexToolbar = root.findViewById(R.id.toolbar)
        toolbar.setTitle(title)
        toolbar.setNavigationOnClickListener { navigate(Navigation.Back()) }
        toolbar.inflateMenu(R.menu.menu_search_filter)
        // The shared menu has a filter item that this picker hides, so only search remains.
        toolbar.menu.findItem(R.id.filter).isVisible = false
        val searchItem = toolbar.menu.findItem(R.id.action_search)
        (searchItem.actionView as CustomSearchView).setOnQueryTextListener(object : DebouncedQueryTextListener() {
            override fun onQueryDebounce(text: String) {
                search = text
                viewModel.request(arguments, text)
            }
        })

        val refresh: SwipyRefreshLayout = root.findViewById(R.id.swipe_layout)
        refresh.setOnRefreshListener { viewModel.request(arguments, search) }
        // Seeded with the ids chosen before, so they show as checked and stay picked across new
        // searches, even when a search doesn't list them.
        val adapter = FilterSelectAdapter(arguments.selectedIds)
        val list: RecyclerView = root.findViewById(R.id.list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        root.findViewById<View>(R.id.apply).setOnClickListener {
            // Hands over a new list, so taps after Apply can't change what the callback got.
            arguments.callback(adapter.selectedIds.toList())
            navigate(Navigation.Back())
        }

        val emptyView: EmptyFrameView = root.findViewById(R.id.empty_view)
        // Collection starts before the first request, and the state flow always gives its current
        // value first, so no result is missed.
        lifeCycleScope.launch {
            viewModel.resultFlow.collect(FilterSelectResultCollector(searchItem, adapter, this@FilterSelectScreen, refresh, emptyView))
        }
        // The first load, with the empty search, made before any query is typed.
        viewModel.request(arguments, search)
    }

    /**
     * What to pick from: the categories or users ([type]) of the module's materials.
     */
    open class Arguments(
        val type: String,
        val moduleId: Int,
        val managerId: Int,
        val contentType: String?,
        val selectedIds: List<Int>,
        val callback: (List<Int>) -> Unit
    ) : ScreenArguments
}
