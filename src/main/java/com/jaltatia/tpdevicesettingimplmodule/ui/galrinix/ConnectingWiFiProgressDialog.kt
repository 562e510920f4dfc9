/*
 * Shows a cancellable dialog whose bar and text climb evenly from 0 to 99 over three minutes while
 * a device joins Wi-Fi. initView starts a ValueAnimator, and each update goes through
 * updateProgress to the views. finishProgress ends that run, fills the bar to 100 in one second,
 * then dismisses and calls onComplete. The cancel button dismisses and calls onCancel. The
 * animator field is state shared by dismiss and the fill's end handler.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.galrinix

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import com.jaltatia.uifoundation.dialog.BaseDialog
import com.jaltatia.util.TPViewUtils
import databinding.DialogConnectingWifiProgressBinding
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy

/**
 * 连接设备wifi进度条弹窗
 * */
class ConnectingWiFiProgressDialog : BaseDialog(), View.OnClickListener {

    /**
     * Holds the views from createView until onDestroyView; updateProgress reads it, so a call
     * outside that window passes null views to TPViewUtils.
     */
    private var binding: DialogConnectingWifiProgressBinding? = null

    /**
     * The 0-to-99 run; it is non-null from initView until dismiss, and the fill's end handler
     * relies on that to tell whether the dialog is still open.
     */
    private var animator: ValueAnimator? = null

    /**
     * Optional; with no listener set, completion and cancel only close the dialog.
     */
    private var listener: ProgressListener? = null

    companion object {
        fun newInstance(): ConnectingWiFiProgressDialog {
            return ConnectingWiFiProgressDialog()
        }
    }

    override fun dismiss() {
        // Cancelling stops update callbacks from calling updateProgress after the dialog goes
        // away; dropping the animator tells a running fill that the dialog has gone.
        animator?.cancel()
        animator = null
        super.dismiss()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        TrackProxy.trackFragmentVisibility(this, hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        TrackProxy.hideFragment(this)
        super.onPause()
    }

    override fun onResume() {
        TrackProxy.showFragment(this)
        super.onResume()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        binding = DialogConnectingWifiProgressBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after createView has set binding, because initView attaches the cancel listener and
        // shows the first progress on those views.
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    fun initView() {
        TPViewUtils.setOnClickListenerTo(this, binding?.cancelButton)
        updateProgress(0)
        // 3分钟内进度从0匀速增长到99
        animator = ValueAnimator.ofInt(0, 99).apply {
            interpolator = LinearInterpolator()
            duration = 180000
            addUpdateListener { onAnimatorUpdate(it) }
        }
        animator?.start()
    }

    private fun onAnimatorUpdate(animator: ValueAnimator) {
        (animator.animatedValue as? Int)?.apply { updateProgress(this) }
    }

    // 结束当前动画，1秒内把进度补满到100后关闭弹窗并回调完成
    fun finishProgress() {
        // Does nothing unless the run from initView is still going, so a call before initView,
        // after dismiss, or a second call after the run has ended is ignored.
        if (animator?.isRunning == true) {
            // end() moves the run to 99 and fires one last update, so the views are set to 99
            // before the fill reads the bar's current progress.
            animator?.end()
            // This local animator hides the field and is never stored, so dismiss cannot cancel
            // it; the end handler reaches the field through this@ConnectingWiFiProgressDialog. It
            // animates only the bar's progress property, and it starts from 0 if the views are
            // gone.
            val animator = ObjectAnimator.ofInt(binding?.progressBar, "progress", binding?.progressBar?.progress ?: 0, 100).apply {
                duration = 1000
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        // A fill that ends after a cancel or a dismiss reports nothing. Dismiss
                        // comes before onComplete so the listener runs with the dialog already
                        // closing.
                        if (this@ConnectingWiFiProgressDialog.animator == null) return
                        dismiss()
                        listener?.onComplete()
                    }
                })
            }
            animator.start()
        }
    }

    fun setProgressListener(listener: ProgressListener) {
        this.listener = listener
    }

    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
        when (v) {
            // Dismiss runs before onCancel, and it also cancels the run, so no further updates
            // reach the views.
            binding?.cancelButton -> {
                dismiss()
                listener?.onCancel()
            }
        }
    }

    /**
     * p is the format argument of the progress string and also the value given to the bar, so both
     * show the same number.
     */
    fun updateProgress(p: Int) {
        TPViewUtils.setText(binding?.progressText, getString(StringRes.connectingWifiProgress, p))
        TPViewUtils.updateProgress(binding?.progressBar, p)
    }

    interface ProgressListener {
        fun onComplete()
        fun onCancel()
    }
}
