/*
 * Supplies the video-search coroutine dispatcher, built by TPThreadUtils from pool sizes 1 and 1,
 * a 0 ms keep-alive, an unbounded LinkedBlockingQueue and the thread name "SearchVideoThread".
 */
package com.jaltatia.tpplayimplement.ui.playback

import com.jaltatia.thread.TPThreadUtils
import kotlinx.coroutines.CoroutineDispatcher
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Creates the single-threaded dispatcher used for video search.
 */
object SearchVideoDispatcherInit : Function0<CoroutineDispatcher> {
    override fun invoke(): CoroutineDispatcher = TPThreadUtils.createDispatcherByThreadPool(
        1,
        1,
        0L,
        TimeUnit.MILLISECONDS,
        LinkedBlockingQueue(),
        "SearchVideoThread"
    )
}
