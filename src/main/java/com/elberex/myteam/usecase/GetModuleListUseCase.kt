package com.elberex.myteam.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.dtos.materials.ModuleDto
import javax.inject.Inject

/**
 * The content modules of the manager (the argument is the manager's id).
 */
class GetModuleListUseCase @Inject constructor(private val api: MyTeamApiService) : UseCase<Int, List<ModuleDto>>() {

    /**
     * A non-null list type here, unlike the materials call, whose payload may be null.
     */
    override suspend fun execute(args: Int): List<ModuleDto> = api.getModules(args).success
}
