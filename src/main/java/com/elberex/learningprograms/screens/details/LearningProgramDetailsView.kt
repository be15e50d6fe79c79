/*
 * Holds the shared part of the details view: the presenter calls the abstract show and hide
 * methods, which the phone and tablet subclasses implement, and the methods here that work on any
 * layout. The load placeholder is a separate layout added to and removed from the root, and the
 * placeholder field tracks it so it can be removed again.
 */
package com.elberex.learningprograms.screens.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.base.AndroidView
import java.io.IOException

/**
 * A learning program's details, drawn by the phone or tablet layout: the presenter tells it what
 * to show.
 */
abstract class LearningProgramDetailsView(val isTablet: Boolean) : AndroidView<LearningProgramDetailsPresenter>() {

    private var placeholder: View? = null

    /**
     * Phones are locked to portrait; tablets may rotate.
     */
    override val isForcePortrait: Boolean
        get() = !isTablet

    override fun bindView(view: View) {
        prepareHeader(view)
    }

    abstract fun getPlaceHolderLayoutId(): Int
    abstract fun prepareHeader(view: View)
    abstract fun hideTags()
    abstract fun showTags(list: List<ComponentData>)
    abstract fun setTitleHeader(title: String)
    abstract fun showDescription(description: String)
    abstract fun requestTextFit()
    abstract fun hideDescription()
    abstract fun showTakeTo(text: CharSequence, colorRes: Int?)
    abstract fun hideTakeTo()
    abstract fun showMoreAbout()
    abstract fun hideMoreAbout()
    abstract fun showFlags()
    abstract fun hideFlags()
    abstract fun setImage(image: Image, @DrawableRes error: Int)
    abstract fun showMayEarnPoints(text: String)
    abstract fun hideMayEarnPoints()
    abstract fun showOffline()
    abstract fun hideOffline()
    abstract fun showNecessarity()
    abstract fun hideNecessarity()
    abstract fun showAwerageScore(score: String)
    abstract fun showReviewsCount(reviews: Int)
    abstract fun setUserHasReview()
    abstract fun setChangeMark()
    abstract fun hideReviewsCount()
    abstract fun disableReviewsField()
    abstract fun enableReviewsField()
    abstract fun hideContent()
    abstract fun showContent()

    /**
     * Empty by default, so a layout without a favourite control need not override them.
     */
    open fun setIsFavoriteActive() {}

    open fun setIsFavoriteInactive() {}

    /**
     * Multiplies by the screen density: 16 dp at density 2.0 gives 32 px.
     */
    fun dpToPx(dp: Float): Float = dp * context.resources.displayMetrics.density

    /**
     * The placeholder layout covers the screen while the program loads.
     */
    fun showPlaceholder() {
        val parent = root as ViewGroup
        // Inflated with the root as parent for its layout params but not attached, then added last
        // so it lies above the content; the root must be a ViewGroup.
        placeholder = LayoutInflater.from(activity).inflate(getPlaceHolderLayoutId(), parent, false).also(parent::addView)
    }

    fun hidePlaceholder() {
        placeholder?.let((root as ViewGroup)::removeView)
        // Clearing the reference makes a second call do nothing.
        placeholder = null
    }

    fun showFullDescription() {
        // Lifting the line limit shows the whole text, so the more link is no longer needed.
        root.findViewById<TextView>(R.id.description).maxLines = Int.MAX_VALUE
        hideMoreAbout()
    }

    fun showError(error: Throwable) = Notifier.notify(
        root,
        if (error is IOException) R.string.common_internet_connect_error_alert_text else R.string.common_internal_server_error_alert_text,
        Notifier.Length.LONG
    )
}
