/*
 * Shows a full-width popup under the status bar with a download's progress bar, byte counts and
 * status, and forwards taps on the pause and cancel icons to a listener. The constructor flag
 * chooses the touch behaviour. When it is true, the popup is focusable, has no background and
 * closes on an upward swipe. When it is false, a touch interceptor consumes outside touches so the
 * popup stays up. Updates may come from any thread and are posted to the main looper, where each
 * update shows the popup and then fills its views.
 */
package com.jaltatia.apkdownload

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.util.TPTransformUtils
import kotlin.math.abs

class ApkDownloadPopupWindow constructor(
    private val activity: Activity,
    fACheck: Boolean,
    private val listener: ApkDownloadPopupWindowListener?
) : View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Wraps the inflated layout; onDismiss empties it.
     */
    private val container = LinearLayout(activity)

    private val popupView = LayoutInflater.from(activity).inflate(
        R.layout.popup_window_apk_download,
        null
    )

    private val popupWindow = PopupWindow(container, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

    private val progressLayout =
        popupView.findViewById<View>(R.id.apk_download_progress_show_layout) as RelativeLayout

    private val cancelIcon = popupView.findViewById<View>(R.id.apk_download_cancel_iv) as ImageView

    private val pauseIcon = popupView.findViewById<View>(R.id.apk_download_pause_iv) as ImageView

    private val progressText = popupView.findViewById<View>(R.id.apk_download_progress_tv) as TextView

    private val statusText = popupView.findViewById<View>(R.id.apk_download_status_tv) as TextView

    private val progressBar = popupView.findViewById<View>(R.id.apk_download_progressbar) as ProgressBar

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Y positions of the last down and up touches on the progress area, used for the swipe test.
     */
    private var touchDownY = 0

    private var touchUpY = 0

    private val dismissOnOutsideTouch = fACheck

    init {
        cancelIcon.setOnClickListener(this)
        pauseIcon.setOnClickListener(this)
        container.addView(popupView)
        // Outside touches are enabled in both modes; only the dismissible mode is also made
        // focusable.
        popupWindow.isFocusable = dismissOnOutsideTouch
        popupWindow.isOutsideTouchable = true
        popupWindow.animationStyle = R.style.push_popup_anim
        popupWindow.setOnDismissListener(this)
        // An upward swipe on the progress area dismisses the popup
        progressLayout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> touchDownY = event.y.toInt()
                    MotionEvent.ACTION_UP -> {
                        touchUpY = event.y.toInt()
                        if (dismissOnOutsideTouch) {
                            // For example, a down at y=200 and an up at y=150 give 50, which must
                            // be positive and above 10 dp to dismiss.
                            val i = touchDownY - touchUpY
                            if (i > 0 && abs(i) > TPScreenUtils.dp2px(10, activity)) {
                                popupWindow.setBackgroundDrawable(null)
                                clearDownloadPopupInfo()
                            }
                        }
                    }
                }
                // Every touch on the progress area is consumed.
                return true
            }
        })

        if (dismissOnOutsideTouch) {
            popupWindow.setBackgroundDrawable(null)
        } else {
            // Consuming ACTION_OUTSIDE, and any ACTION_DOWN outside the view bounds, keeps these
            // touches from dismissing a non-dismissible popup.
            popupWindow.setTouchInterceptor(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    return if ((event.action == MotionEvent.ACTION_OUTSIDE)) {
                        true
                    } else event.action == MotionEvent.ACTION_DOWN
                                && (event.x.toInt() < 0
                                || event.x.toInt() >= v.width
                                || event.y.toInt() < 0
                                || event.y.toInt() >= v.height)
                }
            })
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.apk_download_cancel_iv ->
                listener?.onCancelClicked()
            R.id.apk_download_pause_iv ->
                listener?.onPauseClicked()
        }
    }

    /**
     * Removes the content only while the container is still attached to a window.
     */
    override fun onDismiss() {
        if (container.isAttachedToWindow)
            container.removeAllViews()
    }

    /**
     * Posting to the main looper allows this to be called from service callback threads.
     */
    fun updateDownloadPopupInfo(progress: Int, size: Int, status: Int) {
        handler.post(object : Runnable {
            override fun run() {
                applyPopupInfo(progress, size, status)
            }
        })
    }

    private fun applyPopupInfo(progress: Int, size: Int, status: Int) {
        // A destroyed activity has no window to show the popup in, so the update is dropped.
        if (activity.isDestroyed) return
        val contentView = activity.findViewById<View>(android.R.id.content)
        if (contentView is ViewGroup) {
            // Anchors to the first child of the activity's content view, and only while that child
            // is attached.
            val realContentView = contentView.getChildAt(0)
            realContentView?.let {
                if (it.isAttachedToWindow) {
                    popupWindow.showAtLocation(
                        it,
                        Gravity.NO_GRAVITY,
                        0,
                        TPScreenUtils.getStatusBarHeight(activity)
                    )
                }
            }
        }
        progressBar.progress = progress
        // Progress is a percentage of the total size, so 40 with a size of 50,000,000 gives
        // 20,000,000 bytes shown.
        val fValue = (progress.toDouble() / 100) * size
        val curValueStr: String = TPTransformUtils.getSizeStringFromBytes(fValue)
        val totalValueStr = TPTransformUtils.getSizeStringFromBytes(size.toDouble())
        val progressStr = String.format("%s%s%s", curValueStr, " / ", totalValueStr)
        progressText.text = progressStr
        // 0: paused, 1: downloading, 2: cancelled, 3: complete
        when (status) {
            // Status 2 closes the popup instead of updating its text.
            2 -> clearDownloadPopupInfo()
            3 -> statusText.text = activity.getString(R.string.apk_download_complete)
            1 -> {
                pauseIcon.setImageResource(R.drawable.apk_download_pause)
                statusText.text = activity.getString(R.string.apk_downloading)
            }
            0 -> {
                pauseIcon.setImageResource(R.drawable.apk_download)
                statusText.text = activity.getString(R.string.apk_download_pause)
            }
        }
    }

    fun clearDownloadPopupInfo() {
        // Re-posts itself so the dismiss always runs on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post { clearDownloadPopupInfo() }
            return
        }
        if (isPopupWindowShowing()) popupWindow.dismiss()
    }

    fun isPopupWindowShowing(): Boolean {
        return popupWindow.isShowing
    }
}
