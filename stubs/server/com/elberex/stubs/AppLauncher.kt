/*
 * Starts the app as a user does, inside Robolectric: the backend stand-in first, then the
 * launcher activity on a deeplink.
 */
package com.elberex.stubs

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import com.elberex.MainActivity
import com.elberex.core.app.BaseApp
import com.elberex.core.app.CoreDependencies
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.assembly.Assembly
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

class AppLauncher(val backend: BackendStub = BackendStub().start()) {

    lateinit var controller: ActivityController<MainActivity>

    val activity: MainActivity
        get() = controller.get()

    /**
     * Opens the launcher on [deeplink] against the backend, or against [domain] when one is given.
     */
    fun launch(deeplink: String?, domain: String = backend.url): AppLauncher = apply {
        System.setProperty(CoreDependencies.DOMAIN_PROPERTY, domain)
        // Robolectric keeps androidx's statics from test to test; FileProvider's path cache would
        // still point at the last test's data folder, and the SnackbarManager would still hold the
        // last test's message as the shown one: a new message waits for it to go, which it may never
        // do, as its timeout went with that test's looper.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager").apply { isAccessible = true }.set(null, null)
        val intent = Intent(Intent.ACTION_VIEW, deeplink?.let(Uri::parse))
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        waitUntil { activity.isFinishing || assembly.getInstance(Router::class.java).length > 0 }
    }

    val assembly: Assembly
        get() = BaseApp.getApplication().assembly

    /** The screen on top. */
    val screen: Screen<*, *, *, *, *>?
        get() = assembly.getInstance(Router::class.java).currentItemNode?.data?.item as Screen<*, *, *, *, *>?

    /** Runs what is due on the main thread, then lets [millis] pass. */
    fun idle(millis: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        if (millis > 0) looper.idleFor(Duration.ofMillis(millis))
    }

    /** Lets the app work, backend calls included, until [condition] holds. */
    fun waitUntil(timeoutMillis: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            idle(STEP_MILLIS)
            if (condition()) return
            check(System.currentTimeMillis() < end) { "Timed out; the screen shows ${texts()}" }
            Thread.sleep(STEP_MILLIS)
        }
    }

    /** The texts of the shown views, top to bottom. */
    fun texts(view: View = activity.window.decorView): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The shown view whose text is [text]. */
    fun viewWithText(text: String): View = find(activity.window.decorView) { it is TextView && it.isShown && it.text.toString() == text }
        ?: error("No \"$text\" among ${texts()}")

    fun click(text: String) {
        var view: View? = viewWithText(text)
        while (view != null && !view.isClickable) view = view.parent as? View
        checkNotNull(view) { "\"$text\" is not clickable" }.performClick()
        idle(STEP_MILLIS)
    }

    fun stop() {
        backend.stop()
    }

    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    companion object {
        const val STEP_MILLIS = 20L
    }
}
