package app.player

import android.os.Message
import android.os.SystemClock
import app.monitor.PlaybackMonitor
import app.observer.MessageObserver
import app.report.ReportData
import app.trace.MethodCall
import blockcanary.BlockCanaryConfig2

/**
 * The block detector on the main looper: a message that runs evilThresholdMs or longer is
 * reported (config.onEvilCallback) with its cost, the main thread's stack sampled meanwhile (its
 * top stackSize frames, also as method calls when parseMethodData is set) and the message.
 */
class VideoPlayer private constructor(private val config: BlockCanaryConfig2) : MessageObserver {
    private var startTime = 0L
    @Volatile
    private var released = false

    override fun onMessageStart(tag: String?) {
        startTime = SystemClock.uptimeMillis()
    }

    override fun onMessageDispatched(tag: String?, token: Any?, message: Message?) {
        val endTime = SystemClock.uptimeMillis()
        val begin = startTime
        startTime = 0L
        val cost = endTime - begin
        if (released || begin == 0L || cost < config.evilThresholdMs) {
            return
        }
        val stack = PlaybackMonitor.get().stackDuring(begin, endTime).take(config.stackSize)
        val stackKey = stack.joinToString("") { "${it.className}.${it.methodName}|" }
        val methodStack = if (config.parseMethodData) stack.map { MethodCall(it.className, it.methodName, it.lineNumber) } else null
        config.onEvilCallback(ReportData(cost, stackKey, message?.toString() ?: "", begin, endTime, methodStack))
    }

    fun release() {
        released = true
    }

    companion object {
        @JvmStatic
        fun create(config: BlockCanaryConfig2): VideoPlayer = VideoPlayer(config)
    }
}
