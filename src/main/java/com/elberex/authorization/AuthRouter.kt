package com.elberex.authorization

import com.elberex.authorization.screens.login_help.LoginHelpArguments
import com.elberex.authorization.screens.login_help.LoginHelpScreen
import com.elberex.authorization.screens.login_lock.LoginLockArguments
import com.elberex.authorization.screens.login_lock.LoginLockScreen
import com.elberex.authorization.screens.restore_password.RestorePasswordScreen
import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.router.Router
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Router of the authorization module: `login/lock?seconds=N` opens the login lock, `login/help`
 * (with `?restore=true` to offer a new password) the login help.
 */
class AuthRouter @Inject constructor(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    override fun start(deeplink: Deeplink?) {
        // The second path segment picks the screen. Anything but "lock", a null deeplink included,
        // opens the login help.
        when (deeplink?.path?.getOrNull(1)) {
            LOCK -> addScreenToBuffer {
                // A missing or non-numeric value gives 0. "login/lock?seconds=90" gives 90.
                val seconds = deeplink.query("seconds")?.toIntOrNull() ?: 0
                forward(LoginLockScreen::class.java, LoginLockArguments(seconds))
            }
            else -> addScreenToBuffer {
                // Only the exact text "true" adds the new password item; "1" or "TRUE" do not.
                val restore = deeplink?.query("restore") == "true"
                forward(LoginHelpScreen::class.java, LoginHelpArguments(restore))
            }
        }
    }

    /**
     * The support contacts are the login help without the new password item.
     */
    fun startSupportContactsScreen() {
        forward(LoginHelpScreen::class.java, LoginHelpArguments(false))
    }

    companion object {
        /**
         * The deeplink's first path segment, used as this router's key in
         * MainActivity.MODULE_ROUTERS.
         */
        const val MODULE = "login"
        const val LOCK = "lock"

        fun toRestorePassword(): Navigation = Navigation.Forward(RestorePasswordScreen::class.java)
    }
}
