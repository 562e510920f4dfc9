package app.observer

import android.os.Message

/**
 * Told of each message the main looper dispatches: before (onMessageStart) and after it ran.
 */
interface MessageObserver {
    fun onMessageStart(tag: String?)

    fun onMessageDispatched(tag: String?, token: Any?, message: Message?)
}
