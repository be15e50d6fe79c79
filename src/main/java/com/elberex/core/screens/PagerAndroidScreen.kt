package com.elberex.core.screens

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.elberex.core.R
import com.elberex.core.experemental.screens.ElberexPagerScreen.ScreenPagerAdapter
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * A screen of tabs: one screen per tab, built from getScreenClasses() on first use, shown in the
 * pager of its view.
 */
abstract class PagerAndroidScreen<R, P : Presenter<*, *, *, *>, V : PagerAndroidView<*>, I : Interactor, A>(
    presenter: P,
    view: V,
    interactor: I
) : Screen<R, P, V, I, A>(presenter, view, interactor) {

    abstract fun getScreenClasses(): Array<Class<out Screen<*, *, *, *, *>>>

    /**
     * Built once, on first use; the order of the screen classes is the order of the tabs.
     */
    private val pages by lazy { getScreenClasses().map { module.assembleScreenUnsafe(it) } }

    fun getScreens(): List<Screen<*, *, *, *, *>> = pages

    override fun created() {
        super.created()
        // Each page gets this screen's router before the view shows it.
        pages.forEach { it.setScreenRouter(screenRouter) }
        view.setScreens(pages)
    }

    /**
     * The tab at [position] shows [count] as its "new" badge; no badge while it is 0.
     */
    fun isNewChanged(position: Int, count: Int) {
        view.setBadge(position, count)
    }
}

/**
 * The view of a [PagerAndroidScreen]: the tabs over the pager (core `screen_pager2`).
 */
abstract class PagerAndroidView<P> : AndroidView<P>() {

    private val adapter = ScreenPagerAdapter()
    private lateinit var tabs: TabLayout

    abstract fun getTabTitle(screen: Screen<*, *, *, *, *>): String

    override fun getLayoutId() = R.layout.screen_pager2

    override fun bindView(view: View) {
        val pager = view.findViewById<ViewPager2>(R.id.pager)
        tabs = view.findViewById(R.id.tabs)
        pager.adapter = adapter
        // A tab's title comes from the adapter's item at its position; the tab has no text when
        // that item is null.
        TabLayoutMediator(tabs, pager) { tab, position -> tab.text = adapter.getItem(position)?.title }.attach()
    }

    fun setScreens(screens: List<Screen<*, *, *, *, *>>) {
        // Adds to the tabs already there, so calling this again adds the screens a second time.
        screens.forEach { adapter.addScreen(ScreenPagerAdapter.TabItem(getTabTitle(it), it)) }
    }

    fun setBadge(position: Int, count: Int) {
        // A position with no tab is ignored.
        val tab = tabs.getTabAt(position) ?: return
        if (count > 0) tab.orCreateBadge.number = count else tab.removeBadge()
    }
}
