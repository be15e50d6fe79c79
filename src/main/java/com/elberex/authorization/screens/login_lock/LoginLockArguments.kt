package com.elberex.authorization.screens.login_lock

import com.elberex.screens.ScreenArguments

/**
 * How many seconds the login stays locked.
 */
class LoginLockArguments(val seconds: Int) : ScreenArguments
