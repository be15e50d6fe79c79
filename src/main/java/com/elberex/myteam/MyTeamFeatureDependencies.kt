package com.elberex.myteam

import com.elberex.feather.Provides
import com.elberex.myteam.screens.materials_tab.material_list.MaterialListViewModel
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.usecase.GetMaterialListUseCase
import com.elberex.screens.assembly.DependencyContainer

/**
 * What my team provides beyond the `@Inject` classes: the view models built by hand.
 */
class MyTeamFeatureDependencies : DependencyContainer {

    /**
     * Wraps the injected API service in a new use case for the view model.
     */
    @Provides
    fun materialListViewModel(api: MyTeamApiService) = MaterialListViewModel(GetMaterialListUseCase(api))
}
