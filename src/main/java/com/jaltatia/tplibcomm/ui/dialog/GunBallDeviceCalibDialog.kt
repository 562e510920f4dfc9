/*
 * Bottom-anchored dialog that shows calibration progress as text and on a ProgressButton, and
 * forwards confirm and cancel clicks to a CalibListener. createView inflates the layout and starts
 * both displays at 0. onStart then sizes the window and marks the dialog ready. updateProgress
 * drops every call made before that point or while the fragment is not added. Clicks and fragment
 * visibility are also reported to TrackProxy.
 */
package com.jaltatia.tplibcomm.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.melsaro.ipc.R.layout as LayoutIds
import app.ids.ResourceIdBatch
import app.ids.ResourceIdTable
import com.melsaro.ipc.R.id as ViewIds
import app.track.TrackProxy
import com.jaltatia.uifoundation.button.ProgressButton
import com.jaltatia.uifoundation.dialog.BaseDialog
import com.jaltatia.util.TPViewUtils

class GunBallDeviceCalibDialog : BaseDialog(), View.OnClickListener {

    private var cancelButton: TextView? = null
    private var confirmButton: TextView? = null
    private var progressText: TextView? = null
    private var progressButton: ProgressButton? = null
    private var listener: CalibListener? = null

    fun setCalibListener(listener: CalibListener?) {
        this.listener = listener
    }

    /**
     * Set only at the end of setupWindow, called from onStart, and never cleared afterwards.
     */
    private var ready = false

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val rootView = inflater.inflate(LayoutIds.calib_dialog, container, false)
        confirmButton = rootView.findViewById(ViewIds.calibConfirmTv)
        confirmButton?.setOnClickListener(this)
        progressText = rootView.findViewById(ViewIds.calibProgressTv)
        // The progress number is the format argument of the string resource, so the initial text
        // uses 0.
        val text = String.format(getString(com.melsaro.ipc.R.string.sensorCalibrateProgress), 0)
        TPViewUtils.setText(progressText, text)
        progressButton = rootView.findViewById(ViewIds.calibProgressBtn)
        progressButton?.setProgress(0F, true)
        cancelButton = rootView.findViewById(ViewIds.calibCancelTv)
        cancelButton?.setOnClickListener(this)
        dialog?.run {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        return rootView
    }

    override fun getCanceledOnTouchOutside(): Boolean {
        return true
    }

    /**
     * Neither button dismisses the dialog here; the listener decides what happens next.
     */
    override fun onClick(v: View) {
            TrackProxy.trackClick(v)
        v.run {
            if (id == ViewIds.calibConfirmTv) {
                listener?.onConfirm()
            } else if (id == ViewIds.calibCancelTv) {
                listener?.onCancel()
            }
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
    }


    override fun onStart() {
        super.onStart()
        setupWindow()
    }

    /**
     * For example, 42 fills the text resource with 42 and moves the button to 42f. Calls arriving
     * before onStart or after detachment return without touching the views.
     */
    fun updateProgress(progress: Int) {
        if (!ready || !isAdded) {
            return
        }

        val text = String.format(getString(com.melsaro.ipc.R.string.sensorCalibrateProgress), progress)
        TPViewUtils.setText(progressText, text)
        progressButton?.setProgress(progress.toFloat(), false)
    }

    /**
     * Full width, content height, pinned to the bottom with no decor padding, and a transparent
     * window background so only the inflated layout is drawn.
     */
    private fun setupWindow() {
        dialog?.window?.run {
            val lp = attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            decorView.setPadding(0, 0, 0, 0)
            lp.gravity = Gravity.BOTTOM
            setWindowAnimations(com.melsaro.ipc.R.style.bottomDialogAnimation)
            attributes = lp
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        ready = true
    }

    interface CalibListener {

        fun onConfirm()

        fun onCancel()

    }
}
