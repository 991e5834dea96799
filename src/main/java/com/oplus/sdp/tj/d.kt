/*
 * Runs a suspending block in a loop on the calling thread. Each call to b stores the caller's
 * continuation and the new input, then suspends. c() then either starts the block with the stored
 * input or resumes a stored continuation with a stored result. The loop ends when resumeWith
 * clears the continuation. The suppressions let the generic block and continuations be cast to
 * Any?-typed forms.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.oplus.sdp.tj

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class d<T, R>(
    block: suspend c<T, R>.(T) -> R,
    input: T
) : c<T, R>(), Continuation<R> {

    private var block: suspend c<*, *>.(Any?) -> Any? = block as suspend c<*, *>.(Any?) -> Any?

    private var input: Any? = input

    /**
     * Starts as this object itself, so the block's final value lands in resumeWith, which stops
     * the loop.
     */
    private var continuation: Continuation<Any?>? = this as Continuation<Any?>

    /**
     * Compared with b.a() in c() to choose between starting the block and resuming a continuation.
     */
    private var result: Result<Any?> = b.a()

    override val context: CoroutineContext
        get() = EmptyCoroutineContext

    override fun resumeWith(result: Result<R>) {
        // Setting the continuation to null is what makes c() return the stored result.
        continuation = null
        this.result = result
    }

    /**
     * Does not run the block itself. It only records the continuation and value, so the next block
     * run starts from the loop in c() rather than from inside this call.
     */
    override suspend fun b(value: T): R = suspendCoroutineUninterceptedOrReturn { cont ->
        continuation = cont as Continuation<Any?>
        this.input = value
        COROUTINE_SUSPENDED
    }

    // Drives the pending calls until no continuation is left, then returns the final result.
    fun c(): R {
        while (true) {
            val result = this.result
            val continuation = this.continuation
                ?: return (result as Result<R>).getOrThrow()
            // While result still equals b.a(), a pending input is run by starting the block with
            // continuation as its completion.
            if (b.a() == result) {
                val r = try {
                    block.startCoroutineUninterceptedOrReturn(this, input, continuation)
                } catch (error: Throwable) {
                    // A block that throws resumes the waiting continuation with the error, and the
                    // loop goes on.
                    continuation.resumeWithException(error)
                    continue
                }
                // A value returned without suspending is handed straight to the waiting
                // continuation.
                if (r !== COROUTINE_SUSPENDED) {
                    continuation.resume(r)
                }
            } else {
                // Resets the stored result before resuming the continuation with the previous one.
                this.result = b.a()
                continuation.resumeWith(result)
            }
        }
    }
}
