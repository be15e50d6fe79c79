/*
 * Breaks a lock duration given in seconds into day, hour, minute and second parts, and wraps each
 * part that is kept in a ComponentData holding a TimeComponentHandler. Each handler gets the
 * part's type, its value and this interactor, so it can call back for subtitle text. That text
 * comes from the string provider, which is fetched once from the application assembly.
 */
package com.elberex.authorization.screens.login_lock

import com.elberex.authorization.AuthStringProivder
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.screens.types.base.interactor.Interactor

class LoginLockInteractor: Interactor() {

    companion object {

        const val TypeDay = 1
        const val TypeHour = 2
        const val TypeMinute = 3
        const val TypeSecond = 4

        val TypeSteps = arrayOf(
            TypeDay, TypeHour, TypeMinute, TypeSecond
        )

    }

    private val stringProvider = BaseApp.getApplication().assembly.getInstance(AuthStringProivder::class.java)

    /**
     * Picks the provider text for the unit and passes the value along; a type outside the four
     * constants yields an empty string.
     */
    fun getSubtitleForType(type: Int, value: Int): String {

        return when (type) {
            TypeDay -> {
                stringProvider.getDaysSubtitleText(value)
            }
            TypeHour -> {
                stringProvider.getHoursSubtitleText(value)
            }
            TypeMinute -> {
                stringProvider.getMinutesSubtitleText(value)
            }
            TypeSecond -> {
                stringProvider.getSecondsSubtitleText(value)
            }
            else -> ""
        }

    }

    fun getTimeComponents(seconds: Int): List<ComponentData> {

        val steps = getTimeSteps(seconds)

        // Walking TypeSteps rather than the map keeps the day-to-second order; types removed by
        // getTimeSteps look up null and are skipped.
        return TypeSteps.mapNotNull {

            ComponentData(
                when (val value = steps[it]) {
                    null -> return@mapNotNull null
                    else -> TimeComponentHandler(
                        it,
                        value,
                        this
                    )
                }
            )

        }

    }

    private fun getTimeSteps(time: Int): Map<Int, Int> {

        // Example: 3725 gives 5 seconds, 62 % 60 = 2 minutes, 1 hour and 0 days.
        val seconds = time % 60
        val minutes = time / 60 % 60
        val hours = time / 60 / 60 % 24
        val days = time / 60 / 60 / 24

        var steps = mapOf(
            TypeDay to days,
            TypeHour to hours,
            TypeMinute to minutes,
            TypeSecond to seconds
        )

        // Only three steps are shown: seconds are dropped while days remain
        steps = when {
            // 125 seconds has no days or hours, so only minute 2 and second 5 are left.
            days == 0 && hours == 0 -> {
                steps.filter {
                    !listOf(
                        TypeDay,
                        TypeHour,
                    ).contains(it.key)
                }
            }
            // 3725 keeps hour 1, minute 2 and second 5.
            days == 0 -> {
                steps.filter {
                    it.key != TypeDay
                }
            }
            else -> {
                // 90061 gives 1 day, 1 hour, 1 minute and 1 second, and the second is dropped.
                steps.filter {
                    it.key != TypeSecond
                }
            }
        }

        return steps

    }

}
