/*
 * Adapts the framework screen's lifecycle to overridable hooks: created() runs onCreateView then
 * onCreate, showed() leads to onResume, hided() to onPause and destroy() to onDestroy. The
 * presenter, the stub view and the interactor are all fetched from the application assembly when
 * the screen is constructed. The lifecycle overrides are final, so subclasses work through the
 * hooks, and paused() has no hook of its own.
 */
package com.elberex.core.experemental.screens

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.empty.EmptyPresenter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
open class AndroidScreen : Screen<RouterWrapper, EmptyPresenter, StubAndroidView, Interactor, ScreenArguments>(
    BaseApp.getApplication().assembly.getInstance(EmptyPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(StubAndroidView::class.java),
    BaseApp.getApplication().assembly.getInstance(Interactor::class.java),

) {
    open fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View? { return null }
    open fun onCreate() {}
    open fun onResume() {}
    open fun onPause() {}
    open fun onDestroy() {}

    /**
     * The content view goes into the stub root before onCreate, so onCreate can already find its
     * child views; a null from onCreateView keeps the stub layout.
     */
    final override fun created() {
        val layoutInflater = LayoutInflater.from(context)
        val contentView = onCreateView(layoutInflater, root)
        if (contentView != null) {
            setView(contentView)
        }
        onCreate()
        // The base created() runs only after the subclass hooks have built the content.
        super.created()
    }

    /**
     * Read from the stub view, so it can be used only once that view has been given a context.
     */
    val context: Context
        get() = view.context

    final override fun showed() {
        super.showed()
        onResume()
    }

    final override fun hided() {
        super.hided()
        onPause()
    }

    final override fun paused() {
        super.paused()
    }

    final override fun destroy() {
        super.destroy()
        onDestroy()
    }

    val router: RouterWrapper
        get() = presenter.router

    fun setView(view: View) {
        this.view.setView(view)
    }

    /**
     * Throws ClassCastException if the stub view's root is not a ViewGroup.
     */
    val root: ViewGroup
        get() = view.root as ViewGroup
}
