package app.dialog2

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A small menu of a list row, shown at once where the row was long-pressed (x, y on the screen)
 * over anchor; a touch outside it dismisses it.
 */
class ItemPopupWindow(activity: Activity, contentView: View, anchor: View, x: Int, y: Int) :
    PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    init {
        isOutsideTouchable = true
        if (!activity.isFinishing && anchor.windowToken != null) {
            showAtLocation(anchor, Gravity.TOP or Gravity.START, x, y)
        }
    }
}
