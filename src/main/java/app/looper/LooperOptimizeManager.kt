/*
 * Keeps one LooperHook and one MessageObserverRegistry for the whole process and lets callers add
 * or remove MessageObserver instances on that registry. init must succeed first. Until then hook
 * and monitor stay null, and the add and remove calls do nothing.
 */
package app.looper

import android.content.Context
import app.hook.LooperHook
import app.log.Logger
import app.observer.MessageObserver
import app.observer.MessageObserverRegistry
import me.weishu.reflection.Reflection

object LooperOptimizeManager {

    private const val TAG = "LooperMsgOptimizeManager"

    private var hook: LooperHook? = null

    private var monitor: MessageObserverRegistry? = null

    private var debugLog: Boolean = false

    private val monitorObserverLazy = lazy {
        MessageMonitorObserver()
    }

    private val priorityObserverLazy = lazy {
        // hook is read when this lazy is first evaluated, not when it is declared, so the observer
        // gets null unless init has already succeeded.
        MessagePriorityObserver(hook)
    }

    private var initialized: Boolean = false

    val isInitialized: Boolean
        get() = initialized

    fun init(
        context: Context,
        debugLog: Boolean,
        isMonitorEnable: Boolean = false,
        onError: ((tag: String, log: String, throwable: Throwable) -> Unit)? = null
    ): LooperOptimizeManager {
        // A repeat call after a success keeps the first settings. A call after a failure runs the
        // whole setup again.
        if (isInitialized) {
            return this
        }
        this.debugLog = debugLog
        Logger.setEnabled(debugLog)
        try {
            Reflection.unseal(context)
            hook = LooperHook.create()
            val monitor = MessageObserverRegistry.create()
            monitor.setMonitorEnabled(isMonitorEnable)
            this.monitor = monitor
            initialized = true
        } catch (e: Exception) {
            initialized = false
            // Failures reach onError only when debugLog is true. Otherwise they are dropped with
            // no report.
            if (this.debugLog) {
                onError?.invoke(TAG, "init failed!!!", e)
            }
        }
        return this
    }

    /**
     * 添加消息观察者
     */
    fun addMessageObserver(messageObserver: MessageObserver) {
        monitor?.addObserver(messageObserver)
    }

    /**
     * 移除消息观察者
     */
    fun removeMessageObserver(messageObserver: MessageObserver) {
        monitor?.removeObserver(messageObserver)
    }


}
