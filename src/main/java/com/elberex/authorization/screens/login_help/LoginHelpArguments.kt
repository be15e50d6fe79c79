/*
 * Carries whether the login help offers the new-password option.
 */
package com.elberex.authorization.screens.login_help

import com.elberex.screens.ScreenArguments

class LoginHelpArguments(val showRestorePassword: Boolean) : ScreenArguments
