/*
 * Pulls the tab, user id, manager id and action out of a my team deeplink; a path element or query
 * value that is missing, or is not an Int where one is needed, becomes null.
 */
package com.elberex.myteam.deeplinks

import com.elberex.core.parser.Deeplink

/**
 * Reads a my team address: `team/<tab>[/<user id>][?action=<action>&manager_id=<id>]`.
 */
class MyTeamParser {

    class Data(val tab: String?, val userId: Int?, val managerId: Int?, val action: String?)

    fun parse(deeplink: Deeplink) = Data(
        tab = deeplink.path.getOrNull(1),
        userId = deeplink.path.getOrNull(2)?.toIntOrNull(),
        managerId = deeplink.query("manager_id")?.toIntOrNull(),
        action = deeplink.query("action")
    )
}
