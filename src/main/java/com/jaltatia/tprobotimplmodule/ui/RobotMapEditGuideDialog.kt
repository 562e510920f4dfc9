/*
 * Shows a one-time guide dialog from a layout whose confirm text closes it, and reports its
 * visibility to TrackProxy on show, hide and pause.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaltatia.uifoundation.dialog.BaseDialog
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.id as ViewIds
import app.track.TrackProxy

class RobotMapEditGuideDialog : BaseDialog() {

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(LayoutIds.dialog_robot_map_edit_guide, container, false)
        // Confirm only dismisses; the dialog can also be cancelled by touching outside.
        view.findViewById<TextView>(ViewIds.robot_map_edit_guide_confirm_tv).setOnClickListener {
            dismiss()
        }
        return view
    }

    override fun getCanceledOnTouchOutside(): Boolean = true

    /**
     * Visibility is reported before the base handling runs.
     */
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

    companion object {
        fun newInstance() = RobotMapEditGuideDialog()
    }
}
