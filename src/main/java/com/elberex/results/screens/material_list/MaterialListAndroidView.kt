/*
 * Shows materials in an expandable adapter, with a skeleton placeholder, two empty-state views and
 * a filter menu item. The presenter receives clicks from the filter action, the clear button and
 * adapter items. It calls back through setItems, the placeholder toggles and setFilterActive or
 * setFilterNormal. The filter flag picks which empty view is shown, whether the filter icon shows
 * its mark, and whether pull-to-refresh works on an empty list. prepareMenu keeps the menu so that
 * later filter changes can reach the mark.
 */
package com.elberex.results.screens.material_list

import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.elberex.core.app.BaseApp
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.ElberexListView
import com.elberex.core.screens.material_list.ChangeStubTextReceiver
import com.elberex.core.screens.material_list.ExpandableMaterialsComponentAdapter
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.results.R
import com.elberex.screens.android.screen.list.OnEmptyListener

class MaterialListAndroidView : ElberexListView<MaterialListPresenter, ExpandableMaterialsComponentAdapter>(), HorizontalScrollListener.ScrollEventListener {
    /**
     * Looked up lazily from root on first use, so the placeholder toggles need the root view to
     * exist.
     */
    private val placeholder: View by lazy { root.findViewById<View>(R.id.skeleton_placeholder) }
    private var changeStubTextReceiver: ChangeStubTextReceiver? = null

    private val filterEmptyView: View by bind(R.id.filter_empty)
    private val listEmptyView: View by bind(R.id.list_empty)

    private var menu: Menu? = null
    /**
     * Read by onEmpty and invalidateFilterState; only setFilterActive and setFilterNormal change
     * it.
     */
    private var isFilterActive = false

    /**
     * Fetched from the application assembly when the view is constructed, not injected.
     */
    private val configurationManager =
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    override fun getLayoutId() = R.layout.screen_result_main_list

    override fun bindView(view: View) {
        super.bindView(view)
        // With no item animator, adapter updates from setItems redraw without animating.
        recyclerView.itemAnimator = null
        changeStubTextReceiver = ChangeStubTextReceiver(view.findViewById(R.id.materials_stub_text))
        // The clear button is optional in the layout; a null lookup means no listener is set.
        view.findViewById<View>(R.id.clear)?.setOnClickListener {
            presenter.onClearFilterClick()
        }
    }

    private var onEmptyListener: OnEmptyListener? = null

    override fun isSwipeEnabled(): Boolean {
        return true
    }

    override fun createAdapter(): ExpandableMaterialsComponentAdapter {
        // The section count from configuration is passed in, and the presenter is the click
        // listener.
        return ExpandableMaterialsComponentAdapter(
            configurationManager.configuration.minSectionCount,
            presenter
        )

    }

    fun hidePlaceholder() {
        placeholder.visibility = View.GONE
    }

    fun showPlaceholder() {
        placeholder.visibility = View.VISIBLE
    }

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.layout_result_list_empty
    }

    override fun onEmpty() {
        super.onEmpty()
        onEmptyListener?.onEmpty()
        // An empty list caused by an active filter turns refresh off, while an empty unfiltered
        // list keeps it on.
        refreshLayout?.isEnabled = !isFilterActive
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        onEmptyListener?.onNotEmpty()
        // Turns refresh back on, since isSwipeEnabled always returns true here.
        refreshLayout?.isEnabled = isSwipeEnabled()
    }

    override fun getMenuResourceId() = R.menu.menu_result_list

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        this.menu = menu
        // The filter item uses a custom action view, which does not raise normal menu selection,
        // so its clicks are passed on by hand.
        menu?.findItem(R.id.filter)?.let { filterMenuItem ->
            filterMenuItem.actionView?.setOnClickListener {
                onMenuItemSelected(filterMenuItem)
            }
        }
        // The menu may be new, so the mark is applied again from the current flag.
        invalidateFilterState()
    }

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        // Filter clicks also reach the presenter, and every item still goes on to the base
        // handling.
        if (menuItem?.itemId == R.id.filter) {
            presenter.onFilterClick()
        }
        return super.onMenuItemSelected(menuItem)
    }

    fun setItems(items: List<ComponentData>) {
        adapter.set(items)
    }

    override fun invalidateOptionsMenu() {
        activity.invalidateOptionsMenu()
    }

    override fun getTitle(): String {
        return context.getString(R.string.myresults_learning_subsection_title)
    }

    fun setFilterActive() {
        isFilterActive = true
        invalidateFilterState()
    }

    fun setFilterNormal() {
        isFilterActive = false
        invalidateFilterState()
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    private fun invalidateFilterState() {
        // Before prepareMenu has run, menu is null, so only the empty views change until the menu
        // exists.
        val filterItem = menu?.findItem(R.id.filter)
        val updateMark = filterItem?.actionView?.findViewById<View>(R.id.is_new)
        if (isFilterActive) {
            filterEmptyView.visibility = View.VISIBLE
            listEmptyView.visibility = View.GONE
            updateMark?.visibility = View.VISIBLE
        } else {
            filterEmptyView.visibility = View.GONE
            listEmptyView.visibility = View.VISIBLE
            updateMark?.visibility = View.GONE
        }
    }

}
