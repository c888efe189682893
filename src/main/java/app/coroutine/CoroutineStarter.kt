/*
 * Builds the continuation that starts a suspend lambda with a receiver. A compiled lambda creates
 * its own continuation. Any other lambda is wrapped in a hand-written state machine, chosen by
 * whether the completion carries a context.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

object CoroutineStarter {
    fun <R, T> createCoroutine(
        coroutine: suspend R.() -> T,
        receiver: R,
        completion: Continuation<T>
    ): Continuation<Unit> {
        // Every branch uses the continuation returned by the probe hook, not the raw completion.
        val result = probeCoroutineCreated(completion)
        return when {
            coroutine is BaseContinuationImpl -> coroutine.create(receiver, result)

            // Without a context the coroutine runs on a restricted continuation
            result.context === EmptyCoroutineContext -> UnconfinedCoroutine(result, coroutine, receiver)

            else -> DispatchedCoroutine(result, result.context, coroutine, receiver)
        }
    }
}
