/*
 * Base for list screens. bindView builds the adapter and wires it into the layout's list, empty,
 * swipe and toolbar views by id. It keeps the empty view's visibility in step with the adapter's
 * item count. Subclasses supply the adapter and may override the swipe, title, menu and menu
 * handling.
 */
package com.elberex.screens.android.screen.list

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.screens.android.R
import com.elberex.screens.android.screen.base.AndroidView
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

/**
 * A list screen's view: a toolbar with the title and menu, the list, pull to refresh (handed to a
 * presenter that listens for it) and the empty view shown instead of an empty list.
 */
abstract class AndroidListView<P, A : RecyclerView.Adapter<*>> : AndroidView<P>() {

    open val isSwipeEnabled: Boolean = false

    open val title: String = ""

    open val menuResourceId: Int = 0

    lateinit var adapter: A
        private set

    var emptyView: ViewGroup? = null
        private set

    abstract fun createAdapter(): A

    override fun bindView(view: View) {
        adapter = createAdapter()
        // Emptiness is re-checked only on onChanged and on range removals; inserts and item
        // changes alone leave the empty view as it was.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = showEmpty()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = showEmpty()
        })
        view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(context)
            // The qualified this is needed because, inside apply, adapter refers to the
            // RecyclerView's own property.
            adapter = this@AndroidListView.adapter
        }
        emptyView = view.findViewById(R.id.empty)
        view.findViewById<SwipyRefreshLayout>(R.id.swipe).apply {
            // Pull to refresh stays off unless a subclass overrides isSwipeEnabled.
            isEnabled = isSwipeEnabled
            setOnRefreshListener {
                // The spinner stops at once. The refresh goes only to a presenter that implements
                // OnRefreshListener; for any other presenter the pull does nothing.
                isRefreshing = false
                (presenter as? SwipyRefreshLayout.OnRefreshListener)?.onRefresh(it)
            }
        }
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            title = this@AndroidListView.title
            setNavigationOnClickListener { activity.onBackPressed() }
            // A menuResourceId of 0 means no menu, so no inflation or click handling is set up.
            if (menuResourceId != 0) {
                inflateMenu(menuResourceId)
                setOnMenuItemClickListener { onMenuItemSelected(it) }
                prepareMenu(menu)
            }
        }
    }

    private fun showEmpty() {
        // Zero items show the empty view and any item hides it. Before bindView has found the
        // empty view, nothing changes.
        emptyView?.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    open fun onMenuItemSelected(menuItem: MenuItem): Boolean = true

    open fun prepareMenu(menu: Menu) {}

    /**
     * Called by the presenter when its screen is hidden.
     */
    open fun hided() {}

    fun hideKeyboard() {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(root.windowToken, 0)
    }
}
