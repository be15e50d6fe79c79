package com.elberex.myteam.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.myteam.services.MyTeamApiService
import javax.inject.Inject

/**
 * How many task answers of the manager's team (the argument is the manager's id) wait to be
 * checked.
 */
class GetCheckCountUseCase @Inject constructor(private val api: MyTeamApiService) : UseCase<Int, Int>() {

    /**
     * Returns the answer's success payload alone; the rest of the answer is dropped.
     */
    override suspend fun execute(args: Int): Int = api.getCheckCount(args).success
}
