/*
 * Is the same two-step state machine as DispatchedCoroutine, but built on
 * RestrictedContinuationImpl with no context of its own. It is chosen when the completion's
 * context is EmptyCoroutineContext.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

internal class UnconfinedCoroutine<R, T>(
    completion: Continuation<T>,
    private val block: suspend R.() -> T,
    private val receiver: R
) : RestrictedContinuationImpl(completion as Continuation<Any?>) {

    /**
     * 0 means not started, 1 means the body was called, and 2 means finished.
     */
    private var state = 0

    override fun invokeSuspend(result: Result<Any?>): Any? =
        when (state) {
            0 -> {
                state = 1
                result.getOrThrow()
                (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
            }

            // This resume carries the suspended body's outcome, or rethrows its failure.
            1 -> {
                state = 2
                result.getOrThrow()
            }

            else ->
                throw IllegalStateException("This coroutine had already completed")
        }
}
