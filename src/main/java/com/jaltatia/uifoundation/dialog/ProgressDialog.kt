/*
 * Shows a title, a progress bar and a cancel button in a BaseDialog. createView looks up the views
 * and keeps them in nullable fields, so updateProgressBar does nothing before the view exists.
 */
package com.jaltatia.uifoundation.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.jaltatia.uifoundation.R

class ProgressDialog(val title: String, val listener: OnCancelClickListener? = null) :
    BaseDialog() {
    private var titleView: TextView? = null
    private var cancelView: TextView? = null
    private var progressBar: ProgressBar? = null

    interface OnCancelClickListener {
        fun onCancelClick()
    }

    /**
     * The listener runs before dismiss, while the dialog is still open.
     */
    private fun onCancelClicked(v: View) {
        listener?.onCancelClick()
        this.dismiss()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.dialog_with_progress, container, false)
        titleView = view.findViewById(R.id.dialog_title_tv)
        titleView?.text = title
        cancelView = view.findViewById(R.id.dialog_cancel_tv)
        cancelView?.setOnClickListener {
            onCancelClicked(it)
        }
        progressBar = view.findViewById(R.id.dialog_progress_bar)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The value goes straight to ProgressBar, which clamps it to between 0 and its max.
     */
    fun updateProgressBar(progress: Int) {
        progressBar?.progress = progress
    }
}
