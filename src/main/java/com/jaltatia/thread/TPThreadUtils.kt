/*
 * Runs general background work on one process-wide pool sized from the CPU count. Shared tasks go
 * through execute or submit, which log a rejection and swallow it. The custom builders return new
 * executors the caller owns. Those executors use AbortPolicy by default, so a rejected task throws
 * to the caller.
 */
package com.jaltatia.thread

import com.jaltatia.log.TPLog
import java.util.concurrent.BlockingQueue
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * 该线程复用，用于支持普通任务。
 * 使用自定义容量的阻塞队列。
 * 其中corePoolSize默认值设置为当前CPU内核数-1；
 * 若计算得到的corePoolSize小于4，则将其设为4；
 * 若计算得到的corePoolSize大于等于8，则将其设为8；
 * maximumPoolSize：当core中的进程被占用后，不再新建线程，而是将任务加入阻塞队列中。这里设置为CPU内核数的2倍+1；
 * keepAliveTime：maximum中空闲的线程的存活时间
 *
 * 若taskQueue任务过多，则切换DiscardOldestPolicy
 */
object TPThreadUtils {
    private const val CUSTOM_THREAD_NAME = "TPThreadUtils"

    private val cpuCount = Runtime.getRuntime().availableProcessors()

    /**
     * Clamps cpuCount - 1 to between 4 and 8: 2 cores give 4, 6 cores give 5, 16 cores give 8.
     */
    private val corePoolSize = maxOf(4, minOf(cpuCount - 1, 8))
    /**
     * Kept at least corePoolSize because ThreadPoolExecutor rejects a maximum below the core; one
     * core gives max(3, 4) = 4, and eight cores give 17.
     */
    private val maximumPoolSize = maxOf(cpuCount * 2 + 1, corePoolSize)
    /**
     * Seconds, applied to idle threads above the core size.
     */
    private const val KEEP_ALIVE_TIME = 30L
    /**
     * Bounded at 2048, so threads beyond the core size start only once this queue is full.
     */
    private val workQueue = LinkedBlockingQueue<Runnable>(2048)
    private val threadFactory = TPThreadFactory(CUSTOM_THREAD_NAME)
    /**
     * When the queue and all threads are full, the oldest queued task is dropped without notice to
     * make room for the new one.
     */
    private val rejectedExecutionHandler: RejectedExecutionHandler =
        ThreadPoolExecutor.DiscardOldestPolicy()

    private val threadPool = ThreadPoolExecutor(
        corePoolSize, maximumPoolSize,
        KEEP_ALIVE_TIME, TimeUnit.SECONDS,
        workQueue, threadFactory, rejectedExecutionHandler
    )


    /**
     * 获取线程池对象
     */
    fun getThreadPoolExecutor(): ThreadPoolExecutor {
        return threadPool
    }

    /**
     * 获取默认的线程池核心线程数
     */
    fun getCorePoolSize(): Int = corePoolSize

    /**
     * 创建自定义参数与策略的[ThreadPoolExecutor]
     * 支持应用独立管理线程池
     */
    fun createCustomThreadPool(
        corePoolSize: Int,
        maximumPoolSize: Int,
        keepAliveTime: Long,
        unit: TimeUnit,
        workQueue: BlockingQueue<Runnable>,
        customName: String,
        rejectedExecutionHandler: RejectedExecutionHandler = ThreadPoolExecutor.AbortPolicy()
    ) = ThreadPoolExecutor(
        corePoolSize,
        maximumPoolSize,
        keepAliveTime,
        unit,
        workQueue,
        TPThreadFactory(customName),
        rejectedExecutionHandler
    )

    /**
     * 创建使用自定义[ThreadPoolExecutor]作为底层实现的[CoroutineDispatcher]
     */
    fun createDispatcherByThreadPool(
        corePoolSize: Int,
        maximumPoolSize: Int,
        keepAliveTime: Long,
        unit: TimeUnit,
        workQueue: BlockingQueue<Runnable>,
        customName: String,
        rejectedExecutionHandler: RejectedExecutionHandler = ThreadPoolExecutor.AbortPolicy()
    ) = ThreadPoolExecutor(
        corePoolSize,
        maximumPoolSize,
        keepAliveTime,
        unit,
        workQueue,
        TPThreadFactory(customName),
        rejectedExecutionHandler
    ).asCoroutineDispatcher()

    /**
     * 执行任务
     */
    fun execute(runnable: Runnable) {
        try {
            threadPool.execute(runnable)
        } catch (e: RejectedExecutionException) {
            // The task is lost and the caller is not told.
            TPLog.e(CUSTOM_THREAD_NAME, e.toString())
        }
    }

    /**
     * 提交任务
     */
    fun submit(runnable: Runnable): Future<*>? {
        return try {
            threadPool.submit(runnable)
        } catch (e: RejectedExecutionException) {
            TPLog.e(CUSTOM_THREAD_NAME, e.toString())
            // Null means the task was rejected; a Future whose task is later dropped as the oldest
            // queued one never completes.
            null
        }
    }

    fun <T> submit(callable: Callable<T>): Future<T>? {
        return try {
            threadPool.submit(callable)
        } catch (e: RejectedExecutionException) {
            TPLog.e(CUSTOM_THREAD_NAME, e.toString())
            null
        }
    }
}
