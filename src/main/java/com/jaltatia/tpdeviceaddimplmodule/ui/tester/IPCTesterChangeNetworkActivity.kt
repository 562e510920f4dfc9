/*
 * Lets the user edit a device's IP address, gateway and subnet mask, prefilled from a
 * CameraDisplayProbeDeviceBean carried in the launching intent. The companion start methods build
 * that intent from a bean, a DeviceChannel or a channel id looked up in DeviceAddRepository, and
 * launch it for result with request code 1401. initData2 copies the extras into the view model and
 * fields, and initView5 wires the three inputs, whose validators save their latest check result
 * into fields. submitIpConfig gates on those saved results, then either applies the mask and
 * gateway directly or asks for an IP conflict check. observeViewModel finishes with result 1 on
 * success and otherwise shows an error toast.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.tester

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import device4.DeviceChannel
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmDevListSetIpListBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmSetIpDeviceListBean
import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.edittext.TPCommonEditText
import databinding.ActivityIpcTesterChangeNetworkBinding
import com.melsaro.ipc.R.color as ColorRes
import app.deviceadd.DeviceAddRepository
import com.melsaro.ipc.R.string as StringRes
import androidx.core.content.ContextCompat
import app.utils.AppRecoveryUtils
import device.add.NvrDiscoverViewModel

class IPCTesterChangeNetworkActivity : BaseVMActivity<NvrDiscoverViewModel, ActivityIpcTesterChangeNetworkBinding>(false) {

    private var deviceBean: CameraDisplayProbeDeviceBean? = null
    /**
     * submitIpConfig proceeds only while this equals 5.
     */
    private var state = 5
    private var isDeviceAdded = false
    /**
     * Each result starts with error code -1, so submit is refused until that field's validator has
     * run and returned a non-negative code.
     */
    private var ipCheckResult = SanityCheckResult(-1, "")
    private var gateWayCheckResult = SanityCheckResult(-1, "")
    private var netMaskCheckResult = SanityCheckResult(-1, "")

    private var isRedirected = false

    companion object {
        private val TAG = IPCTesterChangeNetworkActivity::class.java.simpleName
        /**
         * The channel number travels under the "extra_list_type" key, which initData2 reads back
         * into viewModel.channelNo.
         */
        fun startWithDevice(activity: Activity, devId: Long, channelNo: Int, deviceAddBean: CameraDisplayProbeDeviceBean, isDeviceAdded: Boolean = false) {
            with(Intent(activity, IPCTesterChangeNetworkActivity::class.java)) {
                putExtra("extra_list_type", channelNo)
                putExtra("extra_device_id", devId)
                putExtra("extra_device_probe_bean", deviceAddBean)
                putExtra("cpe_is_device_added", isDeviceAdded)
                activity.startActivityForResult(this, 1401)
            }
        }

        fun startWithChannelBean(activity: Activity, devId: Long, channelNo: Int, channelBean: DeviceChannel, isDeviceAdded: Boolean) {
            // Fields are passed by position: the channel id becomes the bean's uuid, the alias its
            // name and the channel name its cipherText.
            startWithDevice(activity, devId, channelNo, CameraDisplayProbeDeviceBean(
                channelBean.getIP(), channelBean.channelId, channelBean.getAlias(), channelBean.gateway, channelBean.netMask, channelBean.vender, channelBean.channelName
            ), isDeviceAdded)
        }

        fun startWithChannelId(activity: Activity, devId: Long, channelId: Int, channelNo: Int, isDeviceAdded: Boolean) {
            with(Intent(activity, IPCTesterChangeNetworkActivity::class.java)) {
                putExtra("extra_list_type", channelNo)
                putExtra("extra_device_id", devId)
                putExtra("cpe_is_device_added", isDeviceAdded)
                // The channel's own bean holds the address fields: its UUID is the channel's id and its
                // cipher text the channel's name (as ChannelDetailAdapter reads them).
                DeviceAddRepository.getSettings(devId, channelNo).getChannelBeanByID(channelId)?.let {
                    putExtra("extra_device_probe_bean", CameraDisplayProbeDeviceBean(
                        it.ip, it.getUUid(), it.alias, it.gateway, it.netMask, it.vender, it.getCiphertext()
                    ))
                }
                // When no channel matches the id, the bean extra is never put, so deviceBean stays
                // null, the inputs start empty and submitIpConfig does nothing.
                activity.startActivityForResult(this, 1401)
            }
        }
    }

    override fun initData2(bundle: Bundle?) {
        // A missing device id reads as -1 and a missing channel number as 0.
        viewModel.deviceId = intent.getLongExtra("extra_device_id", -1)
        viewModel.channelNo = intent.getIntExtra("extra_list_type", 0)
        deviceBean = intent.getParcelableExtra("extra_device_probe_bean")
        isDeviceAdded = intent.getBooleanExtra("cpe_is_device_added", false)
    }

    override fun initView5(bundle: Bundle?) {
        initTitleBar()
        initIpInput()
        initGatewayInput()
        initNetMaskInput()
        // Each init method also requested focus, so this final request leaves the IP field focused
        // with the numeric keypad.
        binding.etIp.requestFocus()
        binding.etIp.clearEditText.setupEditTextInput()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Only the first entry of the returned list is inspected; a null or empty list shows the
        // message for error code -1.
        viewModel.getSetIpList().observe(this) {
            if (it != null && it.isNotEmpty()) {
                val bean: ChmDevListSetIpListBean = it[0]
                if (bean.errorCode == 0) {
                    setResult(1)
                    finish()
                } else if (deviceBean?.vender == 2 && bean.errorCode == -71554) {
                    showToast(resources.getString(StringRes.ddmi_dev_setting_ip_failed))
                } else {
                    showToast(TPNetworkContext.getErrorMessage(bean.errorCode))
                }
            } else {
                showToast(TPNetworkContext.getErrorMessage(-1))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery redirects, super.onCreate is skipped, so no binding, view model or views
        // are set up.
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRedirected) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // isRedirected is passed so the recovery helper knows how this instance was created; when
        // it returns true, super.onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) {
            return
        }
        super.onDestroy()
    }

    override fun createBinding(): ActivityIpcTesterChangeNetworkBinding {
        return ActivityIpcTesterChangeNetworkBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): NvrDiscoverViewModel {
        return ViewModelProvider(this).get(NvrDiscoverViewModel::class.java)
    }

    // Keeps the soft keyboard visible and switches the field to a numeric keypad
    private fun TPCommonEditText.setupEditTextInput() {
        // Sets the soft-input mode on the whole window, so calling this for each field applies the
        // same window setting again.
        this@IPCTesterChangeNetworkActivity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        inputType = InputType.TYPE_CLASS_PHONE
    }

    private fun initTitleBar() {
        with(binding.titleBarDelete) {
            updateCenterText(getString(StringRes.ddmi_dev_change_network))
            updateLeftText(getString(StringRes.common_cancel)) { finish() }
            updateLeftImage(0, null)
            updateRightText(getString(StringRes.common_ensure), ContextCompat.getColor(this@IPCTesterChangeNetworkActivity, ColorRes.green)) {
                submitIpConfig()
            }
        }
    }

    private fun initIpInput() {
        // Without a bean the field starts empty, which the IP validator then judges.
        val defaultIp = deviceBean?.ip ?: ""
        with(binding.etIp) {
            registerStyleWithLineLeftHintRightEnt(getString(StringRes.ddmi_chmdevice_ip_address), false)
            setTextOfClearEdt((defaultIp), 0)
            // Pressing the keyboard action in any of the three fields submits the whole form.
            setEditorActionListener { textView, actionId, event ->
                submitIpConfig()
            }
            setValidator { editText, text ->
                ipCheckResult = SanityCheckUtilImpl.sanityCheckIP(text)
                ipCheckResult
            }
            setShowRealTimeErrorMsg(false)
            requestFocus()
            setImeOptions(EditorInfo.IME_ACTION_NEXT)
        }
    }

    private fun initGatewayInput() {
        var defaultGatwayIp = deviceBean?.gateway ?: ""
        // For a device not yet added, suggest x.x.x.1 derived from its IP
        if (!isDeviceAdded) {
            val ip = deviceBean?.ip ?: ""
            if (ip.isNotEmpty()) {
                val ips = ip.split(".")
                if (ips.size == 4) {
                    defaultGatwayIp = ips[0] + "." + ips[1] + "." + ips[2] + ".1"
                }
            }
        }
        with(binding.settingDeviceGatewayItem) {
            registerStyleWithLineLeftHintRightEnt(getString(StringRes.ddmi_setting_ip_gateway), false)
            setTextOfClearEdt((defaultGatwayIp), 0)
            setEditorActionListener { textView, actionId, event ->
                submitIpConfig()
            }
            setValidator { editText, text ->
                gateWayCheckResult = SanityCheckUtilImpl.sanityCheckGateWay(text)
                gateWayCheckResult
            }
            setShowRealTimeErrorMsg(false)
            setImeOptions(EditorInfo.IME_ACTION_NEXT)
            requestFocus()
            clearEditText.setupEditTextInput()
        }
    }

    private fun initNetMaskInput() {
        val defaultNetmask = if (isDeviceAdded) {
            deviceBean?.netMask ?: "255.255.255.0"
        } else {
            "255.255.255.0"
        }
        with(binding.settingDeviceSubnetmaskItem) {
            registerStyleWithLineLeftHintRightEnt(getString(StringRes.ddmi_setting_ip_netmask), false)
            setTextOfClearEdt((defaultNetmask), 0)
            setEditorActionListener { textView, actionId, event ->
                submitIpConfig()
            }
            setValidator { editText, text ->
                netMaskCheckResult = SanityCheckUtilImpl.sanityCheckNetMask(text)
                netMaskCheckResult
            }
            setShowRealTimeErrorMsg(false)
            setImeOptions(EditorInfo.IME_ACTION_NEXT)
            requestFocus()
            clearEditText.setupEditTextInput()
        }
    }

    private fun submitIpConfig() {
        // The keyboard is hidden before the checks, so it closes even when submission is refused.
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(binding.titleBarDelete.rightText, this)
        // All three validators must have last reported a non-negative error code.
        if (state == 5 && ipCheckResult.errorCode >= 0 && netMaskCheckResult.errorCode >= 0 && gateWayCheckResult.errorCode >= 0) {
            deviceBean?.let {
                // An unchanged IP only needs the mask and gateway applied, so the request goes
                // straight to applyIpSettings.
                if (it.ip == binding.etIp.text) {
                    val reqList = java.util.ArrayList<ChmSetIpDeviceListBean>()
                    // The cipher text is sent as the literal string "null" unless the device is
                    // already added and the bean carries a non-empty value.
                    val cipherText = if (it.cipherText.isNotEmpty() && isDeviceAdded) it.cipherText else "null"
                    reqList.add(
                        ChmSetIpDeviceListBean(
                            it.uuid,
                            it.ip,
                            binding.settingDeviceSubnetmaskItem.text,
                            binding.settingDeviceGatewayItem.text,
                            cipherText
                        )
                    )
                    viewModel.applyIpSettings(reqList, isDeviceAdded)
                } else {
                    // A changed IP is sent as a new probe bean holding the entered values for a
                    // conflict check, keeping the bean's uuid, name, vender and cipherText.
                    val reqList = ArrayList<CameraDisplayProbeDeviceBean>()
                    reqList.add(
                        CameraDisplayProbeDeviceBean(
                            binding.etIp.text,
                            it.uuid,
                            it.name,
                            binding.settingDeviceGatewayItem.text,
                            binding.settingDeviceSubnetmaskItem.text,
                            it.vender,
                            it.cipherText
                        )
                    )
                    viewModel.checkIpConflicts(reqList, isDeviceAdded)
                }
            }
        }
    }
}
