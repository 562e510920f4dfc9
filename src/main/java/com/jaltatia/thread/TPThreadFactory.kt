/*
 * Creates plain threads named from a prefix and a per-factory counter, logging each name.
 */
package com.jaltatia.thread

import com.jaltatia.log.TPLog
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * 可自定义线程名称的线程工厂类
 */
class TPThreadFactory(private val namePrefix: String? = null) : ThreadFactory {
    /** 创建的线程序号 */
    private val threadNumber = AtomicInteger(1)
    override fun newThread(r: Runnable?): Thread {
        // Numbers start at 1 and rise per factory; with no prefix the names run TP-LINK-1,
        // TP-LINK-2 and so on.
        val threadName = "${namePrefix ?: DEFAULT_TP_LINK_PREFIX}-${threadNumber.getAndIncrement()}"
        val t = Thread(null, r, threadName, 0)
        TPLog.d(TAG, "new Thread Name: ${t.name}")
        return t
    }

    companion object {
        private const val TAG = "TPThreadFactory"
        private const val DEFAULT_TP_LINK_PREFIX = "TP-LINK"
    }
}
