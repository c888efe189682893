/*
 * Checks CoroutineStarter.createCoroutine with two kinds of block: a compiled suspend lambda and a
 * class that implements the suspend function type. In both cases the coroutine must not run until
 * it is resumed, and its result reaches the completion continuation, which start records in
 * results.
 */
package app.coroutine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class CoroutineStarterTest {
    /** A context element that leaves each continuation as it is. */
    private object Direct : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
        /**
         * Returning the continuation unchanged makes Direct an interceptor that alters no
         * dispatch, so only its presence in the context is tested.
         */
        override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> = continuation
    }

    /** A suspend function value that is not a compiled suspend lambda; it suspends until resumed. */
    private class Length : suspend (String) -> Int {
        var pending: Continuation<Int>? = null

        /**
         * Keeping the continuation lets the test finish the call later, showing that the coroutine
         * really suspended.
         */
        override suspend fun invoke(receiver: String): Int = suspendCoroutine { pending = it }
    }

    private val results = mutableListOf<Result<Int>>()

    private fun start(block: suspend String.() -> Int, context: CoroutineContext): Continuation<Unit> =
        CoroutineStarter.createCoroutine(block, "four", Continuation(context) { results.add(it) })

    @Test
    fun aCompiledSuspendLambdaStartsOnResumeAndCompletesWithItsResult() {
        val coroutine = start({ length }, EmptyCoroutineContext)
        assertTrue(results.isEmpty())
        coroutine.resume(Unit)
        assertEquals(listOf(Result.success(4)), results)
    }

    @Test
    fun otherSuspendFunctionsRunWithAndWithoutAContextThenRefuseAnotherResume() {
        for (context in listOf(EmptyCoroutineContext, Direct)) {
            results.clear()
            val block = Length()
            val coroutine = start(block, context)
            // The returned continuation carries the completion's own context object.
            assertSame(context, coroutine.context)
            assertTrue(results.isEmpty())
            coroutine.resume(Unit)
            // Resuming starts Length, which suspends, so nothing completes until pending is
            // resumed with 4.
            assertTrue(results.isEmpty())
            block.pending!!.resume(4)
            assertEquals(listOf(Result.success(4)), results)
            // A second resume of a finished coroutine does not throw here; the completion receives
            // an IllegalStateException as results[1].
            coroutine.resume(Unit)
            assertTrue(results[1].exceptionOrNull() is IllegalStateException)
        }
    }
}
