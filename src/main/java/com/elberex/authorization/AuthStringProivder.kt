/*
 * Picks the plural label for the days, hours, minutes or seconds of a login lock; the count only
 * selects the plural form and is not formatted into the text.
 */
package com.elberex.authorization

import android.content.Context
import javax.inject.Inject

class AuthStringProivder @Inject constructor(private val context: Context) {

    fun getDaysSubtitleText(value: Int) = quantity(R.plurals.auth_lock_days, value)

    fun getHoursSubtitleText(value: Int) = quantity(R.plurals.auth_lock_hours, value)

    fun getMinutesSubtitleText(value: Int) = quantity(R.plurals.auth_lock_minutes, value)

    fun getSecondsSubtitleText(value: Int) = quantity(R.plurals.auth_lock_seconds, value)

    private fun quantity(id: Int, value: Int) = context.resources.getQuantityString(id, value)
}
