package com.elberex.authorization.screens.login_lock

import com.elberex.authorization.AuthRouter
import com.elberex.core.app.BaseApp
import com.elberex.screens.Screen

/**
 * Shows how long the login stays locked, and goes back when the time is up.
 */
class LoginLockScreen :
    Screen<AuthRouter, LoginLockPresenter, LoginLockView, LoginLockInteractor, LoginLockArguments>(
        BaseApp.getApplication().assembly.getInstance(LoginLockPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(LoginLockView::class.java),
        BaseApp.getApplication().assembly.getInstance(LoginLockInteractor::class.java)
    )
