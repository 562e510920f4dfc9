/*
 * Sets a channel's brightness with a stepped seek bar whose labels come from a string array. A
 * touched label is parsed to an int and multiplied by 20, and the result is sent in an async
 * set-channel-mode request along with the current stretch mode. On success the value is stored in
 * SettingManagerContext, and the bar is re-selected from the display config the service returns.
 * That re-selection divides the brightness by 20, so the result must match a label.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding5.FragmentSettingBrightnessDeviceBinding
import app.devicesetting.DevCallback
import com.melsaro.ipc.R.array as ArrayRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingimplmodule.bean.IPCDisplayConfigInfo
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext

class SettingBrightnessDeviceFragment : BaseModifyDeviceSettingInfoFragment<FragmentSettingBrightnessDeviceBinding>() {

    private var channelIndex = 0
    /**
     * This is a default instance until updateBrightnessSelection replaces it with the service's
     * config. That replacement happens in initView, before any touch, so setBrightness reads a
     * loaded stretch mode.
     */
    private var displayConfig = IPCDisplayConfigInfo()
    private var brightnessTextList: ArrayList<String> = arrayListOf()
    override fun initVB(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentSettingBrightnessDeviceBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
    }

    private fun initData() {
        // The list type is used as the channel index. It falls back to -1 when the host activity
        // is not a DeviceSettingModifyActivity.
        channelIndex = (activity as? DeviceSettingModifyActivity)?.getListType() ?: -1
        brightnessTextList =
            ArrayList(resources.getStringArray(ArrayRes.brightnessTextList).toList())
    }

    private fun initView() {
        initTitleBar()
        initSeekBar()
        updateBrightnessSelection()

    }

    fun initTitleBar() {
        titleBar.updateCenterText(getString(StringRes.brightnessSettingTitle))
        titleBar.updateLeftImage(ResourceIds.backIcon) { onBackClicked() }
    }

    override fun needsTitleBar() = false
    private fun onBackClicked() {
        settingActivity.finish()
    }

    //左滑右滑调节亮度
    private fun initSeekBar() {
        binding?.brightnessSeekBar?.apply {
            initData(brightnessTextList)
            // For example, the label "3" sends a brightness of 3 * 20 = 60.
            setResponseOnTouch { index, text ->
                setBrightness(text.toIntSafe() * 20)
            }
        }
    }

    private fun setBrightness(brightness: Int) {
        deviceSettingService.reqSetChannelModeAsync(getMainScope(), deviceForSetting.getCloudDeviceID(), channelIndex, brightness, displayConfig.getStretchMode(), object :DevCallback{
            override fun onResponse(result: DevResponse) {
                // Dismissed before the branch, so the loading shown in onLoading closes on both
                // success and error.
                dismissLoading()
                // An error code of 0 means success. Any other code is turned into a toast message
                // by TPNetworkContext.
                if (result.error == 0) {
                    SettingManagerContext.displayConfigInfo?.setBrightness(brightness)
                    updateBrightnessSelection()
                } else {
                    showToast(TPNetworkContext.getErrorMessage(result.error))
                }
            }

            override fun onLoading() {
                showLoading(null)
            }
        })
    }

    private fun updateBrightnessSelection() {
        displayConfig = deviceSettingService.getIPCDisplayConfig()
        // This reverses the mapping in initSeekBar: 60 / 20 = 3 is looked up as "3". Integer
        // division drops the remainder, so 70 also selects "3". A value with no matching label
        // passes index -1.
        binding?.brightnessSeekBar?.setChecked(brightnessTextList.indexOf((displayConfig.getBrightness() / 20).toString()))
    }
}
