/*
 * Runs coroutine blocks by posting them to an Android Handler, and implements delay by posting a
 * resume runnable after the wait. Each dispatcher is paired with an immediate twin on the same
 * handler, which runs blocks in place when already on that handler's looper; equality and toString
 * tell the two apart.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package android.dispatch

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

internal class HandlerDispatcher(
    private val handler: Handler,
    private val name: String?,
    private val invokeImmediately: Boolean
) : DispatcherBase() {
    constructor(handler: Handler, name: String? = null) : this(handler, name, false)

    /**
     * Holds this when the instance is itself immediate, so the twin's immediate is itself and no
     * chain of twins forms.
     */
    @Volatile
    private var _immediate: HandlerDispatcher? = if (invokeImmediately) this else null

    // Same handler, but runs blocks in place when already on its looper
    override val immediate: HandlerDispatcher =
        _immediate ?: HandlerDispatcher(handler, name, true).also { _immediate = it }

    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        // A normal dispatcher always posts; an immediate one posts only when called off the
        // handler's looper.
        return !invokeImmediately || Looper.myLooper() != handler.looper
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        if (!handler.post(block)) {
            // When the post is rejected, the job is cancelled and the block still runs on
            // Dispatchers.IO, so it is not dropped.
            context.cancel(CancellationException("The task was rejected, the handler underlying the dispatcher '${toString()}' was closed"))
            Dispatchers.IO.dispatch(context, block)
        }
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val block = ResumeRunnable(continuation, this)
        // Caps the delay so adding it to the handler's uptime clock cannot overflow; a
        // Long.MAX_VALUE delay becomes about 4.6e18 ms.
        handler.postDelayed(block, timeMillis.coerceAtMost(Long.MAX_VALUE / 2))
        // Removes the pending runnable on cancellation, so a cancelled delay never resumes.
        continuation.invokeOnCancellation { handler.removeCallbacks(block) }
    }

    /**
     * Equality follows handler identity and the immediate flag, so a dispatcher and its immediate
     * twin differ; the hash follows handler identity only.
     */
    override fun equals(other: Any?): Boolean =
        other is HandlerDispatcher && other.handler === handler && other.invokeImmediately == invokeImmediately
    override fun hashCode(): Int = System.identityHashCode(handler)


    override fun toString(): String = toStringInternalImpl()
        ?: (name ?: handler.toString()).let { if (invokeImmediately) "$it.immediate" else it }

    private class ResumeRunnable(
        private val continuation: CancellableContinuation<Unit>,
        private val dispatcher: HandlerDispatcher
    ) : Runnable {
        override fun run() {
            // Resumes in place without a second dispatch, since the runnable already runs on the
            // handler's thread.
            with(continuation) { dispatcher.resumeUndispatched(Unit) }
        }
    }
}
