/*
 * Shows a bottom-anchored dialog where the user picks a speaker volume with a seek bar. The caller
 * sets the starting value with setVolume before the view is built and registers a listener for the
 * chosen value. Dragging the bar updates both the percentage label and the stored volume. The bar
 * itself is moved to the stored value on each resume. Confirm passes the stored value to the
 * listener, cancel closes the dialog, and the lifecycle overrides report visibility to TrackProxy.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.jaltatia.uifoundation.dialog.BaseDialog
import com.jaltatia.uifoundation.view.seekbar.VolumeSeekBar
import com.jaltatia.util.TPViewUtils
import devmanager.R
import app.track.TrackProxy
import uikit.R as UiKitR

/**
 *  音箱音量调节弹框
 */
class SpeakerVolumeAdjustDialog : BaseDialog(), View.OnClickListener {

    private var confirmView: TextView? = null
    private var cancelView: TextView? = null
    private var progressText: TextView? = null
    /**
     * Holds the starting value from setVolume and then the latest dragged progress; the label,
     * onResume and the confirm button all read it.
     */
    private var volume: Int = 0
    private var volumeSeekBar: VolumeSeekBar? = null
    private var confirmListener: VolumeConfirmListener? = null

    fun setVolume(volume: Int) {
        this.volume = volume
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.speaker_volume_adjust_dialog, container, false)
        confirmView = view.findViewById(R.id.speaker_volume_adjust_dialog_confirm_btn)
        cancelView = view.findViewById(R.id.speaker_volume_adjust_dialog_cancel_btn)
        TPViewUtils.setOnClickListenerTo(this, confirmView, cancelView)
        progressText = view.findViewById(R.id.speaker_volume_progress_text)
        // The label is filled from volume when the view is created, so setVolume has to be called
        // before the dialog is shown for the text to match.
        progressText?.text = String.format(
            getString(
                R.string.common_progress
            ), volume
        )
        volumeSeekBar = view.findViewById(R.id.volume_adjust_seekbar)
        volumeSeekBar?.setResponseOnTouch(object : VolumeSeekBar.ResponseOnTouch {
            // Runs on each progress change during a drag, keeping the label and volume in step;
            // onTouchFinish adds nothing, so the last reported progress is the value that counts.
            override fun onTouchResponse(progress: Int) {
                progressText?.text = String.format(
                    getString(
                        R.string.common_progress
                    ), progress
                )
                volume = progress
            }

            override fun onTouchFinish(progress: Int) {

            }
        })
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return view
    }


    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        if (v.id == R.id.speaker_volume_adjust_dialog_confirm_btn) {
            // Confirm only hands over the current value and does not dismiss; the dialog stays
            // open unless the listener closes it.
            confirmListener?.onConfirm(volume)
        } else if (v.id == R.id.speaker_volume_adjust_dialog_cancel_btn) {
            dismiss()
        }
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
        // The progress is posted to the bar's message queue rather than set at once. It is applied
        // again on every resume, so a value dragged before a pause comes back as it was.
        volumeSeekBar?.post {
            volumeSeekBar?.setProgress(volume)
        }
    }


    override fun onStart() {
        super.onStart()
        // The window is styled in onStart, when the dialog's window exists, and this runs again
        // each time the dialog is started.
        initWindowStyle()
    }

    fun initWindowStyle() {
        val dialog = dialog
        val window = dialog?.window
        val attrs = window?.attributes
        // The dialog spans the full width and wraps its height. Zero decor padding and a
        // transparent background let the layout reach the screen edges at the bottom.
        attrs?.width = WindowManager.LayoutParams.MATCH_PARENT
        attrs?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.decorView?.setPadding(0, 0, 0, 0)
        attrs?.gravity = Gravity.BOTTOM
        window?.setWindowAnimations(UiKitR.style.DialogBottomAnimation)
        window?.attributes = attrs
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    fun setConfirmListener(confirmListener: VolumeConfirmListener?) {
        this.confirmListener = confirmListener
    }

    interface VolumeConfirmListener {
        fun onConfirm(volume: Int)
    }

}
