package app.dialog2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.jaltatia.phone.screen.TPScreenUtils

/**
 * A short message shown over a view (the comment dialog, or the activity's content where the
 * system's own toasts are allowed), hidden after the given time. focusable is handed to the popup.
 */
class CommentToast(private val context: Context, focusable: Boolean) {

    private val handler = Handler(Looper.getMainLooper())
    private val textView = TextView(context).apply {
        val padding = TPScreenUtils.dp2px(12f)
        setPadding(padding, padding / 2, padding, padding / 2)
        setTextColor(0xFFFFFFFF.toInt())
        setBackgroundColor(0xCC000000.toInt())
    }
    private val popup = PopupWindow(
        textView,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        focusable
    )
    private val hide = Runnable { popup.dismiss() }

    /** Shows text centred over anchor for durationMs; touchable lets touches reach the message. */
    fun show(text: String, durationMs: Long, anchor: View?, touchable: Boolean) {
        handler.removeCallbacks(hide)
        popup.dismiss()
        if (anchor == null || anchor.windowToken == null) {
            return
        }
        textView.text = text
        popup.isTouchable = touchable
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0)
        handler.postDelayed(hide, durationMs)
    }

    fun cancel() {
        handler.removeCallbacks(hide)
        popup.dismiss()
    }
}
