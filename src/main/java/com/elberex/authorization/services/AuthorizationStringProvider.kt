/*
 * Reads the login help screen's title, body text and support text from the app's string resources
 * through the injected context.
 */
package com.elberex.authorization.services

import android.content.Context
import com.elberex.authorization.R
import javax.inject.Inject

class AuthorizationStringProvider @Inject constructor(private val context: Context) {

    fun getLoginHelpTitle(): String = context.getString(R.string.auth_login_help_title)

    fun getLoginHelpText(): String = context.getString(R.string.auth_login_help_text)

    fun getLoginHelpSupportText(): String = context.getString(R.string.auth_login_help_support_text)
}
