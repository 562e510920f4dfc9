/*
 * Times each Looper message and writes one Logcat line per dispatched message, at a priority that
 * rises with handling time. onMessageStart stamps startTime and onMessageDispatched stamps
 * endTime. Both stamps share plain fields with no synchronization, so the calls must come in
 * start-then-dispatched pairs on one thread.
 */
package app.looper

import android.os.Message
import android.os.SystemClock
import android.util.Log
import app.observer.MessageObserver

/**
 * 主线程耗时消息监控实例
 *
 * 作用
 * 1. 监控Looper执行耗时任务的耗时情况
 * 2. 输出对应耗时情况的监控日志
 */
class MessageMonitorObserver : MessageObserver {

    companion object {
        private const val TAG = "MessageMonitorObserver"
    }

    private var startTime = 0L
    private var endTime = 0L

    override fun onMessageDispatched(tag: String?, token: Any?, message: Message?) {
        // endTime is stamped before the null check, so a null message still overwrites the
        // previous end stamp.
        endTime = SystemClock.uptimeMillis()
        if (message == null) return
        logMessage(message, token)
    }

    override fun onMessageStart(tag: String?) {
        startTime = SystemClock.uptimeMillis()
    }

    private fun formatLog(
        tag: String,
        token: Any?,
        message: String,
        wait: Long,
        work: Long
    ): String = "$tag$startTime-$endTime>>> token: $token message: $message wait: ${wait}ms work: ${work}ms"

    private fun logMessage(message: Message, token: Any?) {
        // Message.when is the uptime at which the message was due, so wait is its delay in the
        // queue. For example, a message due at 1000 that starts at 1030 gives wait 30 ms.
        val wait = startTime - message.`when`
        val work = endTime - startTime
        logByCost(message = message, token = token, wait = wait, work = work)
    }

    /**
     * 按照耗时打印Log日志
     *
     * @param work 耗时
     * @param message 耗时的消息内容
     * @param wait 等待耗时
     */
    private fun logByCost(message: Message, token: Any?, wait: Long, work: Long) {
        val tag: String
        when {
            // Each band sets both the tag and the log level: 7 ms is verbose, 40 ms is info, 80 ms
            // is warn, and 150 or 400 ms is error.
            work <= 10L -> {
                tag = "(可忽略)"
            }
            work in 11..50L -> {
                tag = "(看看就好)"
            }
            work in 51..100L -> {
                tag = "(需要关注一下)"
            }
            work in 101..300L -> {
                tag = "(需要处理啦~)"
            }
            else -> {
                tag = "(这个就超级严重啦~)"
            }
        }
        val logText = formatLog(tag, token, message.toString(), wait, work)
        when {
            work <= 10L -> Log.v(TAG, logText)
            work in 11..50L -> Log.i(TAG, logText)
            work in 51..100L -> Log.w(TAG, logText)
            work in 101..300L -> Log.e(TAG, logText)
            else -> Log.e(TAG, logText)
        }
    }
}
