package com.elberex

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.elberex.authorization.AuthRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.routing.RouterWrapper

/**
 * The launcher: it hosts the screens and opens the deeplink it is started with through the router
 * of the module the deeplink names.
 */
class MainActivity : AppCompatActivity() {

    private val assembly
        get() = BaseApp.getApplication().assembly

    @Suppress("UNCHECKED_CAST")
    private val router: Router<Screen<*, *, *, *, *>>
        get() = assembly.getInstance(Router::class.java) as Router<Screen<*, *, *, *, *>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        router.attach(this, findViewById<ViewGroup>(R.id.screen_container))
        if (router.length > 0) {
            RouterWrapper(router).reattach()
            return
        }
        val deeplink = intent?.dataString?.let { Deeplink(it) }
        moduleRouter(deeplink)?.start(deeplink)
    }

    private fun moduleRouter(deeplink: Deeplink?): BaseRouter? {
        val routerCls = MODULE_ROUTERS[deeplink?.module] ?: return null
        return assembly.getInstance(routerCls)
    }

    override fun onBackPressed() {
        val screen = router.currentItemNode?.data?.item
        if (screen == null) {
            super.onBackPressed()
            return
        }
        if (screen.canGoBack()) {
            (screen.screenRouter ?: RouterWrapper(router)).back()
        }
    }

    companion object {
        /**
         * The router that owns each deeplink's first path segment.
         */
        val MODULE_ROUTERS: Map<String?, Class<out BaseRouter>> = mapOf(
            AuthRouter.MODULE to AuthRouter::class.java
        )
    }
}
