/*
 * Builds the dispatcher for video searches with one core and one max thread and an unbounded
 * LinkedBlockingQueue, so queued search work runs one task at a time, in order, on
 * SearchVideoThread.
 */
package pridetor

import com.jaltatia.thread.TPThreadUtils
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

internal object SearchVideoDispatcherProvider : () -> ExecutorCoroutineDispatcher {
    override fun invoke(): ExecutorCoroutineDispatcher {
        return TPThreadUtils.createDispatcherByThreadPool(
            corePoolSize = 1, maxThreadPoolSize = 1, keepAliveTime = 0,
            timeUnit = TimeUnit.MILLISECONDS, workQueue = LinkedBlockingQueue(),
            threadFactoryName = "SearchVideoThread"
        )
    }
}
