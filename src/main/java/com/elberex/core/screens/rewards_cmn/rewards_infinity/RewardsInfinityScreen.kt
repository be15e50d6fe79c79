package com.elberex.core.screens.rewards_cmn.rewards_infinity

import com.elberex.core.data.Category
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.screens.ScreenArguments

/**
 * The rewards list screen, outside this part of the app: only the route's target.
 */
class RewardsInfinityScreen : AndroidScreen()

/**
 * Carried by the route to RewardsInfinityScreen. Only category may be null; every other field must
 * be given.
 */
class RewardsInfinityScreenArguments(
    val isManager: Boolean,
    val rewardAction: Int,
    val category: Category?,
    val userId: Int,
    val managerId: Int,
    val isOwn: Boolean,
    val enableActions: Boolean
) : ScreenArguments
