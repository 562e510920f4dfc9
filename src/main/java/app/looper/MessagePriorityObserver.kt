/*
 * After each dispatched Looper message, asks LooperHook to move pending messages forward, choosing
 * the work by state. In the start-activity mode the work takes two successful dispatches, first
 * the pause message and then the resume message, and state then returns to TYPE_NONE. In the
 * DO_FRAME mode one successful call resets it.
 */
package app.looper

import android.os.Message
import app.hook.LooperHook
import app.log.Logger
import app.observer.MessageObserver

class MessagePriorityObserver(private val hook: LooperHook?) : MessageObserver {

    companion object {
        private const val TAG = "MessagePriorityModifyObserver"
    }

    /**
     * State stays set until its optimization succeeds, so a failed attempt is tried again on every
     * following dispatch.
     */
    private var state = OptimizeType.TYPE_NONE

    /** 是否使用【Barrier】方案提升帧绘制 */
    private var useBarrier = true

    private var paused = false

    private var resumePending = false

    override fun onMessageDispatched(tag: String?, token: Any?, message: Message?) {

        Logger.debug(TAG, "onMessageDispatched, message: ${message?.what}, state: ${state.name}")

        when (state) {
            OptimizeType.TYPE_OPTIMIZE_NEXT_START_ACTIVITY_MSG -> optimizePauseResume()
            OptimizeType.TYPE_OPTIMIZE_NEXT_DO_FRAME -> optimizeDoFrame()
            else -> {}
        }
    }

    override fun onMessageStart(tag: String?) {}

    private fun resetState() {
        state = OptimizeType.TYPE_NONE
    }

    /**
     * 修改DO_FRAME消息
     */
    fun optimizeDoFrame() {
        val doFrameHandler = hook?.getDoFrameHandler()
        val messageQueue = hook?.getMessageQueue()
        val optimizeSuccess = if (doFrameHandler != null && messageQueue != null) {
            if (useBarrier) {
                Logger.debug(TAG, "使用【Barrier】方案提升帧绘制")
                hook?.optimizeBarrier(doFrameHandler, messageQueue) ?: false
            } else {
                Logger.debug(TAG, "使用【非Barrier】方案提升帧绘制")
                hook?.optimizeNonBarrier(doFrameHandler, messageQueue, 0) ?: false
            }
        } else false
        if (optimizeSuccess) {
            Logger.debug(TAG, "optimize DO_FRAME Success!!!")
            resetState()
        }
    }

    /**
     * 提升PASUE、RESUME逻辑
     */
    fun optimizePauseResume() {

        val startActivityHandler = hook?.getStartActivityHandler()
        val messageQueue = hook?.getMessageQueue()

        /** 检查PAUSE消息 */
        if (!paused) {
            Logger.debug(TAG, "检查pause消息")
            // hook is a private val, so after this null check the smart cast allows
            // hook.optimizeMessage to be called directly.
            val optimizedPause = if (
                hook != null && startActivityHandler != null && messageQueue != null
            ) {
                hook.optimizeMessage(startActivityHandler, messageQueue, hook.getPauseWhat())
            } else false
            paused = optimizedPause
            if (optimizedPause) {
                Logger.debug(TAG, "optimize toPauseActivity success!!!")
            }
            // This returns even after a successful pause, so the resume message is handled on the
            // next dispatch rather than the same one.
            return
        }

        /** 检查RESUME消息 */
        if (!resumePending) {
            Logger.debug(TAG, "检查resume消息")
            val optimizedResume = hook != null
                    && startActivityHandler != null
                    && messageQueue != null
                    && hook.optimizeMessage(startActivityHandler, messageQueue, hook.getResumeWhat())
            resumePending = optimizedResume
            // After a successful resume, paused and resumePending are cleared and state is reset,
            // so the next start-activity cycle begins again with the pause check.
            if (optimizedResume) {
                resumePending = false
                paused = false
                resetState()
                Logger.debug(TAG, "optimize toResumeActivity success!!!")
            }
        }
    }
}
