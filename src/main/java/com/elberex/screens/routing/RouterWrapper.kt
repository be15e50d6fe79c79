package com.elberex.screens.routing

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import com.elberex.router.Router
import com.elberex.screens.ResultScreenArguments
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.R
import com.elberex.screens.assembly.Assembly
import javax.inject.Inject

/**
 * Shows screens in the host of the shared [Router]: the top screen is shown, the ones below it
 * are hidden and keep their state until they come back.
 */
open class RouterWrapper @Inject constructor(val router: Router<Screen<*, *, *, *, *>>) {

    /**
     * Null while the stack is empty.
     */
    val currentScreen: Screen<*, *, *, *, *>?
        get() = router.currentItemNode?.data?.item

    open fun createState(): ScreenRouterState? = null

    /**
     * Buffered steps of the initial stack run in the order they are added.
     */
    fun addScreenToBuffer(step: () -> Unit) {
        // The step runs at once, so steps keep the order of their calls.
        step()
    }

    fun addMarkToCurrentScreen(mark: String) {
        router.currentItemNode?.data?.mark = mark
    }

    fun forward(screenCls: Class<out Screen<*, *, *, *, *>>, arguments: ScreenArguments? = null) {
        // Taken before the push, since afterwards currentScreen is the new screen.
        val previous = currentScreen
        // Assembly comes before any change, so if it throws, the stack and the shown screen stay
        // as they were.
        val screen = assemble(screenCls, arguments)
        previous?.let { hide(it, pop = false) }
        router.push(screen)
        show(screen, pop = false)
    }

    /**
     * Puts the new screen in place of the current one, so back skips the replaced screen.
     */
    fun replace(screenCls: Class<out Screen<*, *, *, *, *>>, arguments: ScreenArguments? = null) {
        val screen = assemble(screenCls, arguments)
        // The popped screen was the top one, so it is animated out. On an empty stack nothing is
        // closed and the new screen becomes the only one.
        router.pop()?.let { close(it, shown = true) }
        router.push(screen)
        show(screen, pop = false)
    }

    /**
     * Clears the whole stack and makes the new screen its only one.
     */
    fun setRoot(screenCls: Class<out Screen<*, *, *, *, *>>, arguments: ScreenArguments? = null) {
        val screen = assemble(screenCls, arguments)
        // Only the screen that was on top is visible; the ones below were already hidden and are
        // only destroyed.
        val top = currentScreen
        while (router.length > 0) {
            router.pop()?.let { close(it, shown = it === top) }
        }
        router.push(screen)
        show(screen, pop = false)
    }

    /**
     * Closes the top screen and shows the one below, handing it the result if there is one; with
     * nothing below, the host is finished.
     */
    open fun back(result: ResultScreenArguments? = null) {
        // On an empty stack, back does nothing.
        val screen = router.pop() ?: return
        close(screen, shown = true)
        val below = currentScreen
        if (below == null) {
            // The closed screen is already destroyed when the host finishes.
            router.activity?.finish()
            return
        }
        // The result is set before show, so it is in place when the screen below appears.
        result?.let { below.setResultArguments(it) }
        show(below, pop = true)
    }

    /**
     * Closes screens down to the one marked with [mark]; without such a screen nothing changes.
     */
    fun back(mark: String) {
        // Walks from the top towards the root through parent links. A mark on the top screen
        // itself changes nothing.
        var node = router.currentItemNode
        while (node != null && node.data.mark != mark) {
            node = node.parent
        }
        if (node == null || node === router.currentItemNode) return
        val top = currentScreen
        while (router.currentItemNode !== node) {
            // Pops until the marked node is on top; only the first popped screen was visible.
            router.pop()?.let { close(it, shown = it === top) }
        }
        show(node.data.item, pop = true)
    }

    /**
     * Shows the top screen again in a new host, as after the activity was recreated.
     */
    fun reattach() {
        val screen = currentScreen ?: return
        // A view that still has a parent can't be added to another ViewGroup, so it is detached
        // first.
        screen.view.root.let { (it.parent as? ViewGroup)?.removeView(it) }
        router.container?.addView(screen.view.root)
        screen.showed()
    }

    private fun assemble(screenCls: Class<out Screen<*, *, *, *, *>>, arguments: ScreenArguments?): Screen<*, *, *, *, *> {
        @Suppress("UNCHECKED_CAST")
        val screen = Assembly.getCurrent().assembleScreenUnsafe(screenCls) as Screen<*, *, *, *, ScreenArguments?>
        screen.arguments = arguments
        screen.setScreenRouter(this)
        return screen
    }

    private fun show(screen: Screen<*, *, *, *, *>, pop: Boolean) {
        // Without an activity or a container, show does nothing: no view, no construct, no
        // showed().
        val activity = router.activity ?: return
        val container = router.container ?: return
        // A screen is built once; one that comes back keeps its view and state.
        if (!screen.isConstructed) {
            screen.view.initAndroidView(container, activity.findViewById(R.id.progress), activity)
            screen.construct()
            screen.created()
        }
        activity.requestedOrientation = if (screen.view.isForcePortrait) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        val root = screen.view.root
        (root.parent as? ViewGroup)?.removeView(root)
        container.addView(root)
        if (pop) screen.view.animatePopEnter(root, NoAnimationListener) else screen.view.animateEnter(root, NoAnimationListener)
        screen.showed()
    }

    private fun hide(screen: Screen<*, *, *, *, *>, pop: Boolean) {
        // paused() always comes before hided().
        screen.paused()
        screen.hided()
        val root = screen.view.root
        val removal = RemoveOnEnd(root, screen)
        if (pop) screen.view.animatePopOut(root, removal) else screen.view.animateOut(root, removal)
    }

    private fun close(screen: Screen<*, *, *, *, *>, shown: Boolean) {
        // A screen that was never constructed has no view to hide, but it is still destroyed.
        if (shown && screen.isConstructed) {
            hide(screen, pop = true)
        }
        screen.destroy()
    }

    /**
     * Takes the hidden screen's view out of the host once it has faded, unless the screen is on
     * top again by then.
     */
    private inner class RemoveOnEnd(private val view: View, private val screen: Screen<*, *, *, *, *>) :
        AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // The screen came back on top before the fade ended, so its view stays.
            if (currentScreen === screen) return
            // Full opacity is restored before removal, so a later show does not add back a faded
            // view.
            view.alpha = 1f
            (view.parent as? ViewGroup)?.removeView(view)
        }
    }

    private object NoAnimationListener : AnimatorListenerAdapter()
}
