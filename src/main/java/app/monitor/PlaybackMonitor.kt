package app.monitor

import android.os.Looper
import android.os.SystemClock

/**
 * Samples the main thread's stack every SAMPLE_INTERVAL ms while started, keeping the last
 * MAX_SAMPLES samples, so a block found afterwards can be told by what the thread was doing.
 */
class PlaybackMonitor private constructor() {
    private class Sample(val time: Long, val stack: Array<StackTraceElement>)

    private val samples = ArrayDeque<Sample>()
    @Volatile
    private var sampler: Thread? = null

    @Synchronized
    fun start() {
        if (sampler != null) {
            return
        }
        val mainThread = Looper.getMainLooper().thread
        sampler = Thread({
            while (sampler === Thread.currentThread()) {
                val sample = Sample(SystemClock.uptimeMillis(), mainThread.stackTrace)
                synchronized(samples) {
                    samples.addLast(sample)
                    if (samples.size > MAX_SAMPLES) {
                        samples.removeFirst()
                    }
                }
                try {
                    Thread.sleep(SAMPLE_INTERVAL)
                } catch (e: InterruptedException) {
                    return@Thread
                }
            }
        }, "PlaybackMonitor").apply {
            isDaemon = true
        }
        sampler?.start()
    }

    @Synchronized
    fun stop() {
        sampler?.interrupt()
        sampler = null
        synchronized(samples) { samples.clear() }
    }

    /**
     * The stack seen most often between start and end (uptime ms), or empty when none was taken.
     */
    fun stackDuring(start: Long, end: Long): Array<StackTraceElement> {
        val stacks = synchronized(samples) { samples.filter { it.time in start..end }.map { it.stack } }
        return stacks.groupBy { it.toList() }.maxByOrNull { it.value.size }?.value?.first() ?: emptyArray()
    }

    companion object {
        private const val SAMPLE_INTERVAL = 50L
        private const val MAX_SAMPLES = 200
        private val instance = PlaybackMonitor()

        @JvmStatic
        fun get(): PlaybackMonitor = instance
    }
}
