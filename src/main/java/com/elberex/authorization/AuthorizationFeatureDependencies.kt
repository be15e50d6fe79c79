/*
 * Supplies the login help view model, building it with the support-data use case taken from the
 * application's assembly.
 */
package com.elberex.authorization

import com.elberex.authorization.screens.login_help.LoginHelpViewModel
import com.elberex.authorization.usecase.GetSupportDataUseCase
import com.elberex.core.app.BaseApp
import com.elberex.feather.Provides
import com.elberex.screens.assembly.DependencyContainer

class AuthorizationFeatureDependencies : DependencyContainer {

    @Provides
    fun loginHelpViewModel() = LoginHelpViewModel(
        BaseApp.getApplication().assembly.getInstance(GetSupportDataUseCase::class.java)
    )
}
