/*
 * A minimal AndroidView whose layout is a stub frame, which AndroidScreen fills with its own
 * content through setView; it binds nothing and never shows an action bar. It is also a
 * ScreenAnimator: each transition goes to the animator given to setAnimator, and falls back to the
 * inherited animation when none has been set.
 */
package com.elberex.core.experemental.screens

import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.container_manager.animators.ScreenAnimator
import com.elberex.core.screens.empty.EmptyPresenter
import com.elberex.screens.android.screen.base.AndroidView

class StubAndroidView: AndroidView<EmptyPresenter>(), ScreenAnimator {

    override fun getLayoutId() = R.layout.screen_stub_frame

    override fun bindView(view: View) {

    }

    override fun hasActionBar(): Boolean = false

    /**
     * Clears the frame first so it holds only the latest content view; throws if root is not a
     * ViewGroup.
     */
    fun setView(view: View) {
        val contentView = root as ViewGroup
        contentView.removeAllViews()
        contentView.addView(view)
    }

    private var screenAnimator: ScreenAnimator? = null
    fun setAnimator(screenAnimator: ScreenAnimator) {
        this.screenAnimator = screenAnimator
    }

    override fun animateEnter(view: View, listener: Animator.AnimatorListener) {
        // The safe call yields null only when no animator is set, so the inherited animation runs
        // just in that case.
        screenAnimator?.animateEnter(view, listener)
            ?: super.animateEnter(view, listener)
    }

    override fun animateOut(view: View, listener: Animator.AnimatorListener) {
        screenAnimator?.animateOut(view, listener)
            ?: super.animateOut(view, listener)

    }

    override fun animatePopEnter(view: View, listener: Animator.AnimatorListener) {
        screenAnimator?.animatePopEnter(view, listener)
            ?: super.animatePopEnter(view, listener)
    }

    override fun animatePopOut(view: View, listener: Animator.AnimatorListener) {
        screenAnimator?.animatePopOut(view, listener)
            ?: super.animatePopOut(view, listener)
    }
}
