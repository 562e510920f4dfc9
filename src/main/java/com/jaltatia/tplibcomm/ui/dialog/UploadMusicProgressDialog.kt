/*
 * Shows a centred dialog of 280 by 164 dp with a progress bar and a cancel text. onStart resizes
 * the window after the base class has created it, and onViewCreated wires the cancel text to
 * onClick. onClick forwards the tap to the callback set through setCancelCallback without
 * dismissing the dialog. setProgress finds the bar in the current view on each call.
 */
package com.jaltatia.tplibcomm.ui.dialog

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.uifoundation.dialog.BaseDialog

import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutIds

class UploadMusicProgressDialog : BaseDialog(), View.OnClickListener {

    private var cancelCallback: CancelCallback? = null

    companion object {
        fun create(): UploadMusicProgressDialog {
            return UploadMusicProgressDialog()
        }
    }

    interface CancelCallback {
        fun onCancelClick()
    }

    fun setCancelCallback(cancelCallback: CancelCallback) {
        this.cancelCallback = cancelCallback
    }

    /**
     * Does nothing while there is no view; from API 24 the bar animates to the new value, and on
     * older levels it jumps straight to it.
     */
    fun setProgress(progress: Int) {
        view?.also {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                it.findViewById<ProgressBar>(IdRes.upload_music_progress_bar)?.also { progressBar ->
                    progressBar.setProgress(progress, true)
                }
            } else {

                it.findViewById<ProgressBar>(IdRes.upload_music_progress_bar)?.also { progressBar ->
                    progressBar.progress = progress
                }
            }
        }
    }

    fun applyWindowLayout() {
        dialog?.window?.also { window ->
            val attrs = window.attributes
            attrs.width = TPScreenUtils.dp2px(280, BaseApplication.app)
            attrs.height = TPScreenUtils.dp2px(164, BaseApplication.app)
            // Clears the dim only when the base class's showDimBehind returns false; otherwise the
            // window's dim amount is left as it was.
            if (!showDimBehind()) {
                attrs.dimAmount = 0f
            }
            attrs.gravity = Gravity.CENTER
            window.attributes = attrs
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(LayoutIds.upload_music_progress, container, false)
    }

    /**
     * Runs after super.onStart so that the dialog and its window exist when the size is applied.
     */
    override fun onStart() {
        super.onStart()
        applyWindowLayout()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindCancelClick()
    }

    fun bindCancelClick() {
        // requireView throws when there is no view, so this must only be called once the view is
        // created, as onViewCreated does.
        requireView().let {
            val cancelClick = it.findViewById<TextView>(IdRes.upload_music_cancel_tv)
            cancelClick.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        view?.let {
            val cancelClick = it.findViewById<TextView>(IdRes.upload_music_cancel_tv)
            if (v == cancelClick) {
                cancelCallback?.also {
                    it.onCancelClick()
                }
            }
        }
    }
}
