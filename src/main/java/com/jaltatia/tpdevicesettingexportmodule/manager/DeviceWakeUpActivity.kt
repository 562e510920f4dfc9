/*
 * Base activity that runs the device wake-up flow on top of a DeviceWakeUpViewModel. It observes
 * two view-model streams: remaining countdown seconds, which drive a countdown dialog, and a
 * completion status, which ends in onWakeUpFinished or an error dialog offering exit or retry. The
 * activity registers itself as the device sleep handler only between onResume and onPause, and
 * receives onJobFinished as a JobListener. Both dialogs are built once and reused, and each has a
 * shown flag so it is not shown twice.
 */
package com.jaltatia.tpdevicesettingexportmodule.manager

import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.dialog.TipsDialog
import callbacks.JobListener
import com.melsaro.ipc.R.string as StringResources
import app.devicesetting.pwd.DeviceWakeUpViewModel

abstract class DeviceWakeUpActivity<VM : DeviceWakeUpViewModel, VB : androidx.viewbinding.ViewBinding> :
    BaseVMActivity<VM, VB>(), JobListener {

    companion object {
        private const val TAG_DIALOG_TIPS_TASK_FINISH = "tag_wakeUp"
        private const val TAG_DIALOG_TIPS_ERROR = "tag_wakeUp_err"
    }

    private var wakeUpDialog: TipsDialog? = null
    private var errorDialog: TipsDialog? = null

    /**
     * These flags stop a reused dialog from being shown again while it is already up; dismiss
     * paths reset them to false.
     */
    private var wakeUpDialogShown = false
    private var errorDialogShown = false
    private var wakeUpPending = false

    /**
     * The first call forwards true to onWakeUpChanged and sets wakeUpPending. Every later call
     * forwards false.
     */
    override fun onJobFinished() {
        setWakeUpEnabled(!wakeUpPending)
        if (!wakeUpPending) wakeUpPending = true
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getProgressData().observe(this, this::onRemainTimeChanged)
        viewModel.getCompleteData().observe(this, this::onWakeUpStateChanged)
    }

    /**
     * Registration is removed on pause and restored on resume, so the activity handles device
     * sleep only while it is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        TPNetworkContext.removeDeviceSleepHandler(this)
    }

    override fun onResume() {
        super.onResume()
        TPNetworkContext.setDeviceSleepHandler(this)
    }

    /**
     * A countdown of zero or less counts as a timeout, which closes the countdown and shows the
     * error dialog. For example, remain = 5 shows or updates the countdown with 5.
     */
    private fun onRemainTimeChanged(remain: Int) {
        if (remain <= 0) {
            dismissWakeUpDialog()
            showErrorDialog()
        } else {
            showWakeUpDialog(remain)
        }
    }

    /**
     * Any status other than 0, including null, leads to the error dialog.
     */
    private fun onWakeUpStateChanged(status: Int?) {
        dismissWakeUpDialog()
        // 0 means the device has been woken up
        if (status == 0) {
            onWakeUpFinished()
        } else {
            showErrorDialog()
        }
    }

    private fun setWakeUpEnabled(enabled: Boolean) {
        viewModel.onWakeUpChanged(enabled)
    }

    /**
     * Only id 2, the cancel button, is handled; it closes the countdown and finishes the activity.
     */
    private fun onWakeUpDialogClicked(id: Int, dialog: TipsDialog) {
        if (id == 2) {
            dismissWakeUpDialog()
            wakeUpDialogShown = false
            finish()
        }
    }

    open fun onWakeUpFinished() {}

    open fun showWakeUpDialog(remain: Int) {
        // The dialog is created on the first tick; later ticks only replace its content text.
        if (wakeUpDialog == null) {
            wakeUpDialog = TipsDialog.newInstance(
                getString(StringResources.wakeUpTitle),
                getString(StringResources.wakeUpCountdown, remain),
                true,
                false
            ).apply {
                addButton(2, this@DeviceWakeUpActivity.getString(StringResources.wakeUpCancel))
                setOnClickListener { id, dialog -> onWakeUpDialogClicked(id, dialog) }
            }
        } else {
            wakeUpDialog?.updateContent(getString(StringResources.wakeUpCountdown, remain))
        }
        if (!wakeUpDialogShown) {
            wakeUpDialog?.show(supportFragmentManager, TAG_DIALOG_TIPS_TASK_FINISH)
            wakeUpDialogShown = true
        }
    }

    open fun showErrorDialog() {
        if (errorDialog == null) {
            errorDialog = TipsDialog.newInstance(
                getString(StringResources.wakeUpFailedTitle), null,
                true,
                false
            ).apply {
                addButton(1, this@DeviceWakeUpActivity.getString(StringResources.wakeUpFailedExit))
                addButton(2, this@DeviceWakeUpActivity.getString(StringResources.wakeUpFailedRetry))
                setOnClickListener { id, dialog -> onErrorDialogClicked(id, dialog) }
            }
        }
        if (!errorDialogShown) {
            errorDialog?.show(supportFragmentManager, TAG_DIALOG_TIPS_ERROR)
            errorDialogShown = true
        }
    }

    /**
     * This also cancels the view-model timer, so both the timeout path and the completion path
     * stop the countdown.
     */
    open fun dismissWakeUpDialog() {
        wakeUpDialogShown = false
        wakeUpDialog?.dismiss()
        viewModel.cancelWakeUpTimer()
    }

    /**
     * Id 1 (exit) finishes the activity. Id 2 (retry) forwards false to onWakeUpChanged, the same
     * value onJobFinished sends after its first call.
     */
    private fun onErrorDialogClicked(id: Int, dialog: TipsDialog) {
        dialog.dismiss()
        errorDialogShown = false
        when (id) {
            1 -> finish()
            2 -> setWakeUpEnabled(false)
        }
    }

}
