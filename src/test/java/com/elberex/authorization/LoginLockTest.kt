/*
 * Tests of the login lock screen. It splits the seconds left into value and unit pairs, counts
 * down, finishes the activity when the time is up and opens support on request.
 */
package com.elberex.authorization

import com.elberex.authorization.screens.login_help.LoginHelpScreen
import com.elberex.authorization.screens.login_lock.LoginLockInteractor
import com.elberex.authorization.screens.login_lock.TimeComponentHandler
import com.elberex.core.app.BaseApp
import com.elberex.router.Router
import com.elberex.stubs.AppLauncher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginLockTest {

    private val app = AppLauncher()

    @After
    fun tearDown() = app.stop()

    @Test
    fun countsDownAndOpensSupport() {
        app.launch("https://elberex.example/login/lock?seconds=3700")
        app.waitUntil { "hour" in app.texts() }
        // 3700 s is 1 h + 1 min + 40 s; drop(1) skips the screen's first text.
        assertEquals(listOf("1", "hour", "1", "minute", "40", "seconds"), app.texts().drop(1).take(6))
        // Reaching 39 shows that the seconds tick down.
        app.waitUntil { "39" in app.texts() }

        app.click("Contact support")
        val router = BaseApp.getApplication().assembly.getInstance(Router::class.java)
        assertTrue(router.currentItemNode?.data?.item is LoginHelpScreen)
    }

    @Test
    fun goesBackWhenTheTimeIsUp() {
        app.launch("https://elberex.example/login/lock?seconds=2")
        // With 2 seconds left, the first pair is still zero minutes.
        assertEquals(listOf("0", "minutes"), app.texts().drop(1).take(2))
        app.waitUntil { app.activity.isFinishing }
    }

    @Test
    fun showsThreeLargestPartsOfTheTimeLeft() {
        val interactor = LoginLockInteractor()
        fun parts(seconds: Int) = interactor.getTimeComponents(seconds).map {
            val time = it.get<TimeComponentHandler>()!!
            "${time.value} ${time.subtitle}"
        }
        // 2·86400+61 is 2 days, 0 hours, 1 minute and 1 second. The seconds drop off as a fourth
        // part, and a count of 1 takes the singular.
        assertEquals(listOf("2 days", "0 hours", "1 minute"), parts(2 * 86400 + 61))
        // Five seconds still shows zero minutes before them.
        assertEquals(listOf("0 minutes", "5 seconds"), parts(5))
        assertEquals(listOf("3 hours", "0 minutes", "0 seconds"), parts(3 * 3600))
    }
}
