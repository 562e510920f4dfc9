/*
 * Two-button dialog whose listener is passed to the constructor. Confirm and cancel each call the
 * listener and then dismiss. Unknown ids do neither. Clicks and fragment visibility are reported
 * to TrackProxy before the matching BaseDialog or framework calls run.
 */
package com.jaltatia.tplibcomm.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.id as ViewIds
import app.track.TrackProxy
import com.jaltatia.uifoundation.dialog.BaseDialog
import com.jaltatia.util.TPViewUtils

class RobotOpenPreviewDialog(private var listener: PreviewListener? = null) : BaseDialog(), View.OnClickListener {
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val rootView = inflater.inflate(LayoutIds.robot_open_preview_dialog, container, false)
        val confirmBtn: TextView = rootView.findViewById(ViewIds.previewToOperateTv)
        val exitBtn: TextView = rootView.findViewById(ViewIds.previewCancelTv)
        TPViewUtils.setOnClickListenerTo(this, confirmBtn, exitBtn)
        return rootView
    }

    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
        // A null view or any other id falls through with no callback and no dismiss.
        when (v?.id) {
            ViewIds.previewToOperateTv -> {
                listener?.onConfirm()
                dismiss()
            }
            ViewIds.previewCancelTv -> {
                listener?.onCancelClick()
                dismiss()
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

    interface PreviewListener {
        fun onConfirm()
        fun onCancelClick()
    }

}
