package com.elberex.authorization.screens.login_lock

/**
 * One part of the time left, such as 5 minutes, with its label.
 */
class TimeComponentHandler(val type: Int, val value: Int, private val interactor: LoginLockInteractor) {
    /**
     * Computed through the interactor on every read, not stored.
     */
    val subtitle: String
        get() = interactor.getSubtitleForType(type, value)
}
