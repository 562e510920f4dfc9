/*
 * Password step of NVR configuration for the selected cameras. readIntentExtras takes the cameras
 * from NvrDeviceState.probeDevices and prefills from the password stored under
 * device_add_previous_pwd. submitPassword saves the new text there and puts it in
 * NvrDeviceState.currentKeyword, which NVRConfigActivity passes along with the added channel ids.
 * It then opens formatting.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.nvrconfig

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.fenrovia.NvrDeviceState
import app.utils.AppRecoveryUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdeviceaddimplmodule.ui.NVRAddCameraSetPwdActivity

class NVRConfigAddCameraSetPwdActivity : NVRAddCameraSetPwdActivity() {

    private var isRedirected = false

    override fun submitPassword() {
        // Saved before navigating, so the next visit to this screen can offer it as the previous
        // password.
        SPUtils.putString(
            this, "device_add_previous_pwd", binding.e.text
        )
        val inputText = binding.e.text
        NvrDeviceState.currentKeyword = inputText
        NVRConfigFormatHDActivity.start(this, deviceId, listType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRedirected) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) return
        super.onDestroy()
    }

    override fun readIntentExtras() {
        deviceId = intent.getLongExtra("extra_device_id", -1L)
        // Defaults to 0 here, while the other screens default the list type to -1.
        listType = intent.getIntExtra("extra_list_type", 0)
        selectedCameras.addAll(NvrDeviceState.probeDevices)

        val previousPwd = SPUtils.getString(this, "device_add_previous_pwd", "")
        previousPassword = previousPwd
        // An empty stored value, including the default when nothing was saved, means there is no
        // previous password.
        hasPreviousPassword = previousPassword.isNotEmpty()
    }

    companion object {
        fun start(activity: Activity, deviceId: Long, listType: Int) {
            activity.startActivity(
                Intent(activity, NVRConfigAddCameraSetPwdActivity::class.java).apply {
                    putExtra("extra_device_id", deviceId)
                    putExtra("extra_list_type", listType)
                }
            )
        }
    }
}
