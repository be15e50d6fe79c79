/*
 * Supplies the user module's network API, repository and get-user use case to the application
 * assembly through @Provides methods. Each provider constructs its implementation and resolves
 * that implementation's dependencies from the assembly. This forms a chain from the use case to
 * the repository, then to UserServiceApi and NetworkApiFactory.
 */
package com.elberex.user

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.network.retrofit.NetworkApiFactory
import com.elberex.feather.Provides
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.user.data.network.api.UserServiceApiImpl
import com.elberex.user.data.repository.UserRepositoryImpl
import com.elberex.user.usecase.GetUserUseCaseImpl
import com.elberex.user_api.data.UserRepository
import com.elberex.user_api.data.network.api.UserServiceApi
import com.elberex.user_api.usecase.GetUserUseCase

internal class UserDependencyContainer : DependencyContainer {
    @Provides
    fun userApiService(): UserServiceApi {
        return UserServiceApiImpl(
            BaseApp.getApplication().assembly.getInstance(NetworkApiFactory::class.java)
        )
    }

    @Provides
    fun userRepository(): UserRepository {
        // UserServiceApi is looked up from the assembly rather than by calling userApiService()
        // directly, so whatever the assembly binds for that type is used.
        return UserRepositoryImpl(
                BaseApp.getApplication().assembly.getInstance(UserStorage::class.java),
                BaseApp.getApplication().assembly.getInstance(UserServiceApi::class.java)
        )
    }

    @Provides
    fun getUserUseCase(): GetUserUseCase {
        return GetUserUseCaseImpl(BaseApp.getApplication().assembly.getInstance(UserRepository::class.java))
    }
}
