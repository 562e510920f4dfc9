/*
 * Collects the password for cameras picked under an NVR channel, logs in through
 * NvrLoginPresenter, and then counts how many of the picked cameras were added. start packs the
 * device id, channel index and camera list into the intent. initIntentData reads them back and
 * builds the presenter, so it must run before any login. onLoginSuccess reads the shared
 * NvrDeviceState.reAddResults, and the screen closes with result 1 only when at least one picked
 * camera reports errorCode 0.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.nvrconfig

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.adddevice.AddDeviceEntry
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as StringRes
import app.fenrovia.NvrLoginPresenter
import app.fenrovia.NvrDeviceState
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddForgetPwdHelpActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.password.DeviceAddEnterPasswordActivity
import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean
import com.jaltatia.tplibcomm.bean.NVRAddMultiCamerasResult

class NVRConfigAddDevEnterPwdActivity : DeviceAddEnterPasswordActivity() {

    /**
     * Sent with every login attempt; nothing in this class changes it from 80.
     */
    private var port = 80

    /**
     * Replaced by the intent's list when one is present; if it stays empty, every vendor check
     * below is skipped.
     */
    private var selectedCameras = ArrayList<CameraDisplayProbeDeviceBean>()

    private var addedResults = ArrayList<NVRAddMultiCamerasResult>()

    companion object {
        private val TAG = NVRConfigAddDevEnterPwdActivity::class.java.simpleName
        // Registered as a request tag in initRequestTags and exposed through getReqKey.
        private val devReqNvrAddMultiDevs = TAG + "_devReqNVRAddMutilDevs"


        fun getReqKey() = devReqNvrAddMultiDevs

        fun start(activity: Activity, deviceId: Long, channelIndex: Int, selectedCameraList: ArrayList<CameraDisplayProbeDeviceBean>) {
            val intent = Intent(activity, NVRConfigAddDevEnterPwdActivity::class.java).apply {
                putExtra("extra_list_type", channelIndex)
                putExtra("extra_device_id", deviceId)
                putExtra("extra_bundle",Bundle().apply {
                    putParcelableArrayList("extra_array_list",selectedCameraList)
                })
            }
            // The caller gets result 1 back once at least one camera was added.
            activity.startActivityForResult(intent, 511)
        }
    }

    override fun initIntentData() {
        super.initIntentData()
        deviceId = intent.getLongExtra("extra_device_id",-1)
        channelIndex = intent.getIntExtra("extra_list_type", -1)
        // Keeps the current, empty list when the bundle or its list is missing.
        selectedCameras = intent.getBundleExtra("extra_bundle")?.getParcelableArrayList("extra_array_list") ?: selectedCameras
        addedResults.clear()
        // Built last, because the presenter takes the fields read just above.
        presenter = NvrLoginPresenter(this, deviceId, channelIndex, selectedCameras)
    }

    override fun setupPasswordInput() {
        super.setupPasswordInput()
        mPasswordEdt.registerStyleWithLineLeftHint(getString(StringRes.common_camera_default_password_not_support), true, DrawableRes.common_drawable_primary_round_btn_bg)
        // Only the first camera's vendor decides the input style for the whole list. Vendors other
        // than 1, 6 and 7 get state 2.
        if (selectedCameras.size > 0 && selectedCameras[0].vender != 1 && selectedCameras[0].vender != 6 && selectedCameras[0].vender != 7) {
            mPasswordEdt.registerState(null, 2)
        }
    }

    override fun initView() {
        if (!viewsReady) return
        super.initView()
        forgotPasswordView.visibility = View.VISIBLE
    }

    override fun submitPassword() {
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(binding.root, this@NVRConfigAddDevEnterPwdActivity)
        // vendors 1, 6 and 7 only log in once the password passed the sanity check
        if (selectedCameras.size > 0 && (selectedCameras[0].vender == 1 || selectedCameras[0].vender == 6 || selectedCameras[0].vender == 7)) {
            // A missing check result counts as -1, so login is blocked until a check has produced
            // a non-negative errorCode.
            if ((passwordCheckResult?.errorCode ?: -1) < 0) return
        }

        presenter.login(mPasswordEdt.text, port)
    }

    @SuppressLint("NewApi")
    fun containsCamera(appCamera: NVRAddMultiCamerasResult): Boolean {
        selectedCameras.forEach {
            if (appCamera.uuid == it.uuid) {
                return true
            }
        }
        return false
    }

    @SuppressLint("NewApi")
    fun handleAddResults(results: ArrayList<NVRAddMultiCamerasResult>) {
        var successCount = 0
        results.forEach {
            // For example, errorCode 0 for two picked uuids and one unpicked uuid gives
            // successCount 2.
            if (containsCamera(it) && (it.errorCode == 0)) {
                successCount++
            }
        }
        // When nothing was added, the screen stays open so the user can try another password.
        if (successCount == 0) {
            showToast2(getString(StringRes.nvr_add_dev_none_added))
        } else {
            showToast2(getString(StringRes.nvr_add_dev_added_count, successCount))
            setResult(1)
            finish()
        }
    }

    override fun showLoading() {
        showLoadingText(getString(StringRes.common_modifying))
    }

    override fun onLoginSuccess(statusCode: Int) {

        // Overwrites the local list with the shared state that the login left behind.
        addedResults = NvrDeviceState.reAddResults
        handleAddResults(addedResults)
    }

    override fun initRequestTags() {
        stringList.add(devReqNvrAddMultiDevs)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code from request 2905 leaves this screen open.
        if (requestCode == 2905) {
            if (resultCode == 1) {
                finish()
            }
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        super.onClick(v)
        when (v.id) {
            IdRes.forget_password -> DeviceAddForgetPwdHelpActivity.launchForResult(this, channelIndex, AddDeviceEntry.NVRAddChannel)
        }
    }

    private var intercepted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The flag is kept so that onDestroy can tell whether the base onCreate ran.
        intercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (intercepted) return
        super.onCreate(savedInstanceState)

    }

    override fun onDestroy() {
        // When restoreActivityState returns true, the base onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, intercepted)) return
        super.onDestroy()
    }
}
