/*
 * Reuses the NVR camera discovery screen as the camera-selection step of NVR configuration. It
 * swaps in NvrAddCameraViewModel, fixes the confirm button's text and keeps the button enabled. On
 * confirm, it hands the selected cameras to the view model before choosing the next screen. Back
 * presses are ignored.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.nvrconfig

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.melsaro.ipc.R.string as StringRes
import app.fenrovia.NvrAddCameraViewModel
import app.fenrovia.NvrDeviceState
import app.utils.AppRecoveryUtils
import com.jaltatia.tpdeviceaddimplmodule.ui.NVRDiscoverCameraActivity
import com.jaltatia.util.TPViewUtils
import device.add.NvrDiscoverViewModel

class NVRConfigAddCameraActivity : NVRDiscoverCameraActivity() {

    private var isRedirected = false

    override fun createViewModel(): NvrDiscoverViewModel =
        ViewModelProvider(this).get(NvrAddCameraViewModel::class.java)

    /**
     * The branch reads NvrDeviceState.probeDevices after the selection is handed over. With none,
     * the password step is skipped and the flow goes straight to NVRConfigFormatHDActivity.
     */
    override fun navigateToSetPassword() {
        (viewModel as? NvrAddCameraViewModel)?.setSelectedCameras(cameraList)

        if (NvrDeviceState.probeDevices.size == 0) {
            NVRConfigFormatHDActivity.start(
                this, viewModel.deviceId, viewModel.channelNo
            )
        } else {
            NVRConfigAddCameraSetPwdActivity.start(
                this, viewModel.deviceId, viewModel.channelNo
            )
        }
    }

    override fun updateButtonsEnabled(enabledCount: Int) {
        // The button is enabled whatever enabledCount is, so the user can continue with zero
        // cameras selected.
        binding.nvrDiscoverCameraConfirm.isEnabled = true
    }

    override fun setButtonsVisibility(visibility: Int) {
        super.setButtonsVisibility(visibility)
        val resultStatus = (viewModel as NvrDiscoverViewModel).getResultState().value

        // Only result state 2 forces the confirm button visible; other states keep what the base
        // class set.
        if (resultStatus == 2) {
            binding.nvrDiscoverCameraConfirm.visibility = View.VISIBLE
        }
    }

    override fun updateSelectedText() {
        // Shows a fixed next label instead of any selection count.
        binding.nvrDiscoverCameraConfirm.text = getString(StringRes.nvr_config_add_camera_next)
    }

    /**
     * Runs the base setup first, then replaces the title bar, status text and button text for the
     * configuration flow.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        super.initView5(savedInstanceState)
        binding.nvrDiscoverCameraTitle.run {
            updateDividerVisibility(View.GONE)
            updateLeftImage(0, null)
        }
        TPViewUtils.setText(binding.nvrDiscoverCameraStatus, StringRes.nvr_config_add_camera_title)
        TPViewUtils.setText(binding.nvrDiscoverCameraConfirm, StringRes.nvr_config_add_camera_next)
    }

    override fun onBackPressed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRedirected) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) return
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, deviceId: Long, listType: Int) {
            activity.startActivity(
                Intent(activity, NVRConfigAddCameraActivity::class.java).apply {
                    putExtra("extra_list_type", listType)
                    putExtra("extra_device_id", deviceId)
                }
            )
        }
    }
}
