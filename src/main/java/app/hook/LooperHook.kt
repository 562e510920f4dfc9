package app.hook

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import android.view.Choreographer
import java.lang.reflect.Field

/**
 * Reaches into the main thread's message queue (by reflection on platform fields) to let chosen
 * messages jump ahead: the activity thread's pause and resume messages and the choreographer's
 * frame message are moved to the head of the queue, so a pending screen change or frame runs
 * before the work queued in front of it.
 */
class LooperHook private constructor(
        private val queue: MessageQueue,
        private val startActivityHandler: Handler?,
        private val doFrameHandler: Handler?
) {
    fun getMessageQueue(): MessageQueue = queue

    fun getStartActivityHandler(): Handler? = startActivityHandler

    fun getDoFrameHandler(): Handler? = doFrameHandler

    fun getPauseWhat(): Int = PAUSE_ACTIVITY

    fun getResumeWhat(): Int = RESUME_ACTIVITY

    /**
     * Moves the first queued message of handler with this what to the head; false when there is
     * none.
     */
    fun optimizeMessage(handler: Handler, queue: MessageQueue, what: Int): Boolean = moveToFront(handler, queue, what)

    /**
     * The frame message is asynchronous, so it also passes the sync barrier the frame request put
     * in the queue once it is at the head.
     */
    fun optimizeBarrier(handler: Handler, queue: MessageQueue): Boolean = moveToFront(handler, queue, MSG_DO_FRAME)

    fun optimizeNonBarrier(handler: Handler, queue: MessageQueue, what: Int): Boolean = moveToFront(handler, queue, what)

    private fun moveToFront(handler: Handler, queue: MessageQueue, what: Int): Boolean {
        synchronized(queue) {
            val head = messagesField.get(queue) as Message? ?: return false
            var previous: Message? = null
            var message: Message? = head
            while (message != null && !(message.target === handler && message.what == what)) {
                previous = message
                message = nextField.get(message) as Message?
            }
            if (message == null) {
                return false
            }
            if (previous != null) {
                nextField.set(previous, nextField.get(message))
                whenField.setLong(message, head.`when`)
                nextField.set(message, head)
                messagesField.set(queue, message)
            }
            return true
        }
    }

    companion object {
        private const val PAUSE_ACTIVITY = 101
        private const val RESUME_ACTIVITY = 107
        private const val MSG_DO_FRAME = 0

        private val messagesField: Field = MessageQueue::class.java.getDeclaredField("mMessages").apply { isAccessible = true }
        private val nextField: Field = Message::class.java.getDeclaredField("next").apply { isAccessible = true }
        private val whenField: Field = Message::class.java.getDeclaredField("when").apply { isAccessible = true }

        /**
         * Must run on the main thread (the choreographer is the calling thread's).
         */
        @JvmStatic
        fun create(): LooperHook {
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val activityThread = activityThreadClass.getDeclaredMethod("currentActivityThread").invoke(null)
            val startActivityHandler = activityThreadClass.getDeclaredField("mH").apply { isAccessible = true }.get(activityThread) as Handler?
            val doFrameHandler = Choreographer::class.java.getDeclaredField("mHandler").apply { isAccessible = true }
                    .get(Choreographer.getInstance()) as Handler?
            return LooperHook(Looper.getMainLooper().queue, startActivityHandler, doFrameHandler)
        }
    }
}
