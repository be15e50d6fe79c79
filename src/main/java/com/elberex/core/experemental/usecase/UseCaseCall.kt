/*
 * Runs a use case in a coroutine on Dispatchers.Main and returns at once a call whose callbacks
 * the caller attaches afterwards. When the call is made on the main thread, launch only
 * dispatches, so the callbacks are in place before execute finishes.
 */
package com.elberex.core.experemental.usecase

import com.elberex.common_utils.usecase.UseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * A started use case; the callbacks are attached right after the start and run on the main
 * thread when it ends.
 */
class UseCaseCall<R> {
    internal var success: (R) -> Unit = {}
    internal var failure: (Throwable) -> Unit = {}
}

operator fun <A, R> UseCase<A, R>.invoke(args: A): UseCaseCall<R> = invoke(MainScope(), args)

@Suppress("UNCHECKED_CAST")
operator fun <A, R> UseCase<A, R>.invoke(scope: CoroutineScope, args: A?): UseCaseCall<R> {
    val call = UseCaseCall<R>()
    scope.launch(Dispatchers.Main) {
        val result = try {
            execute(args as A)
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            // Only exceptions from execute reach failure, and an exception thrown by the success
            // callback is not caught here.
            call.failure(t)
            return@launch
        }
        call.success(result)
    }
    return call
}

fun <R> UseCaseCall<R>.onSuccess(block: (R) -> Unit): UseCaseCall<R> = apply { success = block }

fun <R> UseCaseCall<R>.onFailure(block: (Throwable) -> Unit): UseCaseCall<R> = apply { failure = block }
