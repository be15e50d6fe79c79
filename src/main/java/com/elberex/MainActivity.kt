package com.elberex

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.elberex.authorization.AuthRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.personal_data.PersonalDataView
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.profile.ProfileRouter
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.results.ResultsRouter
import com.elberex.core.mediapicker.MediaPicker
import com.elberex.core.utils.dispatchPermissionsResult
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.routing.RouterWrapper
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.deeplinks.WebUrlConsts
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * The launcher: it hosts the screens and opens the deeplink it is started with through the router
 * of the module the deeplink names.
 */
class MainActivity : AppCompatActivity() {

    private val assembly
        get() = BaseApp.getApplication().assembly

    /**
     * The assembly returns the raw Router type, so the cast to the screen router is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    private val router: Router<Screen<*, *, *, *, *>>
        get() = assembly.getInstance(Router::class.java) as Router<Screen<*, *, *, *, *>>

    /**
     * Main-thread coroutines. The scope is cancelled in onDestroy, so a session load still running
     * never starts a module on a destroyed activity.
     */
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The router is attached before anything below checks or adds screens.
        router.attach(this, findViewById<ViewGroup>(R.id.screen_container))
        // The router is a process-wide singleton, so a recreated activity finds its screens still
        // on the stack. It shows them again instead of reopening the deeplink.
        if (router.length > 0) {
            RouterWrapper(router).reattach()
            return
        }
        // With no intent data the deeplink is null, and moduleRouter falls back to the tasks
        // module.
        val deeplink = intent?.dataString?.let { Deeplink(it) }
        scope.launch {
            // The session loads before the first module starts, so its screens see whatever
            // configuration and user could be fetched.
            loadSession()
            moduleRouter(deeplink)?.start(deeplink)
        }
    }

    /**
     * The company's configuration and the signed-in user; without the network the screens start
     * with what they have and show their own no-network state.
     */
    private suspend fun loadSession() {
        // Only IOException is caught, and other failures propagate. If the configuration fails to
        // load, the user load is skipped too.
        try {
            assembly.getInstance(ConfigurationManager::class.java).load()
            assembly.getInstance(UserStorage::class.java).load()
        } catch (e: IOException) {
            Log.w("MainActivity", "backend unreachable", e)
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Without a deeplink, or with one of no module the app knows, the tasks module starts.
     */
    private fun moduleRouter(deeplink: Deeplink?): BaseRouter? {
        // A null deeplink looks up the null key. That key is absent unless some MODULE constant is
        // null, so it falls to TasksRouter like an unknown module.
        val routerCls = MODULE_ROUTERS[deeplink?.module] ?: TasksRouter::class.java
        return assembly.getInstance(routerCls)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded after super, so the shared permission handler sees every result whatever the
        // request code.
        dispatchPermissionsResult(requestCode, grantResults)
    }

    override fun onBackPressed() {
        val screen = router.currentItemNode?.data?.item
        // With no screen on the stack, the system default back behaviour runs.
        if (screen == null) {
            super.onBackPressed()
            return
        }
        // A screen that refuses to go back swallows the press. Otherwise its own router handles
        // it, or the main router when it has none.
        if (screen.canGoBack()) {
            (screen.screenRouter ?: RouterWrapper(router)).back()
        }
    }

    /**
     * A picked file or a camera photo goes to the media picker, or to the personal data form, that
     * asked for it.
     */
    @Deprecated("The screens ask through startActivityForResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result reaches the media picker, whatever the request code. It also reaches the
        // top screen's view when that view is a personal data form.
        MediaPicker.onActivityResult(this, requestCode, resultCode, data)
        (router.currentItemNode?.data?.item?.view as? PersonalDataView)?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Two keys lead to TasksRouter: the web URL module's, and the fallback used for any unknown
     * module.
     */
    companion object {
        /**
         * The router that owns each deeplink's first path segment.
         */
        val MODULE_ROUTERS: Map<String?, Class<out BaseRouter>> = mapOf(
            AuthRouter.MODULE to AuthRouter::class.java,
            MyTeamAndroidRouter.MODULE to MyTeamAndroidRouter::class.java,
            ProfileRouter.MODULE to ProfileRouter::class.java,
            LearningProgramsRouter.MODULE to LearningProgramsRouter::class.java,
            MessagesChatAndroidRouter.MODULE to MessagesChatAndroidRouter::class.java,
            ResultsRouter.MODULE to ResultsRouter::class.java,
            WebUrlConsts.MODULE to TasksRouter::class.java
        )
    }
}
