package app.observer

import android.os.Looper
import android.os.Message
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the main looper's message dispatches to its observers, through the looper's own observer
 * hook (Looper.setObserver, a hidden platform member since Android 10, reached by reflection once
 * hidden members are unsealed). While the monitor is disabled no observer is told anything.
 */
class MessageObserverRegistry private constructor() {
    private val observers = CopyOnWriteArrayList<MessageObserver>()
    @Volatile
    private var monitorEnabled = false

    fun setMonitorEnabled(enabled: Boolean) {
        monitorEnabled = enabled
    }

    fun addObserver(observer: MessageObserver) {
        observers.addIfAbsent(observer)
    }

    fun removeObserver(observer: MessageObserver) {
        observers.remove(observer)
    }

    private fun onEvent(methodName: String, args: Array<Any?>?): Any? {
        if (!monitorEnabled || Looper.myLooper() != Looper.getMainLooper()) {
            return if (methodName == "messageDispatchStarting") TOKEN else null
        }
        when (methodName) {
            "messageDispatchStarting" -> {
                observers.forEach { it.onMessageStart(TAG) }
                return TOKEN
            }
            "messageDispatched", "dispatchingThrewException" ->
                observers.forEach { it.onMessageDispatched(TAG, args?.getOrNull(0), args?.getOrNull(1) as? Message) }
        }
        return null
    }

    companion object {
        private const val TAG = "main"
        private val TOKEN = Any()

        /**
         * Throws when the platform has no looper observer hook.
         */
        @JvmStatic
        fun create(): MessageObserverRegistry {
            val registry = MessageObserverRegistry()
            val observerClass = Class.forName("android.os.Looper\$Observer")
            val observer = Proxy.newProxyInstance(observerClass.classLoader, arrayOf(observerClass)) { proxy, method, args ->
                when (method.name) {
                    "hashCode" -> System.identityHashCode(proxy)
                    "equals" -> proxy === args?.getOrNull(0)
                    "toString" -> TAG
                    else -> registry.onEvent(method.name, args)
                }
            }
            Looper::class.java.getDeclaredMethod("setObserver", observerClass).apply { isAccessible = true }.invoke(null, observer)
            return registry
        }
    }
}
