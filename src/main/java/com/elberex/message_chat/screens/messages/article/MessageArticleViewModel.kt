/*
 * Loads an article message and toggles its like, publishing each outcome into a single state flow
 * that starts as loading, and builds a share link from module configuration before navigating to
 * it. Both the load and the like call write the same flow, so whichever emits last is what the
 * screen shows. Each use-case result is handled through onSuccess and onFailure, and the emission
 * is launched in viewModelScope.
 */
package com.elberex.message_chat.screens.messages.article

import androidx.lifecycle.viewModelScope
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.usecase.invoke
import com.elberex.core.experemental.usecase.onFailure
import com.elberex.core.experemental.usecase.onSuccess
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.analytics.MessagesAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.data.model.MessageModel
import com.elberex.message_chat.deeplinks.MessagesFormatter
import com.elberex.message_chat.deeplinks.MessagesFormatterArguments
import com.elberex.message_chat.deeplinks.WebUrlConsts
import com.elberex.message_chat.usecase.GetArticleUseCase
import com.elberex.message_chat.usecase.SetLikeUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class MessageArticleViewModel(
    private val getArticle: GetArticleUseCase,
    private val setLikes: SetLikeUseCase,
    private val configurationManager: ConfigurationManager,
    private val tracker: MessagesAnalyticService,
) :
    ElberexViewModel() {
    /**
     * Only the initial value is Loading; a repeated request keeps the previous Success or Error
     * visible until the new outcome is emitted.
     */
    val articleFlow = MutableStateFlow<Result>(Result.Loading())

    fun request(id: Int) {
        getArticle(GetArticleUseCase.Argument(id)).onSuccess { result ->
            viewModelScope.launch {
                // Emitting inside viewModelScope ties the update to the view model's lifetime, so
                // it is cancelled once the view model is cleared.
                articleFlow.emit(Result.Success(result.message))
            }
        }.onFailure {
            viewModelScope.launch {
                articleFlow.emit(Result.Error(it))
            }
        }
    }

    fun requestLike(id: Int, isLiked: Boolean) {
        // The message returned by the like call replaces the shown article whole, rather than the
        // like flag being patched locally.
        setLikes(SetLikeUseCase.Argument(id, isLiked)).onSuccess { result ->
            viewModelScope.launch {
                articleFlow.emit(Result.Success(result.message))
            }
        }.onFailure {
            viewModelScope.launch {
                articleFlow.emit(Result.Error(it))
            }
        }
    }

    fun onShareClick(id: Int) {
        // Without a support configuration for this module, sharing stops silently: no analytics
        // event and no navigation.
        val supportModuleConfiguration =
            configurationManager.getSupportModuleConfiguration(MessagesChatAndroidRouter.MODULE)
                ?: return
        val arguments = MessagesFormatterArguments(
            supportModuleConfiguration.id,
            WebUrlConsts.Tab.MESSAGES,
            id
        )
        val webUrl = MessagesFormatter().formatWebUrl(arguments)
        tracker.sendShareClick()
        navigate(
            BaseRouter.toShareLink(
                webUrl
            )
        )
    }

    sealed class Result {
        class Loading : Result()
        class Success(val message: MessageModel) : Result()
        /**
         * Failures from loading and from liking arrive here without distinction.
         */
        class Error(val t: Throwable) : Result()
    }
}
