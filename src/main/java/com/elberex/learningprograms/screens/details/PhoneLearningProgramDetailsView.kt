/*
 * Drives the phone layout of a learning program's details screen: views bound by id receive text,
 * visibility and tint from presenter calls, and their clicks are passed back to the presenter.
 * bindView looks up the toolbar's favorite and share menu items, and prepareHeader adds an app bar
 * offset listener. That listener fades the collapsed toolbar in, slides its button containers, and
 * turns those menu items on only when the header has fully collapsed. showDescription sets
 * isTextFit after layout, and requestTextFit reports it to the presenter. Calling it before that
 * layout pass reports false.
 */
package com.elberex.learningprograms.screens.details

import android.annotation.SuppressLint
import android.graphics.Paint
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Scroller
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.bind
import com.elberex.core.quantityString
import com.elberex.core.setTint
import com.elberex.core.tint
import com.elberex.core.toMarkDown
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.view.ElberexToolbar
import com.elberex.learning_programs.R
import com.google.android.material.appbar.AppBarLayout
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.min

/**
 * Phone variant of LearningProgramDetailsView; the isTablet flag is only passed through to the
 * base class.
 */
class PhoneLearningProgramDetailsView @Inject constructor(
    @IsTablet isTablet: Boolean
) : LearningProgramDetailsView(isTablet) {

    private val reviewsMarks : TextView by bind(R.id.reviews_marks)
    private val reviewsMarksContainer : LinearLayout by bind(R.id.reviews_marks_container)

    private val appBar: AppBarLayout by bind(R.id.appBar)
    private val toolbar: ElberexToolbar by bind(R.id.toolbar)
    private val toolbarNavigationContainer: View by bind(R.id.ic_back_container)
    private val toolbarFavoriteContainer : View by bind(R.id.ic_favorite_container)
    private val toolbarShareContainer: View by bind(R.id.share_container)
    private val titleView: TextView by bind(R.id.title)
    private val descriptionContainer: LinearLayout by bind(R.id.description_container)
    private val descriptionView: TextView by bind(R.id.description)
    private val takeTo: TextView by bind(R.id.take_to)
    private val moreAbout: LinearLayout by bind(R.id.more_about)
    private val containerMore: LinearLayout by bind(R.id.container_more)
    private val flags: LinearLayout by bind(R.id.flags)
    private val imageView: ElberexImageComponentView by bind(R.id.image)
    private val isRating: AppCompatImageView by bind(R.id.is_rating)
    private val isOffline: AppCompatImageView by bind(R.id.is_offline)
    private val isNecessarity: AppCompatImageView by bind(R.id.is_necessarity)
    private val marksContainer: LinearLayout by bind(R.id.marks_container)
    private val averageMark: TextView by bind(R.id.average_mark)
    private val separatorCollapsed by bind<View>(R.id.separator_collapsed)
    private val favoriteLp: ImageView by bind(R.id.favorite_lp)

    /**
     * Holds the Boolean returned by toMarkDown in the first layout pass after showDescription, and
     * stays false until that pass runs.
     */
    private var isTextFit: Boolean = false

    private var favoriteItem :MenuItem? = null
    private var shareItem: MenuItem? = null

    /**
     * Toolbar height captured in prepareHeader and subtracted from the scroll range, so progress
     * reaches 1 while a toolbar-high strip of the header is still on screen.
     */
    private var collapsedHeight: Int = 0

    /**
     * This layout has no tag views, so both tag calls leave the screen unchanged.
     */
    override fun hideTags() {

    }

    override fun showTags(list: List<ComponentData>) {

    }

    /**
     * The menu items can be null if the menu has no such ids, which is why the header listener
     * reaches them through safe calls.
     */
    override fun bindView(view: View) {
        super.bindView(view)
        val toolbar :ElberexToolbar = view.findViewById(R.id.toolbar)
        favoriteItem = toolbar.menu.findItem(R.id.favorite)
        shareItem = toolbar.menu.findItem(R.id.share)
        // This listener stays in place until setChangeMark replaces it.
        reviewsMarks.setOnClickListener {
            presenter.onReviewsClick()
        }

    }

    @LayoutRes
    override fun getLayoutId(): Int = R.layout.screen_detalization

    @LayoutRes
    override fun getPlaceHolderLayoutId(): Int = R.layout.skeleton_program_details

    override fun prepareHeader(view: View) {
        // If the toolbar has not been measured yet, this is 0 and progress is measured against the
        // whole scroll range.
        collapsedHeight = toolbar.height
        val maxTranslationX = dpToPx(8f)
        // Fades in the collapsed toolbar and slides its buttons as the header scrolls away
        appBar.addOnOffsetChangedListener(
                AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                    val totalScrollRange = appBarLayout.totalScrollRange
                    // With totalScrollRange 600, collapsedHeight 100 and verticalOffset -250,
                    // progress is 250 / 500 = 0.5. Progress can pass 1, because the offset can
                    // grow to the full range: an offset of -600 gives 1.2.
                    val scrollProgress =
                            abs(verticalOffset.toFloat()) / (appBarLayout.totalScrollRange - collapsedHeight)
                    // The progress is computed before this check, so a range no larger than the
                    // toolbar still divides; skipping the updates keeps a NaN, infinite or negative
                    // progress out of alpha and translations.
                    if (totalScrollRange > collapsedHeight) {
                        // Doubling the progress makes the toolbar fully opaque by halfway, so 0.5
                        // already gives alpha 1.
                        toolbar.alpha = min(1f, scrollProgress * 2)
                        toolbarNavigationContainer.translationX = -maxTranslationX * scrollProgress
                        toolbarFavoriteContainer.translationX = maxTranslationX * scrollProgress
                        // The share button moves twice as far as the favorite button, while the
                        // back button moves the same distance the other way.
                        toolbarShareContainer.translationX = maxTranslationX * 2f * scrollProgress
                    }
                    // This check runs even when the block above is skipped. A NaN progress
                    // compares false here, so the menu icons stay hidden and disabled.
                    if (scrollProgress >= 1.0f) {
                        separatorCollapsed.visibility = View.VISIBLE
                        favoriteItem?.icon?.alpha = 255
                        favoriteItem?.isEnabled = true
                        shareItem?.icon?.alpha = 255
                        shareItem?.isEnabled = true
                    } else {
                        separatorCollapsed.visibility = View.GONE
                        favoriteItem?.icon?.alpha =0
                        favoriteItem?.isEnabled = false
                        shareItem?.icon?.alpha = 0
                        shareItem?.isEnabled = false
                    }
                }
        )

        toolbar.setNavigationOnClickListener { presenter.back() }
        toolbarFavoriteContainer.setOnClickListener { presenter.onFavoriteClick() }

        toolbarShareContainer.setOnClickListener { presenter.onShareClick() }

    }

    /**
     * The same title goes to both the large header text and the collapsed toolbar.
     */
    override fun setTitleHeader(title: String) {
        titleView.text = title
        setTitle(title)
    }

    override fun setTitle(title: String?) {
        toolbar.title = title
    }

    override fun showDescription(description: String) {
        descriptionContainer.visibility = View.VISIBLE
        // The listener removes itself on its first call, so the markdown is rendered once per
        // showDescription, after the text view has been laid out.
        descriptionView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                descriptionView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                isTextFit = descriptionView.toMarkDown(description)
                if(isTextFit) {
                    showMoreAbout()
                }
            }
        })
        descriptionView.setScroller(object : Scroller(activity) {})
    }

    /**
     * Before the layout callback in showDescription has run, this passes false.
     */
    override fun requestTextFit() = presenter.invalidateMoreOption(isTextFit)

    override fun hideDescription() {
        descriptionContainer.visibility = View.GONE
    }

    override fun showTakeTo(text: CharSequence, colorRes: Int?) {
        takeTo.visibility = View.VISIBLE
        takeTo.text = text
        // With a null colorRes the tint is left as it was.
        colorRes?.let { takeTo.setTint(ContextCompat.getColor(context, colorRes)) }
    }

    override fun hideTakeTo() {
        takeTo.visibility = View.GONE
    }

    override fun showMoreAbout() {
        moreAbout.visibility = View.VISIBLE
        // The click listener is attached only while the row is visible, and hideMoreAbout detaches
        // it again.
        containerMore.setOnClickListener { presenter.showAllDescription() }
    }

    override fun hideMoreAbout() {
        moreAbout.visibility = View.GONE
        containerMore.setOnClickListener(null)
    }

    override fun showFlags() {
        flags.visibility = View.VISIBLE
    }

    override fun hideFlags() {
        flags.visibility = View.GONE
    }

    @SuppressLint("CheckResult")
    override fun setImage(image: Image, @DrawableRes error: Int) {
        imageView.setImage(image)
    }

    override fun showMayEarnPoints(text: String) {
        isRating.visibility = View.VISIBLE
    }

    override fun hideMayEarnPoints() {
        isRating.visibility = View.GONE
    }

    override fun showOffline() {
        isOffline.visibility = View.VISIBLE
    }

    override fun hideOffline() {
        isOffline.visibility = View.GONE
    }

    override fun showNecessarity() {
        isNecessarity.visibility = View.VISIBLE
    }

    override fun hideNecessarity() {
        isNecessarity.visibility = View.GONE
    }

    /**
     * Every dot becomes a comma, so "4.5" is shown as "4,5".
     */
    override fun showAwerageScore(score: String) {
        marksContainer.visibility = View.VISIBLE
        averageMark.visibility = View.VISIBLE
        averageMark.text = score.replace(".", ",")
    }

    /**
     * The count is passed twice: first to pick the plural form and then as the format argument, so
     * 3 fills the matching plural string with 3.
     */
    override fun showReviewsCount(reviews: Int) {
        marksContainer.visibility = View.VISIBLE
        reviewsMarksContainer.visibility = View.VISIBLE
        // The underline joins the paint flags the text view has, anti-aliasing included.
        reviewsMarks.paintFlags = reviewsMarks.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        reviewsMarks.text = context.quantityString(
            R.plurals.common_review_d_ratings_text,
            reviews,
            reviews
        )
    }

    override fun setUserHasReview() {
        // The star goes on the start side of the score, and the three zeros leave the other sides
        // without a drawable.
        averageMark.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_star_small_filled,
            0, 0, 0
        )
    }

    /**
     * This replaces the onReviewsClick listener set in bindView, so later clicks go to the
     * change-review action.
     */
    override fun setChangeMark() {
        marksContainer.visibility = View.VISIBLE
        reviewsMarksContainer.visibility = View.VISIBLE
        reviewsMarks.paintFlags = reviewsMarks.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        reviewsMarks.text = context.getText(R.string.common_review_change_your_review_button)
        reviewsMarks.setOnClickListener { presenter.onChangeReviewClick() }
    }

    override fun hideReviewsCount() {

        reviewsMarksContainer.visibility = View.GONE
    }

    /**
     * Setting an OnClickListener makes an Android view clickable again, so a later setChangeMark
     * turns clicking back on after this call.
     */
    override fun disableReviewsField() {
        reviewsMarks.setTextColor(ContextCompat.getColor(context, R.color.headline_text))
        reviewsMarks.isClickable = false
    }

    override fun enableReviewsField() {
        reviewsMarks.setTextColor(ContextCompat.getColor(context, R.color.links))
        reviewsMarks.isClickable = true
    }

    /**
     * Only the app bar is hidden or shown here; the rest of the layout keeps its visibility.
     */
    override fun hideContent() {
         appBar.visibility = View.GONE
    }

    override fun showContent() {
        appBar.visibility = View.VISIBLE
    }

    /**
     * The header bookmark icon is tinted first, and then the base class runs its own handling of
     * the favorite state.
     */
    override fun setIsFavoriteActive() {
        favoriteLp.setImageDrawable(
            tint(R.drawable.ic_bookmark_active,R.color.favoriteActive)
        )
        super.setIsFavoriteActive()
    }
    override fun setIsFavoriteInactive() {
        favoriteLp.setImageDrawable(
            tint(R.drawable.ic_bookmark,R.color.navBarElement)
        )
        super.setIsFavoriteInactive()
    }

    /**
     * Slides action toward targetView horizontally by the given fraction. With action.x 100,
     * targetView.x 300 and a value of 0.5, translationX becomes 100. Because a view's x already
     * includes its translationX, the distance is measured from the action's current, possibly
     * translated, position.
     */
    class ViewSlideAnimation(private val action: View, private val targetView: View) {

        fun applyTransformation(interposeValue: Float) {
            val translate = (targetView.x - action.x)
            action.translationX = translate * interposeValue
        }
    }
}
