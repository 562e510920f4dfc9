/*
 * Edits the IP address, subnet mask and gateway (plus DNS on the device path) either for the
 * device itself or for one of its channels, then sends the new values through
 * DeviceSettingManagerImpl. onViewInit loads the device and, when channelId is set, its channel
 * bean; onViewCreated builds the title bar and input items. Each item's validator saves its latest
 * SanityCheckResult in a field, and onConfirmClick reads those saved results to decide whether to
 * submit. With listType 5 and no channel, current WAN status is fetched to prefill the items and a
 * confirm dialog guards the submit; otherwise the channel's own values prefill them and the submit
 * happens directly. Both requests carry tags so onDestroy can cancel them, and a successful
 * response sets result 1 and finishes the activity.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import app.binding5.SettingDeviceInternetInfoBinding
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.WanStatusCallback
import res.R
import androidx.core.content.ContextCompat
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.WanStatusBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils

class SettingDeviceInternetInfoFragment : BaseModifyDeviceSettingInfoFragment<SettingDeviceInternetInfoBinding>() {

    private var channelSetting: ChannelForSetting? = null
    /**
     * Every check result starts with errorCode -1, which onConfirmClick treats as failing, so
     * confirm does nothing until each item's validator has stored a result with errorCode 0 or
     * more.
     */
    private var ipCheckResult = SanityCheckResult(-1, "")
    private var netMaskCheckResult = SanityCheckResult(-1, "")
    private var dnsCheckResult = SanityCheckResult(-1, "")
    private var gatewayCheckResult = SanityCheckResult(-1, "")

    override fun onViewInit(savedInstanceState: Bundle?) {
        super.onViewInit(savedInstanceState)
        initData()
    }

    private fun initData() {
        // channelSetting stays null when channelId is -1 or no channel has that ID; the item
        // setups then show empty text and submitChannelSetting sends nothing.
        deviceForSetting = settingActivity.getDeviceForSetting()
        if (channelId != -1) {
            deviceForSetting.getChannelBeanByID(channelId)?.let {
                channelSetting = it
            }
        }
    }

    private fun setupTitleBar() {
        titleBar.apply {
            updateCenterText(getString(R.string.device_setting_device_info_internet_info))
            // Cancel finishes the activity without calling setResult, unlike a successful submit.
            updateLeftText(getString(R.string.dialog_cancel)) {
                settingActivity.finish()
            }
            // Tapping confirm runs the same onConfirmClick as the editor action on every input
            // item.
            updateRightText(getString(R.string.common_confirm), ContextCompat.getColor(settingActivity, R.color.title_bar_confirm_text)) {
                onConfirmClick()
            }
        }
    }

    private fun setupIpItem() {
        // Only the channel path with listType 5 is prefilled from the channel bean; on the device
        // path the item starts empty and is filled later by requestWanStatus.
        val ipValue = if (listType == 5 && channelId != -1) {
            channelSetting?.getIp() ?: ""
        } else ""

        binding?.settingDeviceIpItem?.apply {
            registerStyleWithLineLeftHintRightEnt(getString(R.string.net_cfg_ip), false)
            setTextOfClearEdt(ipValue, 0)
            setEditorActionListener { _, _, _ ->
                onConfirmClick()
            }
            // The validator both returns its result to the item and stores it in ipCheckResult,
            // which is the value onConfirmClick later checks.
            setValidator { _, text ->
                ipCheckResult = SanityCheckUtilImpl.sanityCheckIP(text)
                ipCheckResult
            }
            // Errors are not shown while typing; the stored result still blocks confirm.
            setShowRealTimeErrorMsg(false)
            requestFocus()
            setImeOptions(EditorInfo.IME_ACTION_NEXT)
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            // The phone input class is used instead of free text input for address entry.
            clearEditText.inputType = InputType.TYPE_CLASS_PHONE
        }
    }

    private fun setupNetMaskItem() {
        val netMaskValue = if (listType == 5 && channelId != -1) {
            channelSetting?.getNetMask() ?: ""
        } else ""

        binding?.settingDeviceSubnetmaskItem?.apply {
            registerStyleWithLineLeftHintRightEnt(getString(R.string.net_cfg_mask), false)
            setTextOfClearEdt(netMaskValue, 0)
            setEditorActionListener { _, _, _ ->
                onConfirmClick()
            }
            // Same pattern as the IP item: the stored netMaskCheckResult is what gates confirm.
            setValidator { _, text ->
                netMaskCheckResult = SanityCheckUtilImpl.sanityCheckNetMask(text)
                netMaskCheckResult
            }
            setShowRealTimeErrorMsg(false)
            requestFocus()
            setImeOptions(EditorInfo.IME_ACTION_NEXT)
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            clearEditText.inputType = InputType.TYPE_CLASS_PHONE
        }
    }

    private fun setupGatewayItem() {
        val gatewayValue = if (listType == 5 && channelId != -1) {
            channelSetting?.getGateway() ?: ""
        } else ""

        binding?.settingDeviceGatewayItem?.apply {
            registerStyleWithLineLeftHintRightEnt(getString(R.string.net_cfg_gateway), false)
            setTextOfClearEdt(gatewayValue, 0)
            setEditorActionListener { _, _, _ ->
                onConfirmClick()
            }
            // Stores gatewayCheckResult for the confirm check, as the other items do.
            setValidator { _, text ->
                gatewayCheckResult = SanityCheckUtilImpl.sanityCheckGateWay(text)
                gatewayCheckResult
            }
            setShowRealTimeErrorMsg(false)
            requestFocus()
            setImeOptions(EditorInfo.IME_ACTION_NEXT)
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            clearEditText.inputType = InputType.TYPE_CLASS_PHONE
        }
    }

    private fun setupDnsItem() {
        // The DNS item is made visible only here, so only the device path with no channel shows
        // and checks a DNS value.
        TPViewUtils.setVisibility(View.VISIBLE, binding?.settingDeviceDnsItem)
        binding?.settingDeviceDnsItem?.apply {
            registerStyleWithLineLeftHintRightEnt(getString(R.string.Device_setting_dns), false)
            // DNS always starts empty; requestWanStatus fills it if the status request succeeds.
            setTextOfClearEdt("", 0)
            setEditorActionListener { _, _, _ ->
                onConfirmClick()
            }
            setValidator { _, text ->
                dnsCheckResult = SanityCheckUtilImpl.sanityCheckDns(text)
                dnsCheckResult
            }
            setShowRealTimeErrorMsg(false)
            requestFocus()
            setImeOptions(EditorInfo.IME_ACTION_NEXT)
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            clearEditText.inputType = InputType.TYPE_CLASS_PHONE
        }
    }

    private fun initView() {
        setupTitleBar()
        setupIpItem()
        setupNetMaskItem()
        setupGatewayItem()
        // Without a channel the device's own WAN settings are edited, including DNS
        if (listType == 5 && channelId == -1) {
            setupDnsItem()
            requestWanStatus()
        }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingDeviceInternetInfoBinding {
        return SettingDeviceInternetInfoBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun onConfirmClick() {
        // The keyboard is hidden before the checks, so it closes even when confirm then does
        // nothing.
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(titleBar.rightText, activity)
        if (listType == 5 && channelId == -1) {
            // The device path needs all four results to pass, DNS included; the channel path below
            // ignores dnsCheckResult because its DNS item is never set up.
            if (ipCheckResult.errorCode >= 0 && netMaskCheckResult.errorCode >= 0 && gatewayCheckResult.errorCode >= 0 && dnsCheckResult.errorCode >= 0) {
                showConfirmDialog()
            }
        } else {
            if (ipCheckResult.errorCode >= 0 && netMaskCheckResult.errorCode >= 0 && gatewayCheckResult.errorCode >= 0) {
                submitChannelSetting()
            }
        }
    }

    private fun showConfirmDialog() {
        // Nothing is shown if the fragment has no activity. Button 2 (OK) submits and button 1
        // (cancel) only closes; the dialog is dismissed in both cases.
        activity?.supportFragmentManager?.let {
            TipsDialog.newInstance(
                getString(R.string.change_confirm_tips, getString(R.string.common_optimization)),
                null,
                false,
                false
            ).addButton(2, getString(R.string.user_login_model_dialog_ok))
                .addButton(1, getString(R.string.dialog_cancel))
                .setOnClickListener { buttonIndex, tipsDialog ->
                    tipsDialog.dismiss()
                    if (buttonIndex == 2) {
                        submitDeviceSetting()
                    }
                }.show(it, TAG)
        }
    }

    private fun requestWanStatus() {
        // onLoading shows the loading indicator and onWanStatus dismisses it, whether the response
        // succeeded or failed.
        DeviceSettingManagerImpl.loadDeviceSettingsById(
            getMainScope(), deviceForSetting.deviceID, listType,
            object : WanStatusCallback {
                override fun onLoading() {
                    showLoading(null)
                }

                override fun onWanStatus(response: DevResponse,wanStatusBean : WanStatusBean?) {
                    dismissLoading()
                    if (response.error == 0) {
                        if (channelId == -1) {
                            // Each item is given its WAN value and then focused, in the order
                            // mask, gateway, DNS, IP, so focus ends on the IP item.
                            binding?.settingDeviceSubnetmaskItem?.setTextOfClearEdt(wanStatusBean?.wanStatusNetMask, 0)
                            binding?.settingDeviceSubnetmaskItem?.requestFocus()
                            binding?.settingDeviceGatewayItem?.setTextOfClearEdt(wanStatusBean?.wanStatusGateWay, 0)
                            binding?.settingDeviceGatewayItem?.requestFocus()
                            binding?.settingDeviceDnsItem?.setTextOfClearEdt(wanStatusBean?.wanStatusDNS, 0)
                            binding?.settingDeviceDnsItem?.requestFocus()
                            binding?.settingDeviceIpItem?.setTextOfClearEdt(wanStatusBean?.wanStatusIp, 0)
                            binding?.settingDeviceIpItem?.requestFocus()
                        }
                    } else {
                        // A non-zero error code is turned into a readable message by
                        // TPNetworkContext and shown as a toast; the items keep whatever they
                        // held.
                        showToast(TPNetworkContext.getErrorMessage(response.error))
                    }
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both tags are cancelled whichever path ran, so a request still in flight does not call
        // back into a destroyed fragment.
        DeviceSettingManagerImpl.cancelJobs(listOf(wanStatusRequestTag, chmDeviceInfoRequestTag))
    }

    private fun submitDeviceSetting() {
        // Sends the four item texts, including DNS, under wanStatusRequestTag, the same tag
        // onDestroy cancels.
        DeviceSettingManagerImpl.startLoadingWithTag(
            binding?.settingDeviceIpItem?.text,
            binding?.settingDeviceSubnetmaskItem?.text,
            binding?.settingDeviceGatewayItem?.text,
            binding?.settingDeviceDnsItem?.text,
            true,
            deviceForSetting.deviceID, listType,
            object : DevCallback {
                override fun onResponse(response: DevResponse) {
                    dismissLoading()
                    if (response.error == 0) {
                        // Result code 1 with an empty Intent tells the calling activity the
                        // setting changed, then the activity closes; on failure it stays open for
                        // another try.
                        settingActivity.setResult(1, Intent())
                        settingActivity.finish()
                    } else {
                        showToast(TPNetworkContext.getErrorMessage(response.error))
                    }
                }

                override fun onLoading() {
                    showLoading(null)
                }
            },
            wanStatusRequestTag
        )
    }

    private fun submitChannelSetting() {
        // Alias, port, UUID and ciphertext are passed back unchanged from the channel bean, so
        // only IP, mask and gateway change; a missing item text is sent as an empty string.
        channelSetting?.let {
            DeviceSettingManagerImpl.setNetworkConfig(
                deviceForSetting.getDevID(),
                listType,
                channelId,
                it.getAlias(),
                it.getPort(),
                it.getUUid(),
                binding?.settingDeviceIpItem?.text?:"",
                binding?.settingDeviceSubnetmaskItem?.text?:"",
                binding?.settingDeviceGatewayItem?.text?:"",
                it.getCiphertext(),
                object : DevCallback {
                    override fun onResponse(response: DevResponse) {
                        dismissLoading()
                        if (response.error == 0) {
                            settingActivity.setResult(1, Intent())
                            settingActivity.finish()
                        } else {
                            showToast(TPNetworkContext.getErrorMessage(response.error))
                        }
                    }

                    override fun onLoading() {
                        showLoading(null)
                    }
                },
                chmDeviceInfoRequestTag
            )
        }
    }

    companion object {
        private val TAG = SettingDeviceInternetInfoFragment::class.java.simpleName
        /**
         * Tags are built from the class simple name, e.g.
         * "SettingDeviceInternetInfoFragment_reqSetWanStatus", and are shared by the submit calls
         * and onDestroy.
         */
        private val wanStatusRequestTag = "${TAG}_reqSetWanStatus"
        private val chmDeviceInfoRequestTag = "${TAG}_reqSetChmDeviceInfo"
    }
}
