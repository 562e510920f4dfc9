package com.jaltatia.uifoundation.toast

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.jaltatia.uifoundation.R
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment

/**
 * The toast ToastManager shows as a dialog when the system toast can't be used: the toast layout
 * near the bottom of the screen, not touchable and without dimming, dismissed duration ms after
 * it is shown. updateToastText changes the text of a toast already shown or pending.
 */
class ToastDialogFragment(
    private var text: String? = null,
    private val duration: Int = ToastManager.TOAST_DEFAULT_DURATION
) : SafeStateDialogFragment() {

    private val handler = Handler(Looper.getMainLooper())
    private val dismissRunnable = Runnable { dismissAllowingStateLoss() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getString("toast_text")?.let { text = it }
        setStyle(STYLE_NO_TITLE or STYLE_NO_FRAME, 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("toast_text", text)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_toast, container, false)
        view.findViewById<TextView>(R.id.dialog_toast_tv)?.text = text
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            attributes = attributes.apply { y = ToastManager.BOTTOM_Y_OFFSET }
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        handler.removeCallbacks(dismissRunnable)
        handler.postDelayed(dismissRunnable, duration.toLong())
    }

    fun updateToastText(message: String) {
        text = message
        view?.findViewById<TextView>(R.id.dialog_toast_tv)?.text = message
    }

    override fun onDestroyView() {
        handler.removeCallbacks(dismissRunnable)
        super.onDestroyView()
    }
}
