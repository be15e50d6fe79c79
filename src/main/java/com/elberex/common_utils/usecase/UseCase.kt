package com.elberex.common_utils.usecase

/**
 * One piece of business logic, run with its arguments.
 */
abstract class UseCase<A, R> {
    /**
     * Suspends, so it is called from a coroutine. A is the argument type, R the result type.
     */
    abstract suspend fun execute(args: A): R
}
