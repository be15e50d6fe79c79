/*
 * Tests of the messages module. The home's tabs follow the module settings, and the news feed tab
 * is badged with the count of new messages. An article shows its text, likes, comment counts and
 * picture, toggles its like on the server, shares its link and opens the comments and support
 * screens. An HTML article is loaded into the web view, and offline an article shows a no-network
 * message instead.
 */
package com.elberex.message_chat

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import android.webkit.WebView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.message.MessageBean
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.message_chat.screens.comments.CommentsScreen
import com.elberex.message_chat.screens.contact_us.MessagesSupportScreen
import com.elberex.stubs.AppLauncher
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp")
class MessagesTest {

    private val app = AppLauncher()

    @After
    fun tearDown() = app.stop()

    /**
     * Returns the backend's own JSON object for the message; tests edit it in place before launch.
     */
    private fun message(id: Int) = app.backend.list("messages").map { it.asJsonObject }.first { it["id"].asInt == id }

    @Test
    fun homeShowsTheTabsOfTheSettingsWithTheNewBadge() {
        // A new message added to the provider before launch is what the news feed badge counts.
        app.assembly.getInstance(MessagesProvider::class.java).addObject(MessageBean().apply { id = 99; isNew = true })
        app.launch("https://elberex.example/messages")
        assertEquals(listOf("Messages", "News feed", "Contact us"), app.texts())
        val tabs = app.activity.findViewById<TabLayout>(com.elberex.core.R.id.tabs)
        assertEquals(1, tabs.getTabAt(1)!!.badge!!.number)
        assertNull(tabs.getTabAt(2)!!.badge)
    }

    @Test
    fun withoutTheNewsFeedTheHomeHasTwoTabsAndContactUsShowsOnlyTheSupportCount() {
        app.assembly.getInstance(MessagesProvider::class.java).addObject(MessageBean().apply { id = 99; isNew = true })
        // Turns the news feed off in the backend's configuration before launch.
        app.backend.state["configuration"].asJsonObject["modules"].asJsonArray.map { it.asJsonObject }
            .first { it["type"].asString == "messages" }["defaultSettings"].asJsonObject
            .addProperty("is_news_feed_enabled", false)
        app.launch("https://elberex.example/messages")
        assertEquals(listOf("Messages", "Contact us"), app.texts())
        // Tab 1 is now Contact us, and the new message gives it no badge.
        assertNull(app.activity.findViewById<TabLayout>(com.elberex.core.R.id.tabs).getTabAt(1)!!.badge)
    }

    @Test
    fun articleShowsItsPictureLikesSharesAndNavigates() {
        // 100 comments with 95 new are shown as "5 + 95": the old ones plus the new ones.
        message(11).apply { addProperty("countComments", 100); addProperty("countNewComments", 95) }
        app.launch("https://elberex.example/messages/3/messages/11")
        app.waitUntil { "12" in app.texts() }
        assertEquals(
            listOf("Share", "Welcome to the new season of courses.\nStart with Safety basics.", "12", "5 + 95", "Contact support"),
            app.texts()
        )
        val comments = app.activity.findViewById<TextView>(R.id.comments).text as Spanned
        // Exactly one colour span is expected, starting after the first character.
        assertEquals(1, comments.getSpanStart(comments.getSpans(0, comments.length, ForegroundColorSpan::class.java).single()))
        val picture = app.activity.findViewById<ImageView>(R.id.image_markdown)
        // The picture loads asynchronously, so the test waits for a bitmap before checking its
        // size.
        app.waitUntil { picture.drawable is BitmapDrawable }
        (picture.drawable as BitmapDrawable).bitmap.let { assertEquals(120 to 60, it.width to it.height) }

        // Tapping the like count toggles the like: 12 becomes 13 on screen and on the server, then
        // goes back to 12.
        app.click("12")
        app.waitUntil { "13" in app.texts() }
        assertEquals(13, message(11)["countLikes"].asInt)
        app.click("13")
        app.waitUntil { "12" in app.texts() }
        assertEquals(0, message(11)["isLiked"].asInt)

        app.click("Share")
        val share = shadowOf(app.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared link is the backend URL followed by the message path.
        assertEquals("${app.backend.url}messages/3/messages/11", share.getStringExtra(Intent.EXTRA_TEXT))

        app.click("5 + 95")
        assertTrue(app.screen is CommentsScreen)
        // Back returns to the article before its support button is tapped.
        app.activity.onBackPressed()
        app.click("Contact support")
        assertTrue(app.screen is MessagesSupportScreen)
    }

    @Test
    fun htmlArticleOpensInTheWebView() {
        app.launch("https://elberex.example/messages/3/messages/12")
        app.waitUntil { "Contact support" in app.texts() && app.activity.findViewById<WebView>(R.id.web_view).isShown }
        // The HTML is loaded as data with a base URL, not fetched from a URL.
        val html = shadowOf(app.activity.findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL.data
        assertEquals("<h1>Office rules</h1><p>Keep the kitchen clean.</p>", html)
    }

    @Test
    fun withoutNetworkTheArticleShowsItsStub() {
        val connectivity = BaseApp.getApplication().getSystemService(ConnectivityManager::class.java)
        // A null active network makes the app see itself as offline from launch.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        app.launch("https://elberex.example/messages/3/messages/11")
        app.waitUntil { "No connection to the server. Check the network and try again." in app.texts() }
        assertTrue("The message can't be shown now." in app.texts())
        assertTrue("12" !in app.texts())
    }
}
