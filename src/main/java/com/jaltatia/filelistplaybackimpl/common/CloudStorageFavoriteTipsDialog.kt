/*
 * Shows a tips dialog from an inflated layout with one dismiss button, which closes the dialog
 * through onClick after the click is logged with TrackProxy. The lifecycle overrides report
 * visibility changes to TrackProxy first and then call the base class.
 */
package com.jaltatia.filelistplaybackimpl.common

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaltatia.uifoundation.dialog.BaseDialog
import com.jaltatia.util.TPViewUtils
import com.melsaro.ipc.R
import app.track.TrackProxy

class CloudStorageFavoriteTipsDialog: BaseDialog(), View.OnClickListener {

    companion object {

        @JvmStatic
        fun newInstance(): CloudStorageFavoriteTipsDialog {
            return CloudStorageFavoriteTipsDialog()
        }
    }

    private val logTag = CloudStorageFavoriteTipsDialog::class.java.simpleName

    /**
     * A touch outside does not close the dialog, so the dismiss button in the layout is the way
     * out provided here.
     */
    override fun getCanceledOnTouchOutside(): Boolean {
        return false
    }

    /**
     * Left empty, so this class sets no window size or position of its own.
     */
    override fun setLayoutParams(dialog: Dialog) {}

    override fun createView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): View {
        val contentView = layoutInflater.inflate(R.layout.cloudStorageFavoriteTips, viewGroup, false)
        TPViewUtils.setOnClickListenerTo(this, contentView.findViewById<TextView>(R.id.dismissButton))
        // Makes the window background transparent so only the layout's own background shows; if
        // dialog is null at this point, the call is skipped.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return contentView
    }

    /**
     * Any clicked view is tracked, but only the dismiss button has an action.
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v.id) {
            R.id.dismissButton -> {
                dismiss()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        TrackProxy.trackFragmentVisibility(this, hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onResume() {
        TrackProxy.showFragment(this)
        super.onResume()
    }

    override fun onPause() {
        TrackProxy.hideFragment(this)
        super.onPause()
    }
}
