/*
 * Holds the loaded favourites and the view state, and rebuilds the shown list from scratch in
 * show() whenever the search, sort or filter changes. load fetches the favourites and the filter
 * options, resets the chosen filters and shows the list; a network failure only shows an error.
 * The filter dialog edits a copy of the choices, and only Apply keeps that copy. Removal calls the
 * server first, then drops the item from the kept list and from the view.
 */
package com.elberex.profile.screens.favorites

import android.content.DialogInterface
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.StringOptionComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.FilterContentByModuleId
import com.elberex.core.providers.FilterItem
import com.elberex.core.providers.filter.components.TitleComponentComparator
import com.elberex.profile.ProfileRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException

/**
 * The favourites list: what the search, the sort (0 recently added, 1 A–Z, 2 Z–A) and the
 * filter leave of the user's favourites, and the actions on one of them.
 */
class FavoriteMaterialsListPresenter :
    Presenter<ProfileRouter, FavoriteMaterialsListView, FavoriteMaterialsListInteractor, ScreenArguments?>(),
    DialogInterface.OnMultiChoiceClickListener,
    SwipyRefreshLayout.OnRefreshListener,
    CoroutineScope by MainScope() {

    /**
     * All favourites from the last load; the shown list is always derived from this.
     */
    private var favorites: List<ComponentData> = emptyList()
    private var filters: List<FilterItem> = emptyList()
    /**
     * One flag per entry of filters, in the same order. Every load resets it, because the filters
     * are loaded again.
     */
    private var chooses = BooleanArray(0)
    /**
     * The dialog's working copy, so closing the dialog without Apply leaves chooses as they were.
     */
    private var dialogChooses = BooleanArray(0)
    private var query = ""
    /**
     * 0 keeps the server's order, 1 sorts by title ascending and 2 descending; any other value
     * acts like 0.
     */
    private var sort = 0

    private val strings by lazy { FavoritesStringProvider(view.context) }

    override fun viewCreated() = load()

    override fun onRefresh(direction: SwipyRefreshLayoutDirection?) = load()

    override fun hided() = view.hided()

    /**
     * Cancels every coroutine of this presenter, including a load or a removal still running.
     */
    override fun destroy() = cancel()

    private fun load() {
        launch {
            try {
                val data = interactor.getFavorites()
                favorites = data.get<ListComponent>()?.items.orEmpty()
                filters = interactor.getFilters(data)
                // A reload clears every chosen filter and resets the filter icon, but keeps the
                // query and the sort.
                chooses = BooleanArray(filters.size)
                view.filterByDefault()
                if (favorites.isNotEmpty()) view.showMenuItems()
                show()
            } catch (e: IOException) {
                view.showNetworkError()
            } catch (e: HttpException) {
                view.showNetworkError()
            }
        }
    }

    private fun show() {
        // With no favourites at all, the no-favourites state takes the place of the empty-search
        // placeholder.
        if (favorites.isEmpty()) {
            view.setData(emptyList())
            view.showNoFavorites()
            return
        }
        // Keeps the filter values whose flags are set. For example, flags true, false, true keep
        // the first and third.
        val chosen = filters.filterIndexed { i, _ -> chooses[i] }.map { it.filter }
        // An item passes when its title contains the query, ignoring case (an empty query matches
        // all). If any filter is chosen, its type and module pair must also equal one of them.
        val shown = favorites.filter { item ->
            item.get<TitleComponent>()?.title.orEmpty().contains(query, ignoreCase = true) && (chosen.isEmpty() ||
                FilterContentByModuleId(item.get<TypeStringComponent>()?.type.orEmpty(), item.get<ModuleComponent>()?.moduleId) in chosen)
        }
        view.setData(
            when (sort) {
                1 -> shown.sortedWith(TitleComponentComparator())
                2 -> shown.sortedWith(TitleComponentComparator().reversed())
                else -> shown
            }
        )
        // Runs after setData, so the placeholder appears over the empty list when the search and
        // filter leave nothing.
        if (shown.isEmpty()) view.showEmptyPlaceholder()
    }

    fun onMenuPrepared() {
        // Restores the search after the menu is rebuilt, so the field shows the query that is
        // still applied.
        if (query.isNotEmpty()) {
            view.expandSearch()
            view.setQuery(query)
        }
    }

    fun onSearchChange(text: String) {
        // Skips unchanged text, so a repeated callback doesn't rebuild the list.
        if (text == query) return
        query = text
        show()
    }

    fun onSortClick() = view.showSortDialog(sort)

    fun onSortApplyClick(position: Int) {
        sort = position
        show()
    }

    fun onFilterClick() {
        // Copied, so ticks in the dialog change nothing until Apply.
        dialogChooses = chooses.copyOf()
        view.showFilterDialog(filters, dialogChooses)
    }

    override fun onClick(dialog: DialogInterface?, which: Int, isChecked: Boolean) {
        // which is the filter's index, the same index as in filters and chooses.
        dialogChooses[which] = isChecked
    }

    fun onFilterApplyClick() {
        chooses = dialogChooses.copyOf()
        // The icon shows the applied state only while at least one filter is ticked.
        if (chooses.any { it }) view.filterApplied() else view.filterByDefault()
        show()
    }

    fun onItemClick(item: ComponentData, position: Int) {
        // Missing components fall back to empty text, ids of 0 and a null time. The info text is
        // preferred over the description.
        val type = item.get<TypeStringComponent>()?.type.orEmpty()
        view.showFavoriteActionsDialog(
            strings.getTitleForFavoriteActionDialog(type, item.get<TitleComponent>()?.title.orEmpty()),
            item.get<InfoComponent>()?.info ?: item.get<DescriptionComponent>()?.description.orEmpty(),
            strings.getActionTitleForFavoriteActionDialog(item.get<StringOptionComponent>()?.option.orEmpty()),
            type,
            item.get<IdComponent>()?.id ?: 0,
            item.get<ParentIdComponent>()?.id ?: 0,
            item.get<ModuleComponent>()?.moduleId ?: 0,
            item.get<TimestampComponent>()?.timeMs,
            position
        )
    }

    /**
     * Opens the category's page on the learning site through the router's URL navigation.
     */
    fun onGoToMaterialClick(type: String, categoryId: Int, moduleId: Int, time: Long?) =
        router.navigate(router.toCategory(type, categoryId, moduleId, time))

    fun onRemoveFromFavoriteClick(type: String, materialId: Int, position: Int) {
        launch {
            try {
                // Only IO failures are caught here, and the list changes only after the server
                // call returns.
                interactor.updateFavorite(type, materialId)
            } catch (e: IOException) {
                view.showNetworkError()
                return@launch
            }
            // Drops every favourite with the same type and id, so later rebuilds of the list leave
            // out the removed item.
            favorites = favorites.filterNot {
                it.get<TypeStringComponent>()?.type == type && it.get<IdComponent>()?.id == materialId
            }
            // The position comes from the row's click and has to still match the view's list.
            view.removeFromList(position)
            view.showRemovedFromFavoriteToast()
            // When the last favourite goes, the no-favourites state replaces the list.
            if (favorites.isEmpty()) view.showNoFavorites()
        }
    }
}
