/*
 * Drives the learning program details screen: viewCreated loads the program in a main-thread
 * coroutine, show pushes each field to the view and keeps the program, and the click handlers read
 * that kept program. Until a load succeeds program stays null, so share, reviews and favourite
 * taps do nothing. destroy cancels the scope, which stops any load or favourite request still
 * running.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.screens.BaseRouter
import com.elberex.learning_programs.R
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.LearningProgram
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException
import java.util.Locale

/**
 * Loads the program and tells the view what to show; toggles the favourite on the backend.
 */
class LearningProgramDetailsPresenter :
    Presenter<LearningProgramsRouter, LearningProgramDetailsView, LearningProgramDetailsInteractor, LearningProgramDetailsArguments>(),
    CoroutineScope by MainScope() {

    /**
     * Set only by show; it stays null before the first successful load and after a failed one.
     */
    private var program: LearningProgram? = null

    override fun viewCreated() {
        view.hideContent()
        view.showPlaceholder()
        // The placeholder is hidden after a success and after a caught IOException or
        // HttpException, so on an error the content stays hidden and only the message shows.
        launch {
            try {
                show(interactor.getProgram(arguments.id))
            } catch (e: IOException) {
                view.showError(e)
            } catch (e: HttpException) {
                view.showError(e)
            }
            view.hidePlaceholder()
        }
    }

    override fun showed() {
        // Text fitting needs the description that show sets, so it is requested only once a
        // program is loaded.
        if (program != null) view.requestTextFit()
    }

    override fun destroy() = cancel()

    private fun show(program: LearningProgram) {
        this.program = program
        val context = view.context
        view.setTitleHeader(program.name.orEmpty())
        view.setImage(program.image ?: Image(), R.drawable.ic_material_program)
        val tags = program.tags.orEmpty()
        if (tags.isEmpty()) view.hideTags() else view.showTags(tags.map { ComponentData(TitleComponent(it)) })
        // The more about link starts hidden on each show; in this presenter only
        // invalidateMoreOption(true) shows it again.
        view.hideMoreAbout()
        if (program.description.isNullOrEmpty()) view.hideDescription() else view.showDescription(program.description)
        // A null status hides the button; "in_progress" with progress 40 puts 40 into the continue
        // text, and any unknown status gets the take text.
        when (program.status) {
            null -> view.hideTakeTo()
            "completed" -> view.showTakeTo(context.getString(R.string.learning_program_completed_text), R.color.completed)
            "in_progress" -> view.showTakeTo(context.getString(R.string.learning_program_continue_d_button, program.progress), R.color.primary)
            else -> view.showTakeTo(context.getString(R.string.learning_program_take_button), R.color.primary)
        }
        if (program.required) view.showNecessarity() else view.hideNecessarity()
        if (program.offline) view.showOffline() else view.hideOffline()
        if (program.points > 0) {
            view.showMayEarnPoints(context.resources.getQuantityString(R.plurals.common_points_d_text, program.points, program.points))
        } else {
            view.hideMayEarnPoints()
        }
        // The flags block shows when at least one of required, offline or points above zero holds,
        // so it never appears with every flag hidden.
        if (program.required || program.offline || program.points > 0) view.showFlags() else view.hideFlags()
        showReviews(program)
        if (program.isFavorite) view.setIsFavoriteActive() else view.setIsFavoriteInactive()
        view.showContent()
    }

    /**
     * The average score shows once there are reviews; with none the count can't be opened. The
     * user's own review is marked and offered for change.
     */
    private fun showReviews(program: LearningProgram) {
        // Locale.US keeps a dot as the decimal separator; an average of 4.26 shows as 4.3.
        if (program.reviewsCount > 0) view.showAwerageScore(String.format(Locale.US, "%.1f", program.averageScore))
        view.showReviewsCount(program.reviewsCount)
        if (program.reviewsCount > 0) view.enableReviewsField() else view.disableReviewsField()
        // The user's own review enables the field even when reviewsCount is 0, so they can still
        // change their mark.
        if (program.hasUserReview) {
            view.setUserHasReview()
            view.setChangeMark()
            view.enableReviewsField()
        }
    }

    fun back() = router.back()

    fun onFavoriteClick() {
        val program = program ?: return
        launch {
            try {
                // Sends the toggled value; the local flag and the icon change only after the call
                // returns, so a caught IOException leaves both as they were.
                interactor.setFavorite(program, !program.isFavorite)
            } catch (e: IOException) {
                view.showError(e)
                return@launch
            }
            program.isFavorite = !program.isFavorite
            if (program.isFavorite) view.setIsFavoriteActive() else view.setIsFavoriteInactive()
        }
    }

    fun onShareClick() {
        program?.link?.let { router.navigate(BaseRouter.toShareLink(it)) }
    }

    /**
     * The reviews are on the program's page of the learning site.
     */
    fun onReviewsClick() {
        program?.link?.let { router.navigate(Navigation.Url(it)) }
    }

    fun onChangeReviewClick() = onReviewsClick()

    fun invalidateMoreOption(isTextFit: Boolean) = if (isTextFit) view.showMoreAbout() else view.hideMoreAbout()

    fun showAllDescription() = view.showFullDescription()
}
