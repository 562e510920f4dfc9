/*
 * A password screen for adding cameras through an NVR. The caller passes a device ID, a list type
 * and a list of probed cameras, and these are handed to a FenroViaVerifyPresenter whose login is
 * called on submit. When login succeeds, the uuids and channel IDs of results with errorCode 0 are
 * returned to the caller with result code 1, and the screen finishes. The first camera's vender
 * value sets the password field's state and decides whether a password check must pass before
 * submitting. Create and destroy go through AppRecoveryUtils, which can skip the normal lifecycle.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import app.adddevice.AddDeviceEntry
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.TextView
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tpdeviceaddimplmodule.ui.password.DeviceAddEnterPasswordActivity
import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean
import com.jaltatia.tplibcomm.bean.NVRAddMultiCamerasResult
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as StringRes
import device.add.FenroViaVerifyPresenter
import app.utils.AppRecoveryUtils
import app.track.TrackProxy

class NVRAddCameraVerifyPwdActivity : DeviceAddEnterPasswordActivity() {
    companion object {
        private val TAG: String = NVRAddCameraVerifyPwdActivity::class.java.simpleName
        /**
         * For example "NVRAddCameraVerifyPwdActivity_devReqNVRAddMutilDevs", registered through
         * initRequestTags.
         */
        private val requestKey: String = "${TAG}_devReqNVRAddMutilDevs"
        fun getRequestKey() = requestKey
        /**
         * The camera list goes in its own Bundle under "extra_nvr_ipc_list_bundle", which is where
         * initIntentData reads it from. The screen is started for result with request code 410.
         */
        fun start(activity: Activity, devID: Long, listType: Int, cameraList: ArrayList<CameraDisplayProbeDeviceBean>) {
            val intent = Intent(activity, NVRAddCameraVerifyPwdActivity::class.java)
            val b = Bundle()
            intent.putExtra("extra_device_id", devID)
            intent.putExtra("extra_list_type", listType)
            b.putParcelableArrayList("extra_nvr_ipc_list", cameraList)
            intent.putExtra("extra_nvr_ipc_list_bundle", b)
            activity.startActivityForResult(intent, 410)
        }
    }

    /**
     * Passed to presenter.login together with the entered text.
     */
    private var maxPasswordLength = 80
    private var cameraList = ArrayList<CameraDisplayProbeDeviceBean>()
    private var addResults = ArrayList<NVRAddMultiCamerasResult>()

    override fun initIntentData() {
        super.initIntentData()
        deviceId = intent.getLongExtra("extra_device_id", -1L)
        // The list type is kept in channelIndex, which is later passed to the presenter and to the
        // forget-password help screen.
        channelIndex = intent.getIntExtra("extra_list_type", 0)
        val bundle = intent.getBundleExtra("extra_nvr_ipc_list_bundle")
        val list = bundle?.getParcelableArrayList<CameraDisplayProbeDeviceBean>("extra_nvr_ipc_list")
        // If the bundle or the list is missing, cameraList stays empty, so the vendor checks below
        // are skipped.
        if (null != list) cameraList = list
        addResults.clear()

        // The presenter is built last because it needs deviceId, channelIndex and cameraList
        // already filled in.
        presenter = FenroViaVerifyPresenter(this, deviceId, channelIndex, cameraList)
    }

    override fun setupPasswordInput() {
        super.setupPasswordInput()
        mPasswordEdt.registerStyleWithLineLeftHint(getString(StringRes.common_camera_default_password_not_support), true, DrawableRes.common_drawable_primary_round_btn_bg)
        // The field gets state 2 only when the first camera's vender is not 1, 6 or 7. An empty
        // list leaves the default state.
        if (cameraList.size > 0 && cameraList[0].vender != 1
                && cameraList[0].vender != 6 &&
                cameraList[0].vender != 7
        ) {
            mPasswordEdt.registerState(null, 2)
        }
    }

    override fun initView() {
        if (!viewsReady) return
        super.initView()
        val string = getString(StringRes.common_camera_verify_password)
        findViewById<TextView>(IdRes.titleTv).text = Editable.Factory.getInstance().newEditable(string)
        passwordContainer.visibility = View.VISIBLE
    }

    override fun submitPassword() {
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(binding.root, this)
        // Cameras of vendors 1, 6 and 7 need a passing sanity check before the password is submitted
        if (cameraList.size > 0 && (cameraList[0].vender == 1
                        || cameraList[0].vender == 6 || cameraList[0].vender == 7)) {
            // A missing check result counts as -1, so no check yet or a negative errorCode stops
            // the submit; an errorCode of 0 goes on to login.
            if ((passwordCheckResult?.errorCode ?: -1) < 0) return
        }
        presenter.login(mPasswordEdt.text, maxPasswordLength)
    }

    @SuppressLint("NewApi")
    fun returnResults(list: ArrayList<NVRAddMultiCamerasResult>) {
        val uuidList = ArrayList<String>()
        val channels = ArrayList<Int>()
        // uuidList and channels stay index-aligned. For example, results with codes 0, -5, 0 give
        // two uuids and two channel IDs.
        list.forEach { if (it.errorCode == 0) { uuidList.add(it.uuid); channels.add(it.channelID) } }
        val intent = Intent().apply {
            val bundle = Bundle()
            bundle.putStringArrayList("extra_nvr_ipc_uuid", uuidList)
            putExtra("extra_nvr_ipc_uuid_bundle", bundle)
            putIntegerArrayListExtra("extra_nvr_ipc_channel_id", channels)
        }
        // Result 1 is sent even when no camera succeeded, with both lists empty.
        setResult(1, intent)
        finish()
    }

    override fun showLoading() {
        showLoadingText(getString(StringRes.common_modifying))
    }

    override fun onLoginSuccess(code: Int) {
        // The code argument is ignored; results come from the presenter's static getResults.
        addResults = FenroViaVerifyPresenter.getResults()
        returnResults(addResults)
    }

    override fun initRequestTags() {
        stringList.add(requestKey)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the screen started with 2905 returns result 1, this screen also closes.
        if (requestCode == 2905 && resultCode == 1){
            finish()
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        super.onClick(v)
        when (v.id) {
            IdRes.forget_password -> DeviceAddForgetPwdHelpActivity.launchForResult(this, channelIndex, AddDeviceEntry.NVRAddChannel)
        }
    }

    private var isRedirected = false
    override fun onCreate(savedInstanceState: Bundle?) {
        // A redirect skips super.onCreate. The flag is then passed to restoreActivityState in
        // onDestroy, which can skip super.onDestroy.
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRedirected) return
        super.onCreate(savedInstanceState)
    }
    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) return
        super.onDestroy()
    }
}
