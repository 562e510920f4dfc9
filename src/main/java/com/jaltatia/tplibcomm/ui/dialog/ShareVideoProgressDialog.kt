/*
 * Shows a progress dialog whose cancel text notifies the optional constructor listener and then
 * dismisses the dialog.
 */
package com.jaltatia.tplibcomm.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import com.jaltatia.uifoundation.dialog.BaseDialog

import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutIds

class ShareVideoProgressDialog(val listener: CancelListener? = null) : BaseDialog() {

    private var cancelTextView: TextView? = null
    private var progressBar: ProgressBar? = null

    interface CancelListener {
        fun onCancelClicked()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(LayoutIds.share_video_progress_dialog, container, false)
        cancelTextView = view.findViewById(IdRes.share_video_progress_cancel_tv)
        // The listener runs before dismiss, so it is called while the dialog is still showing.
        cancelTextView?.setOnClickListener {
            listener?.onCancelClicked()
            dismiss()
        }
        progressBar = view.findViewById(IdRes.share_video_progress_bar)
        return view
    }

    /**
     * Does nothing until createView has stored the bar, so progress set before the view exists is
     * lost rather than queued.
     */
    fun setProgress(progress: Int) {
        progressBar?.progress = progress
    }
}
