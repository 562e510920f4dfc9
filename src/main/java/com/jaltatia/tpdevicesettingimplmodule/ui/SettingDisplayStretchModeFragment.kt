/*
 * Shows two mutually exclusive display-mode items and sends the chosen mode to the device. When
 * deviceForSettingRef reports fish-eye support, clicks send fish-eye modes 4 or 5 through
 * reqSetChannelValueAsync, and the selection is read from the device state. Otherwise clicks send
 * stretch modes 1 or 0 through reqSetChannelModeAsync, and the selection is read from the display
 * config's stretchMode. Every successful response ends in updateItemArrows, which re-reads that
 * source and moves the selected mark; errors only show a toast.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.IPCDisplayConfigInfo
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.view.SettingItemView
import databinding.SettingDisplayStretchBinding
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.DisplayDevManagerImp
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes

/**
 * Display stretch mode setting screen. Uses the fish-eye config when the device supports it.
 */
class SettingDisplayStretchModeFragment : BaseModifyDeviceSettingInfoFragment<SettingDisplayStretchBinding>(), SettingItemView.OnItemViewClickListener {

    /**
     * Stays null until updateItemArrows runs its non-fish-eye branch; setStretchMode sends nothing
     * while it is null.
     */
    private var displayConfig: IPCDisplayConfigInfo? = null

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingDisplayStretchBinding {
        return SettingDisplayStretchBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /** Initialize the view with the current display configuration. */
    private fun initView() {
        initTitleBar()
        setupItemViews()
        updateItemArrows()
    }

    /**
     * Evaluated on each access, so a null deviceForSetting falls back to the current device from
     * DeviceSettingManagerImpl every time.
     */
    private val deviceForSettingRef: DeviceForSetting
        get() = deviceForSetting ?: DeviceSettingManagerImpl.getCurrentDeviceSetting()

    private fun initTitleBar() {
        titleBar?.apply {
            updateCenterText(getString(if (deviceForSettingRef.isSupportSetFishEyeConfig) StringRes.fishEyeConfigTitle else StringRes.stretchModeTitle))
            updateLeftImage(ResourceIds.titleBarBack) { settingActivity?.finish() }
        }
    }

    private fun setupItemViews() {
        binding?.stretchItem?.let { setupItemView(it) }
        binding?.fishEyeItem?.let { setupItemView(it) }
    }

    private fun setupItemView(itemView: SettingItemView) {
        itemView.setOnItemViewClickListener(this)
        // Clears the right icon on both items; updateItemArrows runs right after in initView and
        // marks the selected one.
        itemView.updateRightNextIv(0)
        itemView.setEnable(true)
        itemView.setVisibility(View.VISIBLE)
    }

    override fun onItemViewClicked(itemView: SettingItemView?) {
        // Each item maps to one mode per branch. The stretch item sends fish-eye 4 or stretch 1,
        // and the fish-eye item sends fish-eye 5 or stretch 0. This matches updateItemArrows,
        // which marks the fish-eye item for device state 5 or stretchMode 0.
        when (itemView?.getId()) {
            IdRes.stretchModeItem -> if (deviceForSettingRef.isSupportSetFishEyeConfig) {
                setFishEyeMode(4)
            } else {
                setStretchMode(1)
            }
            IdRes.fishEyeModeItem -> if (deviceForSettingRef.isSupportSetFishEyeConfig) {
                setFishEyeMode(5)
            } else {
                setStretchMode(0)
            }
        }
    }

    override fun onItemSwitchClicked(itemView: SettingItemView?) {}

    /** Sets the stretch mode, keeping the current brightness. */
    private fun setStretchMode(mode: Int) {
        // The brightness from the loaded config is sent unchanged with the new mode, so only the
        // mode changes on the device.
        displayConfig?.let { config ->
            DisplayDevManagerImp.reqSetChannelModeAsync(
                getMainScope(), deviceForSettingRef.getCloudDeviceID(), listType,
                config.brightness, mode,
                object : DevCallback {
                    override fun onLoading() {
                        showLoading(null)
                    }

                    override fun onResponse(response: DevResponse) {
                        dismissLoading()
                        if (response.error == 0) {
                            // Writes the new mode into the shared config, if present, before
                            // updateItemArrows re-reads the config from deviceSettingService.
                            SettingManagerContext.displayConfigInfo?.setStretchnMode(mode)
                            updateItemArrows()
                        } else {
                            showToast(TPNetworkContext.getErrorMessage(response.error))
                        }
                    }
                })
        }
    }

    /** Sets the fish-eye display mode. */
    private fun setFishEyeMode(mode: Int) {
        // Passes channelId with the mode; on success no config is written, and the mark follows
        // whatever getDeviceState returns afterwards.
        DisplayDevManagerImp.reqSetChannelValueAsync(
            getMainScope(), deviceForSettingRef.getCloudDeviceID(), listType,
            channelId, mode,
            object : DevCallback {
                override fun onLoading() {
                    showLoading(null)
                }

                override fun onResponse(response: DevResponse) {
                    dismissLoading()
                    if (response.error == 0) {
                        updateItemArrows()
                    } else {
                        showToast(TPNetworkContext.getErrorMessage(response.error))
                    }
                }
            })
    }

    /** Marks the item that matches the current mode. */
    private fun updateItemArrows() {
        // For example, without fish-eye support and with stretchMode 1, isFishEyeMode is false, so
        // the stretch item gets the mark and the fish-eye item is cleared.
        val isFishEyeMode: Boolean
        if (deviceForSettingRef.isSupportSetFishEyeConfig) {
            isFishEyeMode = deviceSettingService.getDeviceState() == 5
        } else {
            displayConfig = deviceSettingService.getIPCDisplayConfig()
            isFishEyeMode = displayConfig?.stretchMode == 0
        }
        // A resource id of 0 clears the icon, so exactly one of the two items carries
        // selectedMark.
        binding?.stretchItem?.updateRightNextIv(if (isFishEyeMode) 0 else ResourceIds.selectedMark)
        binding?.fishEyeItem?.updateRightNextIv(if (isFishEyeMode) ResourceIds.selectedMark else 0)
    }

    companion object {
        private val TAG = SettingDisplayStretchModeFragment::class.java.simpleName
        private val requestTag = "${TAG}_devReqSetDisplayFishEyeConfig"
    }
}
