/*
 * A self-hiding message box. showMessage and showTip set the text and make it visible, then
 * schedule hide after 2000 ms on the main-looper handler. Each call first cancels any pending
 * hide, so repeated calls restart the two-second timer instead of stacking.
 */
package com.jaltatia.tplibcomm.ui.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.jaltatia.tplibcomm.R
import com.jaltatia.tplibcomm.databinding.ActivityFaceListBinding

class MotorToast @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Inflated into this layout at construction, so the text view exists before any show call.
     */
    private val binding = ActivityFaceListBinding.inflate(LayoutInflater.from(context), this, true)
    private val hideRunnable = Runnable { hide() }

    fun hide() {
        // Removing the pending runnable means a manual hide also cancels the scheduled one.
        handler.removeCallbacks(hideRunnable)
        binding.motorToastTipsTv.setVisibility(GONE)
        setVisibility(GONE)
    }

    fun showMessage(success: Boolean) {
        handler.removeCallbacks(hideRunnable)
        setVisibility(VISIBLE)
        binding.motorToastTipsTv.setVisibility(VISIBLE)
        binding.motorToastTipsTv.setText(
            getContext().getString(if (success) R.string.motor_toast_success_tip else R.string.motor_toast_failure_tip)
        )
        handler.postDelayed(hideRunnable, 2000L)
    }

    fun showTip() {
        handler.removeCallbacks(hideRunnable)
        setVisibility(VISIBLE)
        binding.motorToastTipsTv.setVisibility(VISIBLE)
        binding.motorToastTipsTv.setText(getContext().getString(R.string.motor_toast_tip))
        handler.postDelayed(hideRunnable, 2000L)
    }
}
