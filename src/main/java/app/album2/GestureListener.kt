/*
 * Extends the simple gesture listener with a tap-consumed query that answers false unless
 * overridden.
 */
package app.album2

import android.view.GestureDetector

open class GestureListener : GestureDetector.SimpleOnGestureListener() {

    open fun isTapConsumed(): Boolean {
        return false
    }
}
