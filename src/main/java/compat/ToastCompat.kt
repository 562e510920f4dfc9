package compat

import android.view.WindowManager
import java.lang.ref.WeakReference

/**
 * Window settings for a dialog shown as a toast window (TYPE_TOAST): such a window takes no focus
 * and no soft input, so the screen under it keeps its focus and layout; touches reach it only
 * while it is made touchable (around its showing).
 */
object ToastCompat {
    private var params: WeakReference<WindowManager.LayoutParams>? = null

    fun preventLayoutChange(layoutParams: WindowManager.LayoutParams) {
        layoutParams.flags = layoutParams.flags or
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        params = WeakReference(layoutParams)
    }

    /**
     * Applies to the window settings last given to preventLayoutChange.
     */
    fun setTouchable(touchable: Boolean) {
        val layoutParams = params?.get() ?: return
        layoutParams.flags = if (touchable) {
            layoutParams.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE.inv()
        } else {
            layoutParams.flags or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        }
    }
}
