/*
 * Shows the mesh call settings page for one device channel: a collapsible description header, an
 * optional entry into a further modify screen, and a switch for the call record status.
 * onViewCreated runs initData before initView, so the stored switch value is loaded before the
 * switch is styled. The switch value is kept in SPUtils, read in initData and written in
 * saveRecordStatus. For devices with mesh wechat call support, the call config is fetched, and the
 * second item's right text is refreshed after it arrives or after the modify screen returns result
 * 1.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.devicesetting.DoorbellSettingManager
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.util.TPViewUtils
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import app.binding5.SettingMeshCallBinding

class SettingMeshCallFragment: BaseModifyDeviceSettingInfoFragment<SettingMeshCallBinding>(), SettingItemView.OnItemViewClickListener {

    /**
     * Tracks the record switch; it flips on tap before an off change is confirmed, and is set back
     * to true if the dialog is cancelled.
     */
    private var switchChecked = false
    /**
     * True means the next tap on firstItem shows headerBlock; it starts true, so the first tap
     * reveals the header and each later tap alternates.
     */
    private var rightExpanded = true

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingMeshCallBinding
            = SettingMeshCallBinding.inflate(inflater, container, false)

    /**
     * The stored value defaults to true when nothing is saved under the key, so a new device shows
     * the switch on.
     */
    fun initData() {
        // The record switch state is stored per device and channel; the activity's
        // lastRequestTime holds the device id it was opened with.
        switchChecked = SPUtils.getBoolean(context, String.format("deviceID%d_channelID%d_mesh_call_record_status", settingActivity.lastRequestTime, settingActivity.channelId), true)
        if (deviceForSetting.isSupportMeshCallWechatCall) {
            requestCallConfig()
        }
    }

    fun initView() {
        initTitleBar()
        updateCallIconAndText()
        binding?.secondItem?.let {
            // Hidden unless the device supports the mesh wechat call, the same condition that
            // gates the config request; its right text starts empty.
            TPViewUtils.setVisibility(if (deviceForSetting.isSupportMeshCallWechatCall) View.VISIBLE else View.GONE, it)
            it.setOnItemViewClickListener(this)
            it.setSingleLineWithRightTextStyle("")
        }
        binding?.thirdItem?.let {
            it.setOnItemViewClickListener(this)?.setTwoLineWithSwitchStyle(switchChecked)
        }
        binding?.firstItem?.setOnItemViewClickListener(this)
    }

    private fun initTitleBar() {
        titleBar.updateCenterText(getString(StringRes.skip_set_call))
        titleBar.updateLeftImage(ResourceIds.title_back) { onBackClicked(it) }
    }

    private fun updateCallIconAndText() {
        // Substring match: any model containing that string gets the dedicated icon and
        // description, and all others get the default pair.
        val isTapoCameraModel = "TL-IPC44B" in deviceForSetting.model
        binding?.avatarIcon?.setImageDrawable(ContextCompat.getDrawable(requireContext(),if (isTapoCameraModel) { ResourceIds.mesh_call_ipc44b } else { ResourceIds.mesh_call_default }))
        binding?.labelOne?.setText(if(isTapoCameraModel){StringRes.mesh_call_desc_ipc44b} else { StringRes.mesh_call_desc })
    }
    private fun requestCallConfig() {
        showLoading("")
        DoorbellSettingManager.getThirdCallConfig(getMainScope(), deviceForSetting.getCloudDeviceID(), deviceForSetting.getChannelID(), deviceForSetting.type)
        { error, config ->
            dismissLoading()
            if (error == 0) {
                // Stores true only when config is non-null and callMode equals 1; a null config or
                // callMode 0 stores false.
                SettingManagerContext.setThirdCallEnabled(config?.callMode != null && config.callMode == 1)
                updateRightTextView()
            } else {
                showToast(TPNetworkContext.getErrorMessage(error))
            }
        }
    }

    private fun onBackClicked(view: View) {
        settingActivity.finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 210 is the request code used when secondItem opens the modify screen; only result code 1
        // refreshes the right text, and only for supported devices.
        if (resultCode == 1 && requestCode == 210) {
            if (deviceForSetting.isSupportMeshCallWechatCall) updateRightTextView()
        }
    }

    private fun updateRightTextView() {
        binding?.secondItem?.apply {
            val rightText = SettingUtil.getCloudStatusText(true)
            updateRightTv(rightText)
        }
    }

    override fun onItemViewClicked(view: SettingItemView) {
        // Compares the clicked view with the binding's items; with a null binding no branch
        // matches and the click is ignored.
        when (view) {
            (binding?.firstItem) -> {
                if (rightExpanded) {
                    binding?.firstItem?.updateRightNextIv(ResourceIds.arrow_up)
                    binding?.headerBlock?.setVisibility(View.VISIBLE)
                    rightExpanded = false
                } else {
                    binding?.firstItem?.updateRightNextIv(ResourceIds.arrow_down)
                    binding?.headerBlock?.setVisibility(View.GONE)
                    rightExpanded = true
                }
            }
            (binding?.secondItem) -> {
                // Opens the modify screen for this device, channel and listType with no extra
                // bundle; its result comes back through onActivityResult.
                DeviceSettingModifyActivity.startFromFragmentWithBundle(requireActivity(), this, deviceForSetting.deviceID, deviceForSetting.getChannelID(), listType,
                    210, null)
            }
            else -> {}
        }
    }

    override fun onItemSwitchClicked(view: SettingItemView) {
        if (view == binding?.thirdItem) {
            // After the flip, false means the user is turning the switch off, which waits for the
            // dialog; turning it on is saved at once.
            switchChecked = !switchChecked
            if (!switchChecked) {
                showEnableDialog()
            } else {
                saveRecordStatus(true)
            }
        }
    }

    private fun showEnableDialog() {
        val tipsDialog = TipsDialog.newInstance(getString(StringRes.m_prompt),
            null,false, false)
        tipsDialog.addButton(1, getString(StringRes.cancel))
            .addButton(2,getString(StringRes.ok),  ColorRes.dialog_button_warning)
            .setOnClickListener { buttonIndex, _ -> onTipsDialogButtonClicked(
                buttonIndex = buttonIndex,
                onDialog = tipsDialog
            ) }
            .show(childFragmentManager)
    }

    private fun onTipsDialogButtonClicked(
        buttonIndex: Int, onDialog: TipsDialog) {
        onDialog.dismiss()
        when (buttonIndex) {
            // Only button 2 (OK) saves the off state; cancel or any other index keeps the switch on.
            2 -> { saveRecordStatus(false) }
            else -> {
                // Both the field and the switch view are restored, because onItemSwitchClicked
                // already set switchChecked to false.
                switchChecked = true
                binding?.thirdItem?.updateSwitchStatus(true)
            }
        }
    }

    private fun saveRecordStatus(status: Boolean) {
        // Uses the same key format and arguments as initData, so the saved value is read back on
        // the next visit.
        SPUtils.putBoolean(context, String.format("deviceID%d_channelID%d_mesh_call_record_status", settingActivity.lastRequestTime, settingActivity.channelId), status)
        binding?.thirdItem?.updateSwitchStatus(status)
    }
}
