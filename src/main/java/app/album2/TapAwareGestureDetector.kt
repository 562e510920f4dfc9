/*
 * Wraps GestureDetector so a finger lift can still count as handled when the listener reports its
 * tap consumed.
 */
package app.album2

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

class TapAwareGestureDetector(context: Context, val listener: GestureListener) :
    GestureDetector(context, listener) {

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = super.onTouchEvent(event)
        // Only an unhandled ACTION_UP falls through; every other event, or any handled one, keeps
        // the detector's own result.
        if (event.action != MotionEvent.ACTION_UP || handled) {
            return handled
        }
        return listener.isTapConsumed()
    }
}
