/*
 * Supplies the messages feature's article-screen objects to the dependency container through
 * @Provides methods. Each method resolves its collaborators from the application assembly through
 * BaseApp.getApplication(), so the application must be set up first. MessagesRepository combines
 * the API service, the local MessagesProvider and network state. The two use cases are built on
 * it, and MessageArticleViewModel takes both use cases plus configuration and analytics.
 */
package com.elberex.message_chat

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.core.services.analytics.MessagesAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.feather.Provides
import com.elberex.message_chat.data.network.MessagesRepository
import com.elberex.message_chat.screens.messages.article.MessageArticleViewModel
import com.elberex.message_chat.service.admin_channel.MessagesApiService
import com.elberex.message_chat.usecase.GetArticleUseCase
import com.elberex.message_chat.usecase.SetLikeUseCase
import com.elberex.screens.assembly.DependencyContainer

class MessagesFeatureDependencies : DependencyContainer {


    /**
     * These providers take MessagesRepository from the assembly instead of calling
     * messagesRepository() directly.
     */
    @Provides
    fun getArticleUseCase() = GetArticleUseCase(
        BaseApp.getApplication().assembly.getInstance(MessagesRepository::class.java)
    )

    @Provides
    fun setLikeUseCase() = SetLikeUseCase(
        BaseApp.getApplication().assembly.getInstance(MessagesRepository::class.java)
    )

    @Provides
    fun messageArticleViewModel() = MessageArticleViewModel(
        BaseApp.getApplication().assembly.getInstance(GetArticleUseCase::class.java),
        BaseApp.getApplication().assembly.getInstance(SetLikeUseCase::class.java),
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java),
        BaseApp.getApplication().assembly.getInstance(MessagesAnalyticService::class.java)
    )


    @Provides
    fun messagesRepository() = MessagesRepository(
        BaseApp.getApplication().assembly.getInstance(MessagesApiService::class.java),
        BaseApp.getApplication().assembly.getInstance(MessagesProvider::class.java),
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    )
}
