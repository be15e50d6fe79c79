/*
 * Use case that passes the id and like flag to the repository's setLike and returns the message it
 * gives back, wrapped in a Result.
 */
package com.elberex.message_chat.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.message_chat.data.model.MessageModel
import com.elberex.message_chat.data.network.MessagesRepository

class SetLikeUseCase(
    val repository: MessagesRepository
) : UseCase<SetLikeUseCase.Argument, SetLikeUseCase.Result>() {

    override suspend fun execute(args: Argument) : Result {
        return Result(repository.setLike(args.id, args.value))
    }

    class Argument(
        val id: Int,
        val value: Boolean
    )

    class Result(
        val message: MessageModel
    )
}
