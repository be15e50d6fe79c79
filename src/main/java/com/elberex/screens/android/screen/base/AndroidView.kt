/*
 * Base for screen views. It holds the presenter handed in by attachPresenter; initAndroidView sets
 * the activity, root view and optional progress view; and it supplies the fade animations for
 * screen transitions. initAndroidView must run before root, activity or context is read, because
 * they are lateinit.
 */
package com.elberex.screens.android.screen.base

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elberex.screens.assembly.Assembly

/**
 * A screen's Android view: it inflates its layout in initAndroidView, and binds the views once
 * the presenter is attached.
 */
abstract class AndroidView<P> {

    private var attachedPresenter: Any? = null

    @Suppress("UNCHECKED_CAST")
    val presenter: P
        get() = attachedPresenter as P

    fun attachPresenter(presenter: Any?) {
        attachedPresenter = presenter
    }

    lateinit var root: View
        private set

    lateinit var activity: Activity
        private set

    var progress: View? = null
        private set

    /**
     * This is the activity itself, so reading it throws until initAndroidView has run.
     */
    val context: Context
        get() = activity

    open val isForcePortrait: Boolean = false

    open val isTransparent: Boolean = false

    abstract fun getLayoutId(): Int

    open fun bindView(view: View) {}

    open fun hasActionBar(): Boolean = true

    fun initAndroidView(container: ViewGroup, progress: View?, activity: Activity) {
        this.activity = activity
        this.progress = progress
        // attachToRoot is false, so the view gets the container's layout params but is not added
        // to it here.
        root = LayoutInflater.from(activity).inflate(getLayoutId(), container, false)
    }

    open fun setTitle(title: String?) {
        activity.title = title
    }

    inline fun <reified T : Any> getDependency(annotation: Class<out Annotation>): T =
        Assembly.getCurrent().getNamedInstance(T::class.javaPrimitiveType ?: T::class.java, annotation) as T

    open fun animateEnter(view: View, listener: Animator.AnimatorListener) = fade(view, 0f, 1f, listener)

    open fun animateOut(view: View, listener: Animator.AnimatorListener) = fade(view, 1f, 0f, listener)

    open fun animatePopEnter(view: View, listener: Animator.AnimatorListener) = fade(view, 0f, 1f, listener)

    open fun animatePopOut(view: View, listener: Animator.AnimatorListener) = fade(view, 1f, 0f, listener)

    /**
     * Animates alpha over ANIMATION_DURATION, 200 ms; the listener is how a caller learns that the
     * transition ended.
     */
    private fun fade(view: View, from: Float, to: Float, listener: Animator.AnimatorListener) {
        ObjectAnimator.ofFloat(view, View.ALPHA, from, to).apply {
            duration = ANIMATION_DURATION
            addListener(listener)
            start()
        }
    }

    companion object {
        const val ANIMATION_DURATION = 200L
    }
}
