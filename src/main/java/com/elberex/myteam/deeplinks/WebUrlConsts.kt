package com.elberex.myteam.deeplinks

/**
 * The parts of the learning site's my team addresses.
 */
object WebUrlConsts {
    /**
     * The second path part of a my team address.
     */
    object Tab {
        const val MATERIALS = "materials"
        const val USERS = "users"
    }

    /**
     * Values of the action query.
     */
    object Action {
        const val BADGES = "badges"
        const val CHECKING = "checking"
    }
}
