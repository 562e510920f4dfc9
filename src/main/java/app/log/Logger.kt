/*
 * Wraps android.util.Log with a global switch that starts off and a fixed prefix added to every
 * tag; nothing is logged until setEnabled(true).
 */
package app.log

import android.util.Log

object Logger {
    private var enabled = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun debug(tag: String, msg: String) {
        if (enabled) {
            Log.d(addTagPrefix(tag), msg)
        }
    }

    fun error(tag: String, msg: String) {
        if (enabled) {
            Log.e(addTagPrefix(tag), msg)
        }
    }

    fun addTagPrefix(tag: String): String {
        return "【COMMON-LOOPER】$tag"
    }
}
