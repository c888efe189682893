/*
 * Wraps a suspend lambda that is not a compiled lambda so it can be started and resumed under the
 * given context. It works as a small state machine: the first resume calls the body, and the
 * second resume passes its outcome on to the completion.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class DispatchedCoroutine<R, T>(
    completion: Continuation<T>,
    context: CoroutineContext,
    private val block: suspend R.() -> T,
    private val receiver: R
) : ContinuationImpl(completion as Continuation<Any?>, context) {

    /**
     * 0 means not started, 1 means the body was called and may have suspended, and 2 means
     * finished.
     */
    private var state = 0

    override fun invokeSuspend(result: Result<Any?>): Any? =
        when (state) {
            0 -> {
                state = 1
                // A failure passed to the starting resume is rethrown here, so the body is never
                // called.
                result.getOrThrow()
                (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
            }

            // The body suspended earlier and is now resumed with its outcome, which becomes the
            // coroutine's result.
            1 -> {
                state = 2
                result.getOrThrow()
            }

            else ->
                throw IllegalStateException("This coroutine had already completed")
        }
}
