package com.elberex.core.container_manager.animators

import android.animation.Animator
import android.view.View

/**
 * Plays a screen's transitions; the listener hears when each ends.
 */
interface ScreenAnimator {
    /**
     * Each call must end by calling the listener's end callback, or whoever waits never hears the
     * transition end.
     */
    fun animateEnter(view: View, listener: Animator.AnimatorListener)
    fun animateOut(view: View, listener: Animator.AnimatorListener)
    fun animatePopEnter(view: View, listener: Animator.AnimatorListener)
    fun animatePopOut(view: View, listener: Animator.AnimatorListener)
}
