/*
 * Tests of the profile favourites list. It loads four favourites, searches them ignoring case,
 * sorts, filters, opens a material's category and removes one. The toolbar buttons hide with the
 * last favourite and come back with a new one. A removal made offline is hidden at once and
 * reaches the server once the network is back and the list refreshes.
 */
package com.elberex.profile

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.elberex.profile.screens.favorites.FavoriteMaterialsListPresenter
import com.elberex.stubs.AppLauncher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp")
class FavoritesTest {

    private val app = AppLauncher()

    @After
    fun tearDown() = app.stop()

    /**
     * The four favourites the backend starts with, in list order.
     */
    private val all = listOf("Shelf check", "Product knowledge check", "Customer service basics", "Annual sales meeting")

    /**
     * Titles of the rows the list has laid out, in screen order.
     */
    private fun titles(): List<String> {
        val list = app.activity.findViewById<RecyclerView>(R.id.list)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }
    }

    private fun menu(id: Int) = app.activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)

    /**
     * Waits for the latest dialog, lets [choose] act on it and confirms with the positive button.
     */
    private fun answerDialog(choose: AlertDialog.() -> Unit) {
        app.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).apply { choose(); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        app.idle()
    }

    /**
     * Taps [item] to open its action sheet, then taps [action] in the sheet.
     */
    private fun sheet(item: String, action: Int) {
        app.click(item)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(action).performClick()
        app.idle()
    }

    /**
     * True while the backend's favourites hold [key].
     */
    private fun onServer(key: String) = app.backend.list("favorites").any { it.asJsonObject["key"].asString == key }

    @Test
    fun listsSearchesSortsFiltersOpensAndRemoves() {
        app.launch("https://elberex.example/profile/favorites")
        app.waitUntil { "Annual sales meeting" in app.texts() }
        assertEquals(all, titles())

        val search = app.activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("SALE", true)
        app.idle()
        assertEquals(listOf("Annual sales meeting"), titles())
        search.collapseActionView()
        // Collapsing the search brings back all four rows.
        app.waitUntil { titles().size == 4 }

        menu(R.id.sort)
        // The third sort option orders the titles descending.
        answerDialog { listView.performItemClick(listView, 2, 2) }
        assertEquals(all.sortedDescending(), titles())

        menu(R.id.filter)
        // The first filter option leaves only Shelf check; picking it again brings back the other
        // rows, which the next click needs.
        answerDialog { listView.performItemClick(listView, 0, 0) }
        assertEquals(listOf("Shelf check"), titles())
        menu(R.id.filter)
        answerDialog { listView.performItemClick(listView, 0, 0) }

        app.click("Customer service basics")
        val actions = ShadowDialog.getLatestDialog()
        assertEquals("Go to Learning programs", actions.findViewById<TextView>(R.id.go_to_category).text.toString())
        assertEquals("Learning program \"Customer service basics\"", actions.findViewById<TextView>(R.id.material_title).text.toString())
        actions.findViewById<android.view.View>(R.id.go_to_category).performClick()
        val open = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        // The category link ends with category 3 and module 5.
        assertTrue(open.dataString!!.endsWith("/learning_program/categories/3?module=5"))

        sheet("Shelf check", R.id.remove_from_favorite)
        app.waitUntil { "Removed from favourites" in app.texts() }
        // The titles are sorted so the check doesn't depend on the current order.
        assertEquals(listOf("Product knowledge check", "Customer service basics", "Annual sales meeting"), titles().sortedDescending())
        // The removal reached the server: task:5 is gone.
        assertTrue(!onServer("task:5"))
    }

    @Test
    fun theButtonsHideWithTheLastFavouriteAndComeBackWithANewOne() {
        val favorites = app.backend.list("favorites")
        // Keeps only the first favourite on the backend; one of the others is put back later.
        val others = favorites.drop(1)
        others.forEach(favorites::remove)
        app.launch("https://elberex.example/profile/favorites")
        app.waitUntil { "Customer service basics" in app.texts() }
        sheet("Customer service basics", R.id.remove_from_favorite)
        app.waitUntil { "Removed from favourites" in app.texts() }
        val toolbar = app.activity.findViewById<Toolbar>(R.id.toolbar)
        val buttons = { listOf(R.id.search, R.id.sort, R.id.filter).map { toolbar.menu.findItem(it).isVisible } }
        // With no favourites left, search, sort and filter are all hidden.
        assertEquals(listOf(false, false, false), buttons())

        // Restores one favourite on the backend and refreshes by hand, so the buttons return.
        favorites.add(others.last())
        (app.screen!!.presenter as FavoriteMaterialsListPresenter).onRefresh(null)
        app.waitUntil { "Shelf check" in titles() }
        assertEquals(listOf(true, true, true), buttons())
    }

    @Test
    fun aRemovalMadeOfflineStaysHiddenAndReachesTheServerOnceOnline() {
        app.launch("https://elberex.example/profile/favorites")
        app.waitUntil { "Shelf check" in app.texts() }
        // Saves the current network so it can be restored, then drops it so the removal happens
        // offline.
        val connectivity = shadowOf(app.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val network = (app.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        sheet("Shelf check", R.id.remove_from_favorite)
        app.waitUntil { "Removed from favourites" in app.texts() }
        // Offline, the row disappears but the server still holds task:5.
        assertTrue(onServer("task:5"))

        val presenter = app.screen!!.presenter as FavoriteMaterialsListPresenter
        presenter.onRefresh(null)
        // A refresh while offline keeps the removed row hidden.
        app.waitUntil { titles().size == 3 }
        assertTrue("Shelf check" !in titles())

        connectivity.setActiveNetworkInfo(network)
        presenter.onRefresh(null)
        // Back online, a refresh sends the pending removal.
        app.waitUntil { !onServer("task:5") }
        // The list still shows three rows afterwards.
        app.waitUntil { titles().size == 3 }
    }
}
