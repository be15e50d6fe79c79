package com.elberex.core.screens.rewards_cmn.reward_details

import com.elberex.core.data.Reward
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.screens.ScreenArguments

/**
 * The reward details screen, outside this part of the app: only the route's target.
 */
class RewardDetailsScreen : AndroidScreen()

/**
 * Carried by the route to RewardDetailsScreen. Every field except category must be given.
 */
class RewardDetailsArguments(
    val reward: Reward,
    val isManager: Boolean,
    val rewardAction: Int,
    val userId: Int,
    val category: Any?,
    val managerId: Int
) : ScreenArguments
