/*
 * Shows text as a toast-like dialog at the bottom centre of the screen and dismisses it when a
 * countdown of duration milliseconds ends. onCreate restores the text saved by
 * onSaveInstanceState, and onCreateView inflates the layout. onStart configures the window before
 * the base class shows it, then starts the timer. It also picks a window type from the API level
 * and the overlay permission and records it in windowType, which onPause reads to decide whether
 * to dismiss along with a finishing activity. setText can change the message while the dialog is
 * already showing.
 */
package com.jaltatia.tplibcomm.ui.dialog

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.jaltatia.phone.permission.PermissionsUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.manager.ToastManager
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment

import compat.ToastCompat

import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutIds

class ToastDialogFragment constructor(
    private var text: String? = null,
    private val duration: Long = 2000L
) : SafeStateDialogFragment() {

    private var windowType: Int? = null

    fun setText(toastText: String) {
        this.text = toastText
        dialog?.also {
            it.findViewById<TextView?>(IdRes.toast_text_tv)?.text = toastText
        }
    }

    /**
     * Built with duration as both the total time and the tick interval, so only onFinish matters;
     * onDestroy cancels it so a late finish does not dismiss a destroyed fragment.
     */
    private val timer: CountDownTimer = object : CountDownTimer(duration, duration) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            dismiss()
        }
    }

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
        val contentView: View? = LayoutInflater.from(context).inflate(LayoutIds.toast_dialog, null)
        // The layout is inflated without a parent, so container is not used; also returns the text
        // itself, so run hides the whole view only when text is null.
        contentView?.also { view ->
            text?.also { text ->
                view.findViewById<TextView?>(IdRes.toast_text_tv)?.text = text
            } ?: run {
                view.visibility = View.GONE
            }
        }
        return contentView
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }

    override fun onPause() {
        // windowType stays null until onStart sets a type. Only application-level windows, below
        // FIRST_SYSTEM_WINDOW, are dismissed when the activity is finishing; overlay and system
        // types are left showing.
        windowType?.also { type ->
            if (type < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
                if (activity?.isFinishing == true) {
                    dismiss()
                }
            }
        }
        super.onPause()
    }

    override fun onStart() {
        if (!isShowing()) {
            dialog?.also { dialog ->

                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)

                dialog.window?.also { window ->
                    val attributes = dialog.window?.attributes?.also { layoutParams ->
                        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                        layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                        layoutParams.y = ToastManager.getBottomOffset()
                        layoutParams.dimAmount = 0f
                        layoutParams.windowAnimations = android.R.style.Animation_Toast

                        // Use a system window type when the overlay permission allows it
                        val type = when {
                            // From API 26, only the overlay permission counts: with it the type is
                            // TYPE_APPLICATION_OVERLAY, and without it an ordinary application
                            // window.
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                                if (Settings.canDrawOverlays(BaseApplication.app)) {
                                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                } else {
                                    WindowManager.LayoutParams.LAST_APPLICATION_WINDOW
                                }
                            }
                            PermissionsUtils.checkFloatWindowsPermission(
                                BaseApplication.app
                            ) -> {
                                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                            }
                            // Reached only below API 26 without the float permission; every level
                            // except N_MR1 gets TYPE_TOAST with the ToastCompat adjustments, while
                            // N_MR1 falls through to an application window.
                            Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1 -> {
                                ToastCompat.preventLayoutChange(layoutParams)
                                ToastCompat.setTouchable(true)
                                WindowManager.LayoutParams.TYPE_TOAST
                            }
                            else -> {
                                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW
                            }
                        }
                        layoutParams.type = type
                        windowType = type
                    }
                    window.attributes = attributes
                }
            }
        }

        // The attributes are set before super.onStart so the dialog shows with them; any exception
        // is printed, not rethrown, and finally always resets the ToastCompat touchability set
        // above.
        try {
            super.onStart()
            timer.start()
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        } finally {
            ToastCompat.setTouchable(false)
        }
    }
}
