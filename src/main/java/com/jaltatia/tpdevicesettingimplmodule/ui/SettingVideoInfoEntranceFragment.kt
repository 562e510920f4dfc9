/*
 * Entry page with main, sub and third stream rows. Tapping a row opens the stream setting page for
 * the current channelId, with the row's stream type in the bundle. initData reads an
 * export-from-edit flag and tester list from the activity's intent, and openVideoStreamSetting
 * forwards them only when the flag is set. On multi-sensor devices initView sets up channel tabs,
 * and the listener keeps channelId in step with the selected tab.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tpdevicesettingimplmodule.R
import com.jaltatia.uifoundation.view.SettingItemView
import app.binding5.VideoInfoEntranceBinding
import devicesetting.viewmodel.SettingBaseViewModel

class SettingVideoInfoEntranceFragment :
    BaseDeviceDetailSettingVMFragment<SettingBaseViewModel, VideoInfoEntranceBinding>(false),
    SettingItemView.OnItemViewClickListener,
    DeviceSettingModifyActivity.ChannelIndexListener {
    /**
     * Both fields are filled only by initData.
     */
    private var exportFromEdit = false
    private var testerIpcList: ArrayList<Int>? = null

    override fun onChannelIndexChanged(channelIndex: Int) {
        // The channel tab selection updates channelId, so the next stream page opens for that
        // channel.
        channelId = channelIndex
    }

    override fun createViewModel(): SettingBaseViewModel =
        ViewModelProvider(this)[SettingBaseViewModel::class.java]

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): VideoInfoEntranceBinding =
        VideoInfoEntranceBinding.inflate(inflater, container, false)

    /**
     * Stream type 0, 1 or 2 goes into the bundle; example: the third stream row sends
     * extra_video_stream_type 2.
     */
    private fun openVideoStreamSetting(streamType: Int) {
        val bundle: Bundle = bundleOf("extra_video_stream_type" to streamType)
        if (exportFromEdit) {
            bundle.putBoolean("extra_export_from_edit", true)
            bundle.putIntegerArrayList("extra_tester_ipc_list", testerIpcList)
        }
        // 4901: id of the video stream setting page
        DeviceSettingModifyActivity.startFromFragmentWithBundle(
            requireActivity(),
            this,
            deviceForSetting.deviceID,
            channelId,
            listType,
            4901,
            bundle
        )
    }

    override fun initData() {
        val bundle: Bundle? = settingActivity?.intent?.getBundleExtra("setting_device_bundle")
        // Comparing with true makes a missing bundle or key read as false.
        exportFromEdit = bundle?.getBoolean("extra_export_from_edit", false) == true
        if (exportFromEdit) {
            testerIpcList = bundle?.getIntegerArrayList("extra_tester_ipc_list")
        }
    }

    override fun initView() {
        if (deviceForSetting.isMultiSensorStrictIPC) {
            settingActivity?.setupChannelTabs()
        }
        titleBar.updateLeftImage { settingActivity.finish() }
            .updateCenterText(getString(R.string.bottom_bar_stream_setting))
            .updateDividerVisibility(View.VISIBLE)
        // Rows are hidden while the device is offline; the third row also needs
        // isSupportThirdStream.
        binding?.mainStreamItem
            ?.setTwoLineWithRightTextStyle("")
            ?.setOnItemViewClickListener(this)
            ?.setVisibility(if (deviceForSetting.isOnline()) View.VISIBLE else View.GONE)
        binding?.subStreamItem
            ?.setTwoLineWithRightTextStyle("")
            ?.setOnItemViewClickListener(this)
            ?.setVisibility(if (deviceForSetting.isOnline()) View.VISIBLE else View.GONE)
        binding?.thirdStreamItem
            ?.setTwoLineWithRightTextStyle("")
            ?.setOnItemViewClickListener(this)
            ?.setVisibility(
                if (deviceForSetting.isOnline() && deviceForSetting.isSupportThirdStream) View.VISIBLE
                else View.GONE
            )
    }

    override fun onItemViewClicked(itemView: SettingItemView?) {
        when (itemView) {
            binding?.mainStreamItem -> openVideoStreamSetting(0)
            binding?.subStreamItem -> openVideoStreamSetting(1)
            binding?.thirdStreamItem -> openVideoStreamSetting(2)
        }
    }

    /**
     * The rows have no switches that need handling, so this is empty.
     */
    override fun onItemSwitchClicked(itemView: SettingItemView?) {}
}
