/*
 * Shows the device's or one channel's model, MAC, IP, user name and port, and lets the user change
 * the port. onViewCreated calls initView, which sets the title and then runs bindDeviceInfo.
 * bindDeviceInfo takes one of two paths. The whole-device path reads fields straight from
 * deviceForSetting. The channel path reads the channel bean and, if a value is empty, falls back
 * to deviceSettingApi by the channel's MAC. Tapping the port row opens
 * ModifyPasswordAndPortDialog, and a confirmed, valid port is sent through
 * settingActivity.modifyPassword. pendingState is set to 0 just before that call and is readable
 * through getPendingState.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingimplmodule.common.ModifyPasswordAndPortDialog
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.util.TPTransformUtils
import com.jaltatia.util.TPViewUtils
import databinding.SettingAboutDeviceBinding
import app.utils.openBridgePage
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy

class SettingAboutDeviceFragment : BaseModifyDeviceSettingInfoFragment<SettingAboutDeviceBinding>(),
    View.OnClickListener, SettingItemView.OnItemViewClickListener {

    /**
     * The only value this file ever assigns is 0, set just before a port change is sent; other
     * code reads it through getPendingState.
     */
    private var pendingState = 0

    private fun onBackClicked(view: View?) {
        settingActivity.finish()
    }

    /**
     * Button 0 is set up as cancel and only dismisses the dialog. Button 1 is confirm and acts
     * only when checkPort returns an errorCode of 0 or more; otherwise the dialog stays open and
     * nothing is sent. The entered text is parsed with toIntSafe and passed as the port, with the
     * cloud device ID and the dialog itself.
     */
    private fun onPasswordDialogResult(
        action: Int,
        modifyPasswordAndPortDialog: ModifyPasswordAndPortDialog,
        tPCommonEditTextCombine: TPCommonEditTextCombine
    ) {
        if (action == 0) {
            modifyPasswordAndPortDialog.dismiss()
        } else if (action == 1 && modifyPasswordAndPortDialog.checkPort(
                tPCommonEditTextCombine
            ).errorCode >= 0
        ) {
            this.pendingState = 0
            this.settingActivity.modifyPassword(
                this.deviceForSetting.getCloudDeviceID(),
                TPTransformUtils.editableToString(tPCommonEditTextCombine.clearEditText.text).toIntSafe(),
                modifyPasswordAndPortDialog
            )
        }
    }

    fun getPendingState(): Int {
        return this.pendingState
    }

    /**
     * Sub-types 1 and 3 get their own title only for the whole device (channelId -1); sub-type 5
     * always gets its own title. For example, sub-type 3 with channelId 2 falls back to
     * aboutDeviceTitle.
     */
    fun updateTitle() {
        var resIdFromResource: Int
        when (deviceForSetting.getSubType()) {
            1 -> {
                resIdFromResource =
                    if (channelId == -1) StringRes.aboutDeviceTitleSubTypeOne else StringRes.aboutDeviceTitle
            }

            3 -> {
                resIdFromResource =
                    if (channelId == -1) StringRes.aboutDeviceTitleSubTypeThree else StringRes.aboutDeviceTitle
            }

            5 -> resIdFromResource = StringRes.aboutDeviceTitleSubTypeFive
            else -> resIdFromResource = StringRes.aboutDeviceTitle
        }
        // Checked after the when so that a doorbell title overrides whatever the sub-type chose.
        if (deviceForSetting.isDoorbellDevice) {
            resIdFromResource = StringRes.aboutDoorbellTitle
        }
        val bar = this.titleBar
        bar.updateCenterText(this.getString(resIdFromResource))
        bar.updateLeftImage(ResourceIds.titleBarBackIcon) { view -> onBackClicked(view) }
    }

    override fun initVB(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?
    ): SettingAboutDeviceBinding {
        return SettingAboutDeviceBinding.inflate(
            layoutInflater,
            viewGroup,
            false
        )
    }

    /**
     * Used on the channel path. The IP comes from the channel bean first, then from the device
     * setting found by the channel's MAC and listType, the latter only for camera-display devices.
     */
    fun showIpAddress() {
        val channelBeanByID = this.deviceForSetting.getChannelBeanByID(
            this.channelId
        )
        // A missing channel bean gives an empty string, so the IP row ends up hidden.
        var ipAddress = channelBeanByID?.getIp() ?: ""
        if (ipAddress.length == 0 && this.deviceForSetting
                .isCameraDisplay && channelBeanByID != null
        ) {
            ipAddress = this.deviceSettingApi.getDeviceSettingByName(
                channelBeanByID.getMac(), this.listType
            ).IP
        }
        // 8 and 0 are View.GONE and View.VISIBLE.
        if (ipAddress.length == 0) {
            TPViewUtils.setVisibility(8, binding?.ipLayout)
        } else {
            TPViewUtils.setVisibility(0, binding?.ipLayout)
            binding?.ipText?.text = ipAddress
        }
    }

    /**
     * A non-empty decoded deviceModel is shown with the hardware version appended after a space.
     * The fallback value, modelWithHWVersion from the settings lookup, is shown as is. If both are
     * empty, the whole model row is hidden.
     */
    fun showModel() {
        val channelBeanByID = this.deviceForSetting.getChannelBeanByID(
            this.channelId
        )
        val deviceInfo = SettingManagerContext.basicInfoDetail
        var model =
            if (deviceInfo == null) "" else deviceInfo.deviceModel.decodeToUTF8()
        if (model.length == 0) {
            if (this.deviceForSetting
                    .isCameraDisplay && channelBeanByID != null
            ) {
                model = this.deviceSettingApi.getDeviceSettingByName(
                    channelBeanByID.getMac(), this.listType
                ).modelWithHWVersion
            }
            if (model.length == 0) {
                binding?.modelLayout?.visibility = 8
                return
            }
            binding?.modelText?.text = model
            return
        }
        // basicInfoDetail is read again here; if it is null now, modelText is left unchanged.
        val deviceInfo2 = SettingManagerContext.basicInfoDetail
        if (deviceInfo2 != null) {
            binding?.modelText?.text =
                model + " " + deviceInfo2.hardwareVersion
        }
    }

    /**
     * Opens the dialog on the activity's fragment manager under TAG, routing both buttons to
     * onPasswordDialogResult.
     */
    fun showModifyPasswordDialog() {
        ModifyPasswordAndPortDialog.newInstance(
            this.getString(StringRes.modifyPortDialogTitle),
            this.getString(StringRes.modifyPortDialogMessage),
            0,
            false,
            false
        ).setButtonText(0, this.getString(StringRes.cancelButtonText)).setButtonText(1, this.getString(
                StringRes.confirmButtonText
            )).setCallback { action, modifyPasswordAndPortDialog, tPCommonEditTextCombine ->
            this.onPasswordDialogResult(
                action,
                modifyPasswordAndPortDialog,
                tPCommonEditTextCombine
            )
        }.show(this.settingActivity.supportFragmentManager, TAG)
    }

    fun bindDeviceInfo() {
        // This is the whole-device path, taken when type is not 1 or no channel is selected. For
        // example, type 1 with channelId 3 skips it and takes the channel path below.
        if (this.deviceForSetting.type != 1 || this.channelId == -1) {
            binding?.modelText?.text =
                this.deviceForSetting.modelWithHWVersion
            binding?.macText?.text = this.deviceForSetting.mac
            // When the IP is non-empty, this branch sets the text but does not change the row's
            // visibility.
            if (this.deviceForSetting.IP.length == 0) {
                TPViewUtils.setVisibility(8, binding?.ipLayout)
            } else {
                binding?.ipText?.text = this.deviceForSetting.IP
            }
            binding?.userNameText?.text = this.deviceForSetting.userName
            // The port row is shown and clickable only when listType is 1; its click reaches
            // onClick, which opens the port dialog.
            if (this.listType == 1) {
                binding?.portLayout?.let {
                    it.visibility = 0
                    it.setOnClickListener(this)
                }
                binding?.portText?.text = this.deviceForSetting.httpPort.toString()
            } else {
                binding?.portLayout?.visibility = 8
            }
            // The TUMS row appears only when all four checks pass, and its item click goes to
            // onItemViewClicked.
            if (this.deviceForSetting
                    .isSupportTUMS && this.deviceForSetting.isSupportTUMSConfig && this.deviceForSetting.isStrictIPCDevice && this.deviceForSetting.isOnline()
            ) {
                TPViewUtils.setVisibility(0, binding?.tumsLayout)
                binding?.tumsItem?.setOnItemViewClickListener(this)
                return
            }
            TPViewUtils.setVisibility(8, binding?.tumsLayout)
            return
        }
        val channelBeanByID = this.deviceForSetting.getChannelBeanByID(
            this.channelId
        )
        // With no matching channel bean, a toast is shown and every view keeps its inflated state.
        if (channelBeanByID == null) {
            this.showToast(this.getString(StringRes.channelNotFoundMessage))
            return
        }
        this.showModel()
        binding?.macText?.text = channelBeanByID.getMac()
        this.showIpAddress()
        // The channel path never shows the port, hideRow or TUMS rows.
        binding?.portLayout?.visibility = 8
        binding?.hideRow?.visibility = 8
        binding?.tumsLayout?.visibility = 8
    }

    fun setPortText(port: String) {
        binding?.portText?.text = port
    }

    /**
     * The title is set before the info rows are filled.
     */
    fun initView() {
        updateTitle()
        bindDeviceInfo()
    }

    public override fun onClick(view: View) {
        TrackProxy.trackClick(view)
        // The port row is the only view in this file registered with this listener.
        if (view.id == IdRes.aboutDevicePortLayout) {
            this.showModifyPasswordDialog()
        }
    }

    public override fun onItemSwitchClicked(settingItemView: SettingItemView) {
    }

    /**
     * Opens the "platform-list" bridge page, passing the device ID, channel ID and list type in
     * the bundle.
     */
    public override fun onItemViewClicked(settingItemView: SettingItemView) {
        if (settingItemView.id == IdRes.aboutDeviceTumsItem) {
            val bundle = Bundle()
            bundle.putString("extra_device_id", this.deviceForSetting.getDevID())
            bundle.putInt("extra_channel_id", this.channelId)
            bundle.putInt("extra_list_type", this.listType)
            openBridgePage("platform-list", bundle)
        }
    }

    public override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        this.initView()
    }

    companion object {
        /**
         * Used as the fragment tag when the port dialog is shown.
         */
        val TAG: String = SettingAboutDeviceFragment::class.java.simpleName
    }
}
