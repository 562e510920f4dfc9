/*
 * Shows a BaseToast popup with a message, an optional text button and an optional icon, anchored
 * to the bottom of a parent view. showToast dismisses any current popup, sets the text, posts the
 * popup display to the parent and schedules the inherited dismiss runnable after the duration.
 * updateRightTextWithIcon sets up the button and the icon and wires their clicks to the listener.
 * The listener receives BUTTON_RIGHT_TEXT or BUTTON_RIGHT_ICON together with this dialog.
 */
package com.jaltatia.uifoundation.dialog

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jaltatia.uifoundation.R
import com.jaltatia.uifoundation.toast.BaseToast
import com.jaltatia.util.TPViewUtils

/**
 * Toast-style popup with a text button and an icon on its right side.
 */
open class ToastButtonDialog(context: Context, isShowAnimation: Boolean) : BaseToast(context, isShowAnimation) {

    companion object {
        const val BUTTON_RIGHT_TEXT: Int = 0
        const val BUTTON_RIGHT_ICON: Int = 1
        /**
         * 80 dp converted to pixels with rounding; for example, density 2.75 gives 220.5, which
         * truncates to 220.
         */
        val BOTTOM_Y_OFFSET = (80 * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    private var onButtonClickListener: OnBottonClickListener? = null

    override fun getToastContentView(): View =
        LayoutInflater.from(mContext).inflate(R.layout.dialog_toast_button, null)

    /**
     * Reads the inflated view's current width, which is 0 until the view has been laid out.
     */
    fun getToastWidth() = mToastContentView.width

    fun setOnButtonClickListener(listener: OnBottonClickListener?) {
        onButtonClickListener = listener
    }

    fun showToast(toastText: String, duration: Int, parent: View) {
        showToast(toastText, duration, parent, 0, BOTTOM_Y_OFFSET)
    }

    fun showToast(toastText: String, duration: Int, parent: View, xOffset: Int, yOffset: Int) {
        // Empty text returns early, so no popup is shown and no dismiss is scheduled.
        if (toastText.isEmpty()) {
            return
        }
        dismiss()
        setContentText(toastText)
        // Showing is posted to the parent's queue while the dismiss timer starts right away, so
        // the duration counts from this call, not from when the popup appears.
        parent.post {
            showPopupWindow(parent, xOffset, yOffset)
        }
        // A new main-looper handler is created on every call, and the duration is taken as
        // milliseconds.
        mToastHandler = Handler(Looper.getMainLooper())
        mToastHandler.postDelayed(mToastDismissRunnable, duration.toLong())
    }

    private fun setContentText(text: String): ToastButtonDialog {
        mToastContentView.findViewById<TextView>(R.id.dialog_toast_content_tv).text = text
        return this
    }

    fun updateRightTextWithIcon(text: String, drawable: Drawable?): ToastButtonDialog {
        val tvButton: TextView = mToastContentView.findViewById(R.id.dialog_toast_button_tv)
        val ivIcon: ImageView = mToastContentView.findViewById(R.id.dialog_toast_button_right_iv)
        // Empty text hides the text button, and a null drawable hides the icon. Real text or an
        // icon makes the matching view VISIBLE again.
        if (text.isEmpty()) {
            TPViewUtils.setVisibility(View.GONE, tvButton)
        } else {
            TPViewUtils.setText(tvButton, text)
            TPViewUtils.setVisibility(View.VISIBLE, tvButton)
            // Listeners are set again on every call, replacing any earlier ones.
            tvButton.setOnClickListener { notifyTextClick(it) }
        }
        drawable?.let {
            TPViewUtils.setImageDrawable(ivIcon, drawable)
            TPViewUtils.setVisibility(View.VISIBLE, ivIcon)
            ivIcon.setOnClickListener { notifyIconClick(it) }
        } ?: TPViewUtils.setVisibility(View.GONE, ivIcon)
        return this
    }

    private fun notifyTextClick(view: View) {
        onButtonClickListener?.onButtonClick(BUTTON_RIGHT_TEXT, this)
    }

    private fun notifyIconClick(view: View) {
        onButtonClickListener?.onButtonClick(BUTTON_RIGHT_ICON, this)
    }

    private fun showPopupWindow(parent: View, xOffset: Int, yOffset: Int) {
        mToastPopupWindow?.let { window ->
            val activity = parent.context as? Activity
            // A parent whose context is not an Activity passes both activity checks, so in that
            // case only an attached parent is required.
            if ((activity == null || !activity.isFinishing) && (activity == null || !activity.isDestroyed) && parent.isAttachedToWindow) {
                window.showAtLocation(parent, Gravity.BOTTOM, xOffset, yOffset)
            }
        }
    }

    interface OnBottonClickListener {

        fun onButtonClick(index: Int, toast: ToastButtonDialog)
    }
}
