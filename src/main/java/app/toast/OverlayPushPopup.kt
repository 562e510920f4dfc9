/*
 * One inflated view is reused for every message and added to the window manager at most once at a
 * time, which showing tracks. onPushMessage refills the view from the newest message and restarts
 * a single timed dismissal on the main-thread handler. onPushCleared cancels that timer and
 * removes the view if it is attached; it is reached from the timer, from the close click, or by
 * whoever clears pushes.
 */
package app.toast

import android.content.Context
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.push.listener.PushListener
import app.utils.CommonHelper
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.PushMsgBean
import com.melsaro.ipc.R

/**
 * A push message in a window over other apps (when the user allowed drawing overlays), just
 * below the status bar, in the layout of the in-app popup. It closes after 5 s, from its close
 * view (which opens the push) or when cleared; a new message replaces the shown one.
 */
class OverlayPushPopup(private val context: Context) : PushListener {
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val contentView: View = LayoutInflater.from(context).inflate(R.layout.push_popup, null)
    private val iconView: ImageView = contentView.findViewById(R.id.pushPopupIcon)
    private val titleText: TextView = contentView.findViewById(R.id.pushPopupTitle)
    private val messageText: TextView = contentView.findViewById(R.id.pushPopupMessage)
    private val actionText: TextView = contentView.findViewById(R.id.pushPopupAction)
    private val handler = Handler(Looper.getMainLooper())
    /**
     * One shared instance, so removeCallbacks can cancel the exact pending dismissal.
     */
    private val dismissRunnable = Runnable { onPushCleared() }
    private var pushMsg: PushMsgBean? = null
    /**
     * Keeps addView from running twice on the same view and removeView from running when the view
     * is not attached; the window manager throws in both cases.
     */
    private var showing = false

    init {
        contentView.findViewById<View>(R.id.pushPopupClose).setOnClickListener {
            pushMsg?.let { BaseApplication.getPushHandler().onPushClicked(it) }
            onPushCleared()
        }
    }

    override fun onPushMessage(msg: PushMsgBean) {
        pushMsg = msg
        iconView.setImageResource(CommonHelper.getPushIconRes(msg.mPushType, msg.deviceMsgType, msg.messageSubType))
        titleText.text = msg.mPushTitle
        messageText.text = msg.mPushMsg
        // An empty body hides its line, leaving only the title and the action.
        messageText.visibility = if (msg.mPushMsg.isEmpty()) View.GONE else View.VISIBLE
        actionText.text = context.getString(R.string.pushPopupActionText)
        // Restarts the timer for a replacing message: one at 0 s and another at 3 s close the
        // popup at 8 s.
        handler.removeCallbacks(dismissRunnable)
        if (!showing) {
            val params = WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT)
            // With TOP gravity, y is an offset down from the screen's top edge, so the popup sits
            // just under the status bar.
            params.gravity = Gravity.TOP
            params.y = TPScreenUtils.getStatusBarHeight(context)
            params.windowAnimations = R.style.pushPopupAnimation
            windowManager.addView(contentView, params)
            showing = true
        }
        handler.postDelayed(dismissRunnable, SHOW_TIME)
    }

    override fun onPushCleared() {
        // When the popup is not shown, this only cancels the timer.
        handler.removeCallbacks(dismissRunnable)
        if (showing) {
            windowManager.removeView(contentView)
            showing = false
        }
    }

    companion object {
        private const val SHOW_TIME = 5 * 1000L
    }
}
