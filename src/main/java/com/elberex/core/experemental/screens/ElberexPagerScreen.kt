/*
 * Shows child screens as pages of a ViewPager2 with a TabLayout, each page a full-size FrameLayout
 * that receives one child screen's view. addTab assembles a screen through the module and appends
 * it to the adapter, and a page's screen is only set up the first time its page is bound. The
 * pager's own show, hide, pause and destroy are passed on to the child screens by a lifecycle
 * listener. onPageChanged lets subclasses react to a selected page.
 */
package com.elberex.core.experemental.screens

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.elberex.core.R
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

open class ElberexPagerScreen : ElberexScreen() {

    private val adapter = ScreenPagerAdapter()

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_pager2, container, false)
    }

    override fun onCreate() {
        super.onCreate()
        // Both views come from the screen_pager2 layout inflated in onCreateView, so this needs
        // that layout to contain pager and tabs.
        val vp = root.findViewById<ViewPager2>(R.id.pager)
        val tabs = root.findViewById<TabLayout>(R.id.tabs)
        vp.adapter = adapter
        vp.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                adapter.getItem(position)?.let {
                    onPageChanged(it, position)
                }
            }
        })
        // Each tab takes its label from the TabItem title at the same position; a position with no
        // item leaves the tab blank.
        TabLayoutMediator(tabs, vp, { tab, pos ->
            adapter.getItem(pos)?.let {
                tab.text = it.title
            }
        }).attach()
        // Only the currently visible page follows the pager's show, hide and pause; every page
        // that was set up is destroyed with the pager.
        addLifecycleListener(object: LifecycleListener{
            override fun onShowed() {
                adapter.getItem(vp.currentItem)?.screen?.showed()
            }

            override fun onHided() {
                super.onHided()
                adapter.getItem(vp.currentItem)?.screen?.hided()
            }

            override fun onDestroy() {
                super.onDestroy()
                for (i in 0 until adapter.itemCount) adapter.getItem(i)?.takeIf { it.isCreated }?.screen?.destroy()
            }

            override fun onPaused() {
                super.onPaused()
                adapter.getItem(vp.currentItem)?.screen?.paused()
            }
        })
    }

    fun addTab(title: String, screenCls: Class<out Screen<*, *, *, *, *>>, arguments: ScreenArguments? = null) {
        // Tabs can be added before onCreate, because the adapter exists from construction; the
        // pager picks them up once it is attached.
        val screen = module.assembleScreenUnsafe(screenCls)
        (screen as Screen<*,*,*,*,ScreenArguments>).arguments = arguments
        adapter.addScreen(ScreenPagerAdapter.TabItem(title, screen))
    }

    fun showTab(screenCls: Class<out Screen<*, *, *, *, *>>) {
        // Returns -1 when no tab holds that exact class, and then the current page stays as it is.
        val index = adapter.indexOfScreenClass(screenCls)
        if (index != -1) {
            // Looks the pager up in root again, so this works only after onCreate has inflated the
            // layout.
            val vp = root.findViewById<ViewPager2>(R.id.pager)
            vp.currentItem = index
        }
    }

    open fun onPageChanged(item: ScreenPagerAdapter.TabItem, position: Int) {}


    /**
     * Holds the tabs in order and puts each tab's screen view into a recycled FrameLayout holder
     * when its page is bound.
     */
    class ScreenPagerAdapter: RecyclerView.Adapter<ScreenPagerAdapter.ScreenViewHolder>() {
        private val items = mutableListOf<TabItem>()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScreenViewHolder {
            val ctx = parent.context
            val frameLayout = FrameLayout(ctx).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            }

            return ScreenViewHolder(frameLayout)
        }

        override fun onBindViewHolder(holder: ScreenViewHolder, position: Int) {
            items.getOrNull(position)?.let {
                holder.bind(it)
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        class TabItem(
            val title: String,
            val screen: Screen<*, *, *, *, *>
        ) {
            /**
             * Set by the holder on first bind, so a page's view is built once however often its
             * holder is reused.
             */
            var isCreated = false
        }

        /**
         * Screens are constructed here ahead of time; bind still sets up each view on its first
         * bind.
         */
        fun setItems(items: List<TabItem>) {
            this.items.clear()
            this.items.addAll(items)
            items.forEach {
                it.screen.construct()
            }
            notifyDataSetChanged()
        }

        fun addScreen(item: TabItem) {
            items.add(item)
            // The new tab's position is the last index; for example, the third tab added is
            // reported as inserted at 2.
            notifyItemInserted(items.size - 1)
        }

        fun getItem(position: Int): TabItem? {
            return items.getOrNull(position)
        }

        fun indexOfScreenClass(screenCls: Class<out Screen<*,*,*,*,*>>): Int {
            // Compares the exact runtime class, so a subclass of screenCls does not match, and
            // with duplicates the first index wins.
            return items.indexOfFirst { it.screen::class.java == screenCls }
        }

        class ScreenViewHolder(val root: ViewGroup): RecyclerView.ViewHolder(root) {

            /**
             * The tab this holder showed last, so a recycled holder first pauses and hides it.
             */
            private var prevTab: TabItem? = null
            fun bind(tab: TabItem) {
                prevTab?.screen?.paused()
                prevTab?.screen?.hided()
                if (!tab.isCreated) {
                    // The progress view is found in the whole window hierarchy, not inside the
                    // page.
                    val pb = itemView.rootView.findViewById<View>(R.id.progress)
                    // Throws ClassCastException if the holder's context is not an Activity.
                    tab.screen.view.initAndroidView(root, pb, itemView.context as Activity)
                    tab.screen.construct()
                    tab.screen.created()
                    tab.isCreated = true
                }
                // Clears out the previous screen's view so only one screen is shown per page, and
                // takes this screen's view from a holder that showed it before.
                root.removeAllViews()
                (tab.screen.view.root.parent as? ViewGroup)?.removeView(tab.screen.view.root)
                root.addView(tab.screen.view.root)
                // Runs on every bind, including a rebind of a page that was already shown.
                tab.screen.showed()
                prevTab = tab

            }
        }

    }

}
