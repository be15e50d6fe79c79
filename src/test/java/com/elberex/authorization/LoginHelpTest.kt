/*
 * Tests of the login help screen, opened by deep link. With the restore flag it lists the server's
 * support options in order, and each one starts its intent, the chat or the restore screen.
 * Without the flag the new-password item is left out. With the server unreachable the no-network
 * message shows instead of the list.
 */
package com.elberex.authorization

import android.content.Intent
import com.elberex.authorization.screens.restore_password.RestorePasswordScreen
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.router.Router
import com.elberex.stubs.AppLauncher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp")
class LoginHelpTest {

    private val app = AppLauncher()

    @After
    fun tearDown() = app.stop()

    @Test
    fun listsTheServersSupportOptionsAndStartsEach() {
        // restore=true adds the Set a new password item; the second test checks that it is missing
        // without the flag.
        app.launch("https://elberex.example/login/help?restore=true")
        // The hotline row appearing means the server's options have loaded.
        app.waitUntil { "Call the hotline" in app.texts() }
        assertEquals(
            listOf(
                "Trouble signing in?", "Set a new password or contact support.",
                "Set a new password", "Chat with support", "Call the hotline", "+1 555 0100",
                "Write an e-mail", "support@elberex.example", "Write in Telegram", "@elberex_support",
                "Questions and answers", "https://elberex.example/faq",
                "Support answers on weekdays from 9:00 to 18:00."
            ),
            app.texts()
        )
        // Dial and FAQ are started from the activity, while mail and messenger are started from
        // the application, so their intents are read from different shadows.
        val shadowActivity = shadowOf(app.activity)
        val shadowApp = shadowOf(BaseApp.getApplication())

        app.click("Call the hotline")
        // The dial intent arrives wrapped; the real one is read from the outer intent's
        // EXTRA_INTENT.
        val dial = shadowActivity.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The number goes into the tel URI exactly as shown, spaces included.
        assertEquals("tel:+1 555 0100", dial.data.toString())

        app.click("Write an e-mail")
        val mail = shadowApp.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto:support@elberex.example", mail.data.toString())

        app.click("Write in Telegram")
        val telegram = shadowApp.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shown handle loses its leading @ in the messenger URI.
        assertEquals("https://t.me/elberex_support", telegram.data.toString())

        app.click("Questions and answers")
        // The FAQ intent is read without unwrapping.
        assertEquals("https://elberex.example/faq", shadowActivity.nextStartedActivity.data.toString())

        app.click("Chat with support")
        // The chat start can only be seen through the log line written under the chat tag.
        assertTrue(ShadowLog.getLogsForTag("Intercom").any { it.msg == "support chat started" })

        app.click("Set a new password")
        val router = BaseApp.getApplication().assembly.getInstance(Router::class.java)
        assertTrue(router.currentItemNode?.data?.item is RestorePasswordScreen)

        // back on the list, its new request keeps one unread-count listener, and closing it leaves none
        val intercom = app.assembly.getInstance(IntercomActionsProvider::class.java)
        app.activity.onBackPressed()
        // Gives a second listener time to appear; the timeout is swallowed, so the count check
        // below decides.
        runCatching { app.waitUntil(1000) { intercom.listeners.size > 1 } }
        assertEquals(1, intercom.listeners.size)
        app.activity.onBackPressed()
        // Leaving the help screen must release its last listener.
        app.waitUntil { intercom.listeners.isEmpty() }
    }

    @Test
    fun withoutRestoreThereIsNoNewPasswordItem() {
        app.launch("https://elberex.example/login/help")
        app.waitUntil { "Call the hotline" in app.texts() }
        assertTrue("Contact support in a way that suits you." in app.texts())
        assertTrue("Set a new password" !in app.texts())
    }

    @Test
    fun unreachableServerShowsTheNoNetworkMessage() {
        // A backend that is started and stopped at once leaves a URL that nothing listens on.
        val closedPort = AppLauncher().backend.also { it.stop() }.url
        app.launch("https://elberex.example/login/help?restore=true", domain = closedPort)
        app.waitUntil { "No connection to the server. Check the network and try again." in app.texts() }
        assertTrue("Call the hotline" !in app.texts())
    }
}
