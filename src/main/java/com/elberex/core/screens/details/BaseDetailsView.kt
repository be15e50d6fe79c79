/*
 * Helpers shared by details screens. BaseDetailsPresenter forwards showed, hided and destroy here,
 * and calls onDataNotLoaded when loadData returns false; showed re-prepares the toolbar menu each
 * time.
 */
package com.elberex.core.screens.details

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.Toolbar
import com.elberex.core.R
import com.elberex.core.gone
import com.elberex.core.services.Notifier
import com.elberex.core.visible
import com.elberex.screens.android.screen.base.AndroidView

/**
 * A details screen's view: the screen's progress, its toolbar menu (`toolbar` in the layout) and
 * the no-network message.
 */
abstract class BaseDetailsView<P> : AndroidView<P>() {

    open fun getMenuResourceId(): Int = 0

    open fun prepareMenu(menu: Menu) {}

    open fun onMenuItemSelected(menuItem: MenuItem?): Boolean = false

    /**
     * Runs on every show, so prepareMenu can reflect state that changed while the screen was
     * hidden.
     */
    open fun showed() {
        invalidateOptionsMenu()
    }

    open fun hided() {}

    open fun destroy() {}

    open fun onDataNotLoaded() {}

    /**
     * Looks the toolbar up each time; without a toolbar or menu, prepareMenu is not called.
     */
    fun invalidateOptionsMenu() {
        root.findViewById<Toolbar>(R.id.toolbar)?.menu?.let { prepareMenu(it) }
    }

    /**
     * progress may be null, and then nothing is shown.
     */
    fun fadeInProgress() {
        progress?.visible()
    }

    fun fadeOutProgress() {
        progress?.gone()
    }

    fun showNoNetworkToast() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun hideKeyboard() {
        // Needs root attached to a window; the token of that window is what closes the keyboard.
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(root.windowToken, 0)
    }
}
