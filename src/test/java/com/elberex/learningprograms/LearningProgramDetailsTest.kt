/*
 * Tests of the learning program details screen against the test backend. Program 42 shows its
 * texts, flags and rating, toggles its favourite on the server both ways and shares its link.
 * Program 43 has no reviews: its count reads zero, can't be tapped and its flags are hidden. The
 * singular or plural form follows the count.
 */
package com.elberex.learningprograms

import android.content.Intent
import android.graphics.Paint
import android.widget.TextView
import com.elberex.learning_programs.R
import com.elberex.learningprograms.screens.details.LearningProgramDetailsView
import com.elberex.stubs.AppLauncher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1000dp")
class LearningProgramDetailsTest {

    private val app = AppLauncher()

    @After
    fun tearDown() = app.stop()

    /**
     * True while the backend's favourites hold program 42's key; this is how each toggle is
     * checked.
     */
    private fun favoriteOnServer() = app.backend.list("favorites").any { it.asJsonObject["key"].asString == "learning_program:42" }

    @Test
    fun showsTheProgramTogglesItsFavouriteAndSharesItsLink() {
        app.launch("https://elberex.example/learning_programs/42")
        app.waitUntil { "More" in app.texts() }
        val texts = app.texts()
        // The rating is expected with a decimal comma.
        listOf("Customer service basics", "4,5", "12 reviews", "Continue, 40% done").forEach { assertTrue(it, it in texts) }
        listOf(R.id.is_necessarity, R.id.is_offline, R.id.is_rating).forEach { assertTrue(app.activity.findViewById<android.view.View>(it).isShown) }
        // Program 42 starts as a favourite, so the first click removes it and the second adds it
        // back.
        assertTrue(favoriteOnServer())

        app.activity.findViewById<android.view.View>(R.id.ic_favorite_container).performClick()
        app.waitUntil { !favoriteOnServer() }
        app.activity.findViewById<android.view.View>(R.id.ic_favorite_container).performClick()
        app.waitUntil { favoriteOnServer() }
        // The re-added favourite is the last entry and carries the program's name and category id.
        val favorite = app.backend.list("favorites").last().asJsonObject
        assertEquals("Customer service basics", favorite["name"].asString)
        assertEquals(3, favorite["categoryId"].asInt)

        app.activity.findViewById<android.view.View>(R.id.share_container).performClick()
        // The share intent arrives wrapped; the inner intent's text is the program's link.
        val share = shadowOf(app.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://elberex.example/learning_programs/42", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun countsReviewsAndWithoutAnyTheirLinkIsOff() {
        app.launch("https://elberex.example/learning_programs/43")
        app.waitUntil { "Safety at the store" in app.texts() }
        val reviews = app.activity.findViewById<TextView>(R.id.reviews_marks)
        assertEquals("0 reviews", reviews.text.toString())
        // With zero reviews the count can't be tapped.
        assertFalse(reviews.isClickable)
        assertFalse(app.activity.findViewById<android.view.View>(R.id.flags).isShown)

        // Calls showReviewsCount directly to check the singular and plural forms.
        val view = app.screen!!.view as LearningProgramDetailsView
        view.showReviewsCount(1)
        assertEquals("1 review", reviews.text.toString())
        view.showReviewsCount(5)
        assertEquals("5 reviews", reviews.text.toString())
        // underlined and still anti-aliased
        assertEquals(Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG, reviews.paintFlags and (Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG))
    }
}
