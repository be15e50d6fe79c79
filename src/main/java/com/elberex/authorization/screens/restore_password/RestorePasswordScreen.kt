package com.elberex.authorization.screens.restore_password

import com.elberex.core.experemental.screens.AndroidScreen

/**
 * The new password screen, outside this part of the app: only the route's target.
 */
class RestorePasswordScreen : AndroidScreen()
