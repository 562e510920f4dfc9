/*
 * Supplies a dispatcher backed by a one-thread pool whose one-slot queue drops the oldest waiting
 * task, so only the running job and the newest pending one survive.
 */
package com.jaltatia.tpplayimplement.ui.playback

import com.jaltatia.thread.TPThreadUtils
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object AnalyzeSearchDispatcherProvider : () -> ExecutorCoroutineDispatcher {

    override fun invoke(): ExecutorCoroutineDispatcher {
        // Each call builds a new pool and thread, so the one-slot limit applies only among tasks
        // that share one returned dispatcher.
        return TPThreadUtils.createDispatcherByThreadPool(
            1,
            1,
            0,
            TimeUnit.MILLISECONDS,
            LinkedBlockingQueue(1),
            "AnalyzeSearchEventsThread",
            ThreadPoolExecutor.DiscardOldestPolicy()
        )
    }
}
