package com.elberex.core.data

import androidx.annotation.DrawableRes
import com.elberex.commonresources.data.api.Image

/*
 * The components of the tasks screens: a task, its fields and their answers.
 */

/** The item's place in the list that shows it; the list's adapter sets it. */
class AdapterPositionComponent(val position: Int)

/** The item opens something on tap instead of taking typed text. */
class ClickableComponent

/**
 * One comment's text. Several go in CommentsListComponent, each as its own ComponentData.
 */
class CommentComponent(val comment: String)

/** Comments on the item, such as the reviewer's. */
class CommentsListComponent(val items: List<ComponentData>)

/** Latitude and longitude. */
class GeolocationComponent(val location: Pair<Double, Double>)

/** A picture with the drawable shown while it has none. */
class ImageErrorResourceComponent(val image: Image?, @DrawableRes val errorResource: Int)

/** A review status: "checking", "rejected", "completed", "failed" or "none". */
class IndicatorComponent(val status: String?)

/** A file chosen for the item, by its name and size in bytes. */
class IsFileComponent(val name: String?, val size: Long)

/** The item's file is on the backend under this token. */
class IsFileUploaded(val token: String)

/** Answers given of the answers allowed. */
class ProgressComponent(val progress: Float, val max: Float)

/** When the task asks for the user's position. */
class TaskSendingGeolocationComponent(
    private val isRequiredSendingGeolocation: Boolean,
    private val isGeolocationWhenStarting: Boolean,
    private val isGeolocationWhenSending: Boolean
) {
    fun isRequiredSendingGeolocation() = isRequiredSendingGeolocation
    fun isGeolocationWhenStarting() = isGeolocationWhenStarting
    fun isGeolocationWhenSending() = isGeolocationWhenSending
}

/** 1: one of several choices may be picked together with others, 2: only one. */
class TypeIdComponent(val typeId: Int)

/** What the user typed or picked: text, a date, a code or a file's path. */
class UserInputComponent(var input: String?)

/**
 * Flags with no data: an item has the trait while its ComponentData holds the object. For example,
 * item += IsCheckedComponent sets it, item -= IsCheckedComponent clears it, and
 * contains<IsCheckedComponent>() tests it. Each object is its own class key, so an item holds each
 * flag at most once.
 */
object IsAllowCommentingComponent
object IsAnswersLimitReachedComponent
object IsCameraOnlyComponent
object IsCheckedComponent
object IsCompileGeolocationComponent
object IsErrorComponent
object IsExpandedComponent
object IsFavoriteComponent
object IsFileErrorComponent
object IsMultipleChoiceComponent
object IsNecessarilyComponent
object IsNewComponent
object IsRequiredComponent
object IsScanEnabledComponent
object IsSelectedComponent
