/*
 * Use case that passes the id to the repository's getItem and returns the message it gives back,
 * wrapped in a Result.
 */
package com.elberex.message_chat.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.message_chat.data.model.MessageModel
import com.elberex.message_chat.data.network.MessagesRepository

class GetArticleUseCase(
    val repository: MessagesRepository
) : UseCase<GetArticleUseCase.Argument, GetArticleUseCase.Result>() {

    override suspend fun execute(args: Argument) : Result {
        return Result(repository.getItem(args.id))
    }

    class Argument(
        val id : Int
    )

    class Result(
        val message: MessageModel
    )
}
