/*
 * Collects a new device password twice, checks each entry as it is typed, and asks
 * DeviceActivateViewModel to onboard the device once both checks pass. initData2 reads the device,
 * list type and entry mode from the extras that startActivityWithSsid writes, and reads the last
 * saved password from SPUtils. observeViewModel then reacts to the login and bind states. After
 * activation, the entry mode decides whether to check device status, open a doorbell preview, or
 * mark the device added and show the cloud tip screen. A finished bind leads to Wi-Fi password
 * setup, fisheye install, or closing the device list page.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import device.add2.DeviceAddUtils
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.log.TPLog
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import app.adddevice.AddDeviceMode as ActivateEnterType
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext
import com.melsaro.ipc.R
import com.jaltatia.tpdeviceaddimplmodule.ui.success.DeviceAddSuccessCloudTipActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.wifidirect.WiFiDirectSetWiFiPasswordActivity
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpplayexport.router.PlayService
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils
import app.common.HomeTab
import com.jaltatia.deviceinfoliststorage.DeviceBean
import com.melsaro.ipc.R.color as ColorRes
import app.deviceadd.DeviceAddRepository
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import app.deviceadd.ServiceLocator
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import app.binding.DeviceAddActivatePwdBinding
import device.add.DeviceActivateViewModel

class DeviceAddActivatePwdActivity:
    BaseVMActivity<DeviceActivateViewModel, DeviceAddActivatePwdBinding>(false),
    ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * True only when a non-empty saved password was found in initData2; onGlobalLayout shows the
     * reuse row only while this holds.
     */
    private var hasPreviousPwd: Boolean = false
    private var previousPwd: String = ""

    private val pwdMinLen = 8
    /**
     * Result of the last check on the first password field. It is null until the validator first
     * runs, and submitPassword returns early while it is null or negative.
     */
    private var pwdCheckResult: SanityCheckResult? = null
    /**
     * Result of the last confirm check. It is written both by the confirm field's validator and by
     * checkAffirmPasswordStatus when the first field changes.
     */
    private var affirmPwdCheckResult: SanityCheckResult? = null
    /**
     * Set in onCreate and handed back to AppRecoveryUtils in onDestroy, so both lifecycle ends
     * agree on whether this instance only redirected.
     */
    private var isRedirecting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        isRedirecting = AppRecoveryUtils.tryRecoverActivity(this)
        // When recovery redirects, super.onCreate is skipped, so no binding or view model is set
        // up for this instance.
        if (isRedirecting) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // A true result ends onDestroy early, skipping super.onDestroy and the job cancellation
        // below.
        if (AppRecoveryUtils.restoreActivityState(this, isRedirecting)) {
            return
        }
        super.onDestroy()
        // Cancels repository jobs filed under the two tags added in initView.
        DeviceAddRepository.cancelJobs(stringList)
    }

    override fun createBinding(): DeviceAddActivatePwdBinding {
        return DeviceAddActivatePwdBinding.inflate(layoutInflater)
    }

    override fun initView() {
        // These tags are the keys that onDestroy later passes to DeviceAddRepository.cancelJobs.
        stringList.add(REQ_ADD_DEVICE_TAG)
        stringList.add(REQ_ACTIVATE_DEVICE_TAG)
    }

    override fun createViewModel(): DeviceActivateViewModel {
        return ViewModelProvider(this).get(DeviceActivateViewModel::class.java)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        intent.getParcelableExtra<DeviceBeanFromOnvif>("bundle_onvif_device_bean")?.apply {
            viewModel.setDevice(this)
        }
        // A missing list-type extra becomes -1.
        viewModel.setAddMode(intent.getIntExtra("extra_list_type", -1))
        viewModel.setPassword("")
        // The entry mode extra is a precondition: launch and launchWithSsid always put it, and a
        // missing value fails this non-null cast.
        viewModel.setAuthMode(intent.getSerializableExtra("extra_activate_enter_type") as ActivateEnterType)

        // This key is written by onActivateSuccess, so a non-empty value is the password used in
        // the last successful activation.
        previousPwd = SPUtils.getString(this, "device_add_previous_pwd", "")
        hasPreviousPwd = previousPwd.isNotEmpty()
    }

    override fun initView5(savedInstanceState: Bundle?) = with(binding) {
        wbgTitle.apply {
            updateDividerVisibility(View.GONE)
            updateLeftImage { finish() }
        }

        tvTitleWifiName.text = getString(R.string.device_activate_pwd_title)
        tvDevStep.text = getString(R.string.device_activate_pwd_step)

        // Clicks on the submit button go to onClick.
        TPViewUtils.setOnClickListenerTo(this@DeviceAddActivatePwdActivity, btnAddSubmit)

        setupPwdInput()
        setupAffirmInput()
        setupLayoutListener()
    }

    private fun setupLayoutListener() {
        binding.deviceActivateUsePreviousPwdLayout.setOnClickListener(this)
        // onGlobalLayout runs on every layout pass, including when the soft keyboard opens or
        // closes, which keeps the reuse row in step with focus.
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    private fun setupPwdInput() = with(binding.deviceActivatePwdEt) {
        clearEditText.setHint(R.string.device_activate_pwd_hint)
        registerStyleWithLineLeftHint(getString(R.string.device_activate_pwd_label), true, DrawableRes.ic_password)
        setClearEdtForPasswordCommon(null, 0)
        // The keyboard action submits only when the submit button is enabled; otherwise it just
        // hides the keyboard.
        setEditorActionListener { _, _, _ ->
            if (binding.btnAddSubmit.isEnabled) {
                submitPassword()
            } else {
                SoftKeyboardUtils.hideSoftInput(
                    this@DeviceAddActivatePwdActivity,
                    binding.deviceActivatePwdEt.clearEditText
                )
            }
        }

        registerState({
            pwdCheckResult?.apply {
                // An error message is shown only for a negative errorCode in the last check
                // result.
                if (errorCode < 0) {
                    setErrorView(pwdCheckResult?.errorMsg, ColorRes.text_error)
                }
            }
        }, 2)

        // Checks the text against a length range of pwdMinLen (8) to 64, updates the strength view
        // from the errorCode, and returns the result to the field.
        clearEditText.setValidator { _, inputString ->
            pwdCheckResult = SanityCheckUtilImpl.sanityCheckNewDevicePassword(
                inputString,
                pwdMinLen,
                64
            )
            TPLog.d(className, pwdCheckResult.toString())
            pwdCheckResult?.run {
                this@with.setPasswordSecurityView(this.errorCode)
            }
            // Changing the first password can make an earlier matching confirm value wrong, so the
            // confirm field is checked again here.
            checkAffirmPasswordStatus()
            pwdCheckResult
        }
        setInterceptRules {
            // True only for errorCode -2 or -4; every other result, null included, gives false.
            it?.errorCode == -2 || it?.errorCode == -4
        }

        setTextChanger {
            with(viewModel) {
                // Drives loadingState, which the observer copies into the submit button's enabled
                // flag. For example, "abcd1234" in both fields gives true, while "abcd1234" and
                // "abcd123" give false, as does any empty field.
                setLoading(
                    binding.deviceActivatePwdEt.text.isNotEmpty() &&
                            binding.deviceActivateNewPwdAffirmEdt.text.isNotEmpty() && TextUtils.equals(
                        binding.deviceActivatePwdEt.text,
                        binding.deviceActivateNewPwdAffirmEdt.text
                    )
                )
                // The view model's password follows the first field on every edit, so
                // onboardDevice uses the latest text.
                setPassword(binding.deviceActivatePwdEt.text)
            }
        }
        // Focuses the first field and opens the keyboard as soon as the screen is set up.
        clearEditText.requestFocus()
        SoftKeyboardUtils.showSoftInputForCurrentFocusedView(
            this@DeviceAddActivatePwdActivity,
            binding.deviceActivatePwdEt.clearEditText
        )
    }

    private fun setupAffirmInput() = with(binding.deviceActivateNewPwdAffirmEdt) {
        setClearEdtForPasswordCommon(null, R.string.device_activate_affirm_pwd_hint)
        registerStyleWithLineLeftHint(getString(R.string.device_activate_affirm_pwd_label), true, DrawableRes.ic_password)
        setClearEdtForPasswordCommon(null, 0)
        setEditorActionListener { _, _, _ ->
            if (this@DeviceAddActivatePwdActivity.binding.btnAddSubmit.isEnabled) {
                submitPassword()
            }
        }

        setValidator { _, inputString ->
            affirmPwdCheckResult = SanityCheckUtilImpl.sanityCheckNewAffirmPassword(
                inputString,
                this@DeviceAddActivatePwdActivity.binding.deviceActivatePwdEt.text
            )
            affirmPwdCheckResult
        }
        setTextChanger {
            // Enables the button when both fields are non-empty, without comparing them. The
            // stored check results in submitPassword still block a mismatch.
            if (this@DeviceAddActivatePwdActivity.binding.deviceActivatePwdEt.text.isNotEmpty() && this@DeviceAddActivatePwdActivity.binding.deviceActivateNewPwdAffirmEdt.text.isNotEmpty()) {
                this@DeviceAddActivatePwdActivity.binding.btnAddSubmit.isEnabled = true
            } else {
                this@DeviceAddActivatePwdActivity.binding.btnAddSubmit.isEnabled = false
            }
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.loadingState.observe(this) {
            binding.btnAddSubmit.isEnabled = it
        }

        // Value 0 shows loading, 1 continues activation, 4 shows a failure toast, and 3 shows the
        // camera type dialog; any other value is ignored.
        viewModel.loginResult.observe(this) {
            when (it) {
                0 -> {
                    showLoadingText(null)
                }

                1 -> {
                    onActivateSuccess()
                }

                4 -> {
                    dismissLoading()
                    showToast(getString(R.string.device_activate_failed))
                }

                3 -> {
                    dismissLoading()
                    showCameraTypeTips(getString(R.string.device_add_type_camera_display))
                }
            }
        }

        // Value 0 shows loading, and 1 ends loading and moves on to the post-add steps; other
        // values are ignored.
        viewModel.bindState.observe(this) {
            when(it) {
                0 -> {
                    showLoadingText(null)
                }
                1 -> {
                    dismissLoading()
                    onAddDeviceSuccess()
                }
            }
        }
    }

    private fun onActivateSuccess() {
        // Saves the activation password, so the next visit can offer it through the reuse row.
        SPUtils.putString(this, "device_add_previous_pwd", binding.deviceActivatePwdEt.text)

        // Looks the device up by MAC and list type with channel -1. In Auto mode, a deviceID of
        // -1L means no device was found, and the method stops after a toast.
        var device = DeviceAddRepository.getDeviceByIdAndChannel(viewModel.device.mac, viewModel.addMode, -1)

        when (viewModel.authMode) {
            ActivateEnterType.Auto -> {
                if (device.deviceID == -1L) {
                    showToast(getString(R.string.device_add_device_not_found))
                    return
                }
            }
            ActivateEnterType.WifiDirect -> {
                // In WifiDirect mode, only a status check starts, and the method returns without
                // finishing the screen.
                DeviceAddRepository.getSettings(
                    viewModel.deviceId,
                    viewModel.addMode
                ).apply {
                    viewModel.checkDeviceStatus(this.devID, viewModel.addMode)
                }
                return
            }
            ActivateEnterType.RemoteOfflineConnectToLocal -> {
                openPlayerForDoorbell(device)
                return
            }
            ActivateEnterType.InputIp -> {
                // In InputIp mode, the device from the MAC lookup is replaced by the settings
                // found by viewModel.deviceId.
                device = DeviceAddRepository.getSettings(
                    viewModel.deviceId,
                    viewModel.addMode
                )
            }
            else -> {

            }
        }
        // Only the Auto, InputIp and other modes reach here; WifiDirect and the doorbell mode have
        // already returned.
        ServiceLocator.getDeviceListService().setCurrentDevice(
            device.devID,
            viewModel.addMode
        )

        // If no entrance activity instance exists, these result flags are skipped.
        DeviceAddEntranceActivity.instance?.apply {
            setHasResultOk(true)
            isReady = true
            setSceneCode(80)
            setDevicePassword("")
        }

        DeviceAddRepository.updateStatus(true, device.devID)
        // The screen finishes before the cloud tip screen starts, so back navigation does not
        // return here.
        finish()
        DeviceAddSuccessCloudTipActivity.startWithDevice(this, device.deviceID, viewModel.addMode)
    }

    private fun openPlayerForDoorbell(device: DeviceBean) {
        // Gets the play service by ARouter path; the cast fails if the path resolves to anything
        // else.
        val playService = ARouter.getInstance().build("/Play/ServicePath").navigation() as PlayService
        // Closes the whole add-device flow before the preview opens.
        BaseDeviceAddActivity.finishAllActivities()

        ServiceLocator.getDeviceListService().setCurrentDevice(
            device.devID,
            viewModel.addMode
        )

        finish()
        ServiceLocator.getDeviceListService().refreshDeviceListByTab(1, HomeTab.BatteryDoorbellHome)
        val config = VideoConfigureBean().apply {
            isLockInSinglePage = true
            isSupportSwitchWindowNum = false
            isSupportShare = false
            isUpdateDatabase = false
        }
        // Dual doorbells open the sync preview with multi-sensor support; other devices open a
        // single-MAC preview on channel -1.
        if (device.isDoorbellDualDevice) {
            config.isSupportMultiSensor = true
            playService.startPreviewSyncActivity(this, device.mac.orEmpty(), "", 1, config, HomeTab.BatteryDoorbellHome)
        } else {
            playService.startPreviewActivityClearTop(this, arrayOf(device.mac.orEmpty()), intArrayOf(-1), arrayOf(""), 1, config, false, HomeTab.BatteryDoorbellHome)
        }
    }

    private fun onAddDeviceSuccess() {
        // Reads settings by viewModel.deviceId and marks that device as added before any routing.
        val device = DeviceAddRepository.getSettings(viewModel.deviceId, viewModel.addMode)
        DeviceAddRepository.updateStatus(true, device.devID)
        // This extra is present only when the screen was opened through launchWithSsid.
        intent.getStringExtra("extra_device_add_connect_wifi_ssid")?.apply {
            DevAddContext.setSsid(
                device.devID,
                viewModel.addMode,
                this
            )
        }

        // need to set WiFi password
        if (device.ssid.isEmpty()) {
            WiFiDirectSetWiFiPasswordActivity.start(this, viewModel.deviceId)
            // Returning here skips both the fisheye install step and closing the list page.
            return
        }

        if (isFishEyeSetup(device)) {
            // fisheye device that is neither a doorbell nor a multi-sensor device
            DeviceAddFishSetInstallActivity.startForResult(this, viewModel.addMode, viewModel.deviceId, false)
        } else {
            ServiceLocator.getDeviceListService().closeDeviceListPage(this)
        }
    }

    /**
     * Doorbell is checked first, then multi-sensor. Both save device list info before returning
     * false: a doorbell with type 1 and channel -1, and a multi-sensor device with type 0 and its
     * channel count. Any other device returns its fisheye flag and saves nothing.
     */
    private fun isFishEyeSetup(device: DeviceBean): Boolean {
        when {
            device.isDoorBell -> {
                DeviceAddRepository.saveDeviceListInfo(this, 1, viewModel.deviceId, -1)
                return false
            }
            device.isSupportMultiSensor -> {
                val channelNum = device.channelNum
                DeviceAddRepository.saveDeviceListInfo(this, 0, viewModel.deviceId, channelNum)
                return false
            }
            else -> return device.isSupportFishEye
        }
    }

    private fun showCameraTypeTips(msg: String) {
        TipsDialog.newInstance(
            getString(R.string.device_add_camera_type_tips_title),
            getString(R.string.device_add_camera_type_tips_content, msg),
            true,
            true
        ).apply {
            // The dialog has a single button, and it only dismisses the dialog.
            addButton(2, getString(R.string.common_known))
            setOnClickListener { _, tipsDialog ->
                tipsDialog.dismiss()
            }
            show(supportFragmentManager)
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v.id) {
            IdRes.btn_add_submit -> submitPassword()
            // Fills the saved password into both fields, using the same 64-character limit as the
            // first field's validator.
            IdRes.device_activate_use_previous_pwd_layout -> DeviceAddUtils.fillPrevPassword(
                this,
                64,
                binding.deviceActivatePwdEt,
                binding.deviceActivateNewPwdAffirmEdt,
                previousPwd,
                binding.deviceActivateUsePreviousPwdLayout,
                this
            )
        }
    }

    private fun submitPassword() {
        SoftKeyboardUtils.hideSoftInput(
            this@DeviceAddActivatePwdActivity,
            binding.deviceActivatePwdEt.clearEditText
        )
        // Moving focus to the button takes it off both fields, so the next onGlobalLayout hides
        // the reuse row.
        binding.btnAddSubmit.isFocusable = true
        binding.btnAddSubmit.requestFocusFromTouch()

        // apply returns its receiver, so the elvis return fires only when no check has run yet; a
        // negative errorCode returns from inside the block.
        pwdCheckResult?.apply {
            if (errorCode < 0)
                return
        } ?: return

        affirmPwdCheckResult?.apply {
            if (errorCode < 0)
                return
        } ?: return

        // Onboarding starts only after both stored results exist and neither errorCode is
        // negative.
        viewModel.onboardDevice()
    }

    private fun checkAffirmPasswordStatus() {
        // The confirm field is checked only once it has text, so an empty confirm field is not
        // flagged while the first password is typed.
        if (binding.deviceActivateNewPwdAffirmEdt.text.isNotEmpty()) {
            affirmPwdCheckResult = SanityCheckUtilImpl.sanityCheckNewAffirmPassword(
                binding.deviceActivateNewPwdAffirmEdt.text,
                binding.deviceActivatePwdEt.text
            )
            binding.deviceActivateNewPwdAffirmEdt.updateEditTextStatus(affirmPwdCheckResult)
        }
    }

    override fun onGlobalLayout() {
        // The reuse row is placed above the keyboard only while a saved password exists and one of
        // the password fields has focus; otherwise it is hidden.
        if (hasPreviousPwd && (binding.deviceActivatePwdEt.hasFocus() || binding.deviceActivateNewPwdAffirmEdt.hasFocus())) {
            DeviceAddUtils.adjustLayoutForKeyboard(this, binding.deviceActivateUsePreviousPwdLayout)
        } else {
            TPViewUtils.setVisibility(View.GONE, binding.deviceActivateUsePreviousPwdLayout)
        }
    }

    companion object {
        private val SIMPLE_NAME = DeviceAddActivatePwdActivity::class.java.simpleName
        fun getAddDeviceReqTag() = REQ_ADD_DEVICE_TAG
        /**
         * The request tags are built from the class's simple name, which keeps them apart from
         * other screens' tags.
         */
        private val REQ_ADD_DEVICE_TAG = SIMPLE_NAME + "_reqAddDeviceToLocal"

        fun getActivateReqTag() = REQ_ACTIVATE_DEVICE_TAG
        private val REQ_ACTIVATE_DEVICE_TAG = SIMPLE_NAME + "_reqActivateDevice"

        @JvmStatic
        fun launch(
            activity: Activity,
            device: DeviceBeanFromOnvif,
            deviceListType: Int,
            activateEnterType: ActivateEnterType
        ) {
            startActivity(activity, device, deviceListType, activateEnterType)
        }

        private fun startActivity(
            context: Activity,
            deviceBeanFromSadp: DeviceBeanFromOnvif,
            deviceListType: Int,
            authMode: ActivateEnterType
        ) {
            // Without an SSID, the Wi-Fi SSID extra is left out of the intent.
            startActivityWithSsid(context, deviceBeanFromSadp, deviceListType, authMode, null)
        }

        @JvmStatic
        fun launchWithSsid(
            activity: Activity,
            device: DeviceBeanFromOnvif,
            deviceListType: Int,
            activateEnterType: ActivateEnterType,
            devSSID: String
        ) {
            startActivityWithSsid(activity, device, deviceListType, activateEnterType, devSSID)
        }

        private fun startActivityWithSsid(
            context: Activity,
            deviceBeanFromSadp: DeviceBeanFromOnvif,
            deviceListType: Int,
            authMode: ActivateEnterType,
            ssid: String?
        ) {
            // Starts for a result with request code 3001, so the calling activity can handle the
            // outcome.
            context.startActivityForResult(Intent(
                context,
                DeviceAddActivatePwdActivity::class.java
            ).apply {
                putExtra("extra_list_type", deviceListType)
                putExtra("bundle_onvif_device_bean", deviceBeanFromSadp)
                putExtra("extra_activate_enter_type", authMode)
                ssid?.apply {
                    putExtra("extra_device_add_connect_wifi_ssid", this)
                }
            }, 3001)
        }
    }

}
