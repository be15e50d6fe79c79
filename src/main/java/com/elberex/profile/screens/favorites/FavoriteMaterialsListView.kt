/*
 * Renders the favourite materials list screen and passes the user's menu, dialog and item actions
 * to FavoriteMaterialsListPresenter, which in turn calls back the public show/set methods here.
 * prepareMenu stores the sort, search and filter menu items and the search view, then calls
 * presenter.onMenuPrepared. Until that point the nullable fields make setQuery, expandSearch,
 * filterApplied and the menu-visibility calls do nothing. Sort and filter dialogs return the
 * user's choices to the presenter, and the bottom sheet for one favourite sends its go-to and
 * remove actions there too. The two empty states each replace the content of emptyView.
 */
package com.elberex.profile.screens.favorites

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import com.elberex.core.data.ComponentData
import com.elberex.core.providers.FilterItem
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.elberex.core.utils.ViewUtils
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.DebouncedQueryTextListener
import com.elberex.profile.R
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject

class FavoriteMaterialsListView @Inject constructor() : AndroidListView<FavoriteMaterialsListPresenter, FavoriteMaterialsListAdapter>() {

    override fun getLayoutId(): Int = R.layout.screen_list

    override val isSwipeEnabled: Boolean get() = true

    override val title: String get() = context.resources.getString(R.string.common_favorites_text)

    override val menuResourceId: Int get() = R.menu.menu_search_filter_sort

    private var searchView: SearchView? = null

    private var sortItem: MenuItem? = null
    private var searchItem: MenuItem? = null
    private var filterItem: MenuItem? = null

    var menu: Menu? = null

    /**
     * Order fixes the indices: 0 is recently added, 1 is A–Z, 2 is Z–A. The preselected index
     * passed to showSortDialog and the index sent to onSortApplyClick both use these positions.
     */
    private var sortTypes: Array<String> = arrayOf()

    override fun bindView(view: View) {
        super.bindView(view)
        // Filled only here, so a sort dialog shown before bindView would list no options.
        sortTypes = arrayOf(
                context.string(R.string.common_sort_recently_added_text),
                context.string(R.string.common_a_z_sorting_text),
                context.string(R.string.common_z_a_sorting_text)
        )
    }

    override fun createAdapter(): FavoriteMaterialsListAdapter = FavoriteMaterialsListAdapter(presenter)

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.filter -> presenter.onFilterClick()
            R.id.sort -> presenter.onSortClick()
        }

        // Filter and sort clicks are also passed on to super, whose result is what this method
        // returns.
        return super.onMenuItemSelected(menuItem)
    }

    override fun prepareMenu(menu: Menu) {
        this.menu = menu
        prepareSearchView(menu)
        super.prepareMenu(menu)
    }

    /**
     * If the search action view is not a CustomSearchView, none of the fields are stored and
     * onMenuPrepared is never called.
     */
    private fun prepareSearchView(menu: Menu) {
        val sortMenu = menu.findItem(R.id.sort)
        val filterMenu = menu.findItem(R.id.filter)
        val searchMenu = menu.findItem(R.id.search)

        (searchMenu.actionView as? CustomSearchView)?.also { searchView ->
            searchView.maxWidth = Integer.MAX_VALUE
            // The presenter receives search text only through onQueryDebounce, not from the raw
            // query callbacks.
            searchView.setOnQueryTextListener(object : DebouncedQueryTextListener() {
                override fun onQueryDebounce(text: String) {
                    presenter.onSearchChange(text)
                }
            })
            // Sort and filter actions are hidden while the search field is expanded
            searchMenu.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    sortMenu.isVisible = false
                    filterMenu.isVisible = false
                    return true
                }

                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    sortMenu.isVisible = true
                    filterMenu.isVisible = true
                    return true
                }
            })
            this.sortItem = sortMenu
            this.searchItem = searchMenu
            this.filterItem = filterMenu
            this.searchView = searchView
            // Called last, after every menu field is set, so presenter calls made in response can
            // reach the items and the search view.
            presenter.onMenuPrepared()
        }
    }

    /**
     * The elvis to Unit gives both branches the same type; with no search view yet, the query is
     * dropped.
     */
    fun setQuery(query: String) =
        this.searchView?.setQuery(query, false) ?: Unit


    fun expandSearch() {
        searchItem?.expandActionView()
    }

    fun filterApplied() {
        filterItem?.also { filter ->
            val customView = View.inflate(context, R.layout.item_filter_badge, null)
            filter.icon = ViewUtils.convertLayoutToImage(context, customView)
        }
    }

    fun filterByDefault() {
        filterItem?.setIcon(R.drawable.ic_filter)
    }

    fun showNoFavorites() {
        // Hides all three actions; showMenuItems is the call that brings them back.
        filterItem?.isVisible = false
        searchItem?.isVisible = false
        sortItem?.isVisible = false

        val emptyFavorite = LayoutInflater.from(root.context)
                .inflate(R.layout.favorites_empty, emptyView, false)
        emptyView?.removeAllViews()
        emptyView?.addView(emptyFavorite)
    }

    /**
     * Once there are favourites again, search shows, and sort and filter unless the search is
     * expanded.
     */
    fun showMenuItems() {
        searchItem?.isVisible = true
        val searching = searchItem?.isActionViewExpanded == true
        filterItem?.isVisible = !searching
        sortItem?.isVisible = !searching
    }

    fun showSortDialog(choose: Int) {
        MaterialAlertDialogBuilder(context)
                .setSingleChoiceItems(sortTypes, choose, null)
                .setTitle(R.string.common_filter_sort_text)
                .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    presenter.onSortApplyClick((dialog as AlertDialog).listView.checkedItemPosition)
                    dialog.dismiss()
                }
                .show()
    }

    fun showFilterDialog(types: List<FilterItem>, chooses: BooleanArray) {

        MaterialAlertDialogBuilder(context)
                .setMultiChoiceItems(types.map { it.title }.toTypedArray(), chooses, presenter)
                .setTitle(R.string.common_filters_title_text)
                .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    presenter.onFilterApplyClick()
                    dialog.dismiss()
                }.create().show()
    }

    fun showFavoriteActionsDialog(
            title: String,
            categoryName: String,
            categoryActionTitle: String,
            type: String,
            materialId: Int,
            categoryId: Int,
            moduleId: Int,
            time: Long?,
            position: Int
    ) {
        val dialog = BottomSheetDialog(root.context, R.style.BottomSheetDialogRound)
        val view = LayoutInflater.from(root.context).inflate(R.layout.dialog_favorite_actions, root as ViewGroup, false)
        dialog.setContentView(view)

        view.findViewById<TextView>(R.id.material_title).text = title

        val descriptionMaterial = view.findViewById<TextView>(R.id.material_description)
        // Only learning programs show the category name as a description; for every other type the
        // field is removed from layout.
        if (type == "learning_program") {
            descriptionMaterial.text = categoryName
        } else {
            descriptionMaterial.visibility = View.GONE
        }

        val goToMaterialActionButton = view.findViewById<TextView>(R.id.go_to_category)
        goToMaterialActionButton.text = categoryActionTitle

        goToMaterialActionButton.setOnClickListener {
            presenter.onGoToMaterialClick(type, categoryId,moduleId, time)
            dialog.dismiss()
        }

        view.findViewById<TextView>(R.id.remove_from_favorite).also {
            it.setOnClickListener {
                presenter.onRemoveFromFavoriteClick(type, materialId, position)
                dialog.dismiss()
            }
        }

        // After setContentView the inflated view's parent is the sheet container; peekHeight is
        // set on show, once the content has a measured height, so the sheet first opens at the
        // full content height.
        val behavior = BottomSheetBehavior.from(view.parent as View)
        dialog.setOnShowListener {
            behavior.peekHeight = view.height
        }
        dialog.show()
    }

    fun showRemovedFromFavoriteToast() = Notifier.notify(root, R.string.common_removed_from_favorites_alert, Notifier.Length.LONG)

    fun showNetworkError() = Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)


    fun setData(data: List<ComponentData>) = adapter.setItems(data)

    override fun hided() {
        super.hided()
        // Closes any open search keyboard when the screen leaves view.
        hideKeyboard()
    }

    fun removeFromList(position: Int) {
        // Expects the same adapter position that was passed to showFavoriteActionsDialog and then
        // to onRemoveFromFavoriteClick.
        adapter.deleteItem(position)
    }

    /**
     * Shows the empty search result stub; unlike showNoFavorites, it leaves the menu items
     * visible.
     */
    fun showEmptyPlaceholder() {
        val searchResult = LayoutInflater.from(root.context)
                .inflate(R.layout.empty_search_result_stub, emptyView, false)
        emptyView?.removeAllViews()
        emptyView?.addView(searchResult)
    }

}
