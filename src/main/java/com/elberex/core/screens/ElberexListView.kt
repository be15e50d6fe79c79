/*
 * Base for list screens, built in bindView. bindView creates the adapter, then wires the list, an
 * optional pull to refresh, an optional empty view and an optional toolbar from the layout. It
 * then watches the adapter, so that each onChanged stops the refresh spinner and switches between
 * the list and the empty view. Subclasses supply the adapter and can override the hooks for swipe,
 * empty layout, menu, title and menu clicks.
 */
package com.elberex.core.screens

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.screens.android.screen.base.AndroidView
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

/**
 * A list screen's view: the toolbar with the title and the menu, the list (`list`) in its pull to
 * refresh (`swipe_layout`), and the empty view, shown while the list has no items. A presenter
 * that is a SwipyRefreshLayout.OnRefreshListener hears the pulls.
 */
abstract class ElberexListView<P, A : RecyclerView.Adapter<*>> : AndroidView<P>() {

    lateinit var recyclerView: RecyclerView
        private set

    /**
     * Null when the layout has no swipe_layout; callers must allow for that.
     */
    var refreshLayout: SwipyRefreshLayout? = null
        private set

    lateinit var adapter: A
        private set

    /**
     * Null when the layout has no empty_view_container; onEmpty then only hides the list.
     */
    private var emptyView: ViewGroup? = null
    private var toolbar: Toolbar? = null

    abstract fun createAdapter(): A

    open fun isSwipeEnabled() = false

    /**
     * 0 leaves the empty container as the layout defines it.
     */
    open fun getEmptyViewLayoutId() = 0

    /**
     * 0 means no menu is inflated, though prepareMenu still runs on the toolbar's menu.
     */
    open fun getMenuResourceId() = 0

    open fun getTitle() = ""

    open fun prepareMenu(menu: Menu?) {}

    open fun onMenuItemSelected(menuItem: MenuItem?) = false

    /**
     * Menu is null before bindView or without a toolbar, and prepareMenu must accept that.
     */
    open fun invalidateOptionsMenu() {
        prepareMenu(toolbar?.menu)
    }

    override fun bindView(view: View) {
        // The adapter is created first because the list and the observer below both use it;
        // adapter and recyclerView throw if read before bindView.
        adapter = createAdapter()
        recyclerView = view.findViewById(R.id.list)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Swipe is off unless isSwipeEnabled says otherwise; refresh events reach the presenter
        // only if it implements the listener.
        refreshLayout = view.findViewById<SwipyRefreshLayout?>(R.id.swipe_layout)?.apply {
            isEnabled = isSwipeEnabled()
            (presenter as? SwipyRefreshLayout.OnRefreshListener)?.let { setOnRefreshListener(it) }
        }
        emptyView = view.findViewById<ViewGroup?>(com.elberex.screens.android.R.id.empty_view_container)?.also {
            if (getEmptyViewLayoutId() != 0) LayoutInflater.from(context).inflate(getEmptyViewLayoutId(), it)
        }
        toolbar = view.findViewById<Toolbar?>(R.id.toolbar)?.apply {
            title = this@ElberexListView.getTitle()
            if (getMenuResourceId() != 0) inflateMenu(getMenuResourceId())
            setOnMenuItemClickListener { onMenuItemSelected(it) }
        }
        prepareMenu(toolbar?.menu)
        // Only onChanged is handled, so only notifyDataSetChanged switches between the list and
        // the empty view; item range notifications leave visibility as it is.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                refreshLayout?.isRefreshing = false
                if (adapter.itemCount == 0) onEmpty() else onNotEmpty()
            }
        })
    }

    open fun onEmpty() {
        recyclerView.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
    }

    open fun onNotEmpty() {
        recyclerView.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
    }
}
