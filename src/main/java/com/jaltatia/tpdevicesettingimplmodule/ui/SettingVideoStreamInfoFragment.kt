/*
 * Shows and edits one video stream's encoding settings (resolution, bitrate type, frame rate,
 * quality, bitrate, encode type and smart codec) through the fragment's `VideoSettingViewModel`.
 * `initData` reads the launch bundle and stream index, then asks the view model for the settings;
 * `initView` binds each row to a view-model observable and routes row taps to `showWheelDialog`. A
 * confirmed choice goes through `applySelectedValue`, which turns the label into a value. In
 * export-from-edit mode that value is staged in `emptyVideoInfo`; otherwise it is saved at once.
 * Observers on the view model's `saving`, `refreshing` and `loading` flags re-run the row
 * enable/disable logic whenever a flag turns true.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.binding5.SettingVideoStreamInfoBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.uifoundation.wheelpicker.TPSingleWheelDialog
import devicesetting.viewmodel.VideoSettingViewModel

class SettingVideoStreamInfoFragment : BaseDeviceDetailSettingVMFragment<VideoSettingViewModel, SettingVideoStreamInfoBinding>(true), SettingItemView.OnItemViewClickListener {

    /**
     * Set from the activity bundle in `initData`. When true, edits are staged for several channels
     * and not saved one by one.
     */
    var isExportFromEdit = false
    /**
     * Per-active-channel markers from the launch bundle, matched by position;
     * `filterActiveChannels` keeps a channel only where the entry is 1.
     */
    var testerIpcList = arrayListOf<Int>()

    private fun onBackClick(view: View) {
        settingActivity.finish()
    }

    /**
     * Sends `flag = true` to `saveVideoInfo`. This handler is wired to the "apply to all" title
     * button, which exists only in multi-channel mode.
     */
    private fun onRightTextClick(view: View) {
        viewModel.saveVideoInfo(flag = true)
    }

    /**
     * Runs when `saving` turns true. When the computed flag is true, the extra-long-storage group
     * is hidden and the picker rows are enabled with their arrows. Otherwise the group is shown
     * and the rows are disabled.
     */
    private fun onExtraStorageStateChanged(value: Boolean) {
        if (value) {
            val colorState = viewModel.extraLongStorage.extraLongStorageType
            // Items are locked only while extra long storage is enabled on the main stream
            val isEditingReadonly =
                    !(colorState != 1 && viewModel.extraLongStorage.extraLongStorageType != 2 && viewModel.extraLongStorage.isExtraLongStorageEnabled && viewModel.channelIndex3 == 0)
            // The two quality rows also need their own bitrate condition, matching
            // `updateNextIconStates`.
            val showReadonlyBitRateGroup = isEditingReadonly && viewModel.isBitrateFixed()
            val showNextBitrateGroup = isEditingReadonly && viewModel.canEditBitrate()

            binding?.extraLongStorageGroup?.visibility = if (isEditingReadonly) View.GONE else View.VISIBLE
            binding?.resolutionItem?.setNextIvVisibility(isEditingReadonly)?.isEnabled = isEditingReadonly
            binding?.frameRateItem?.setNextIvVisibility(isEditingReadonly)?.isEnabled = isEditingReadonly
            binding?.bitrateTypeItem?.setNextIvVisibility(isEditingReadonly)?.isEnabled = isEditingReadonly

            binding?.qualityItem?.setNextIvVisibility(showReadonlyBitRateGroup)?.isEnabled = showReadonlyBitRateGroup
            binding?.digitalQualityItem?.setNextIvVisibility(showNextBitrateGroup)?.isEnabled = showNextBitrateGroup

            binding?.bitrateItem?.setNextIvVisibility(isEditingReadonly)?.isEnabled = isEditingReadonly
            binding?.smartCodecSwitchItem?.setSwitchEnable(isEditingReadonly)
            binding?.encodeTypeItem?.setNextIvVisibility(isEditingReadonly)?.isEnabled = isEditingReadonly
            binding?.smartCodecItem?.setNextIvVisibility(isEditingReadonly)?.isEnabled = isEditingReadonly
        }
    }

    private fun onPrimaryFlagChanged(value: Boolean) {
        if (value) updateNextIconStates()
    }

    private fun onSecondaryFlagChanged(value: Boolean) {
        if (value) updateNextIconStates()
    }

    /**
     * Also called after any activity result. It passes `false`, unlike the `true` used for the
     * first load in `initData`.
     */
    override fun refreshData() {
        viewModel.requestVideoSetting(false)
    }

    override fun initVB(inflater: LayoutInflater, parent: ViewGroup?): SettingVideoStreamInfoBinding {
        return SettingVideoStreamInfoBinding.inflate(inflater, parent, false)
    }

    override fun createViewModel(): VideoSettingViewModel {
        return ViewModelProvider(this).get(VideoSettingViewModel::class.java)
    }

    override fun needsTitleBar(): Boolean {
        return !isExportFromEdit
    }


    /**
     * Turns a wheel label back into the value the view model expects. Each row has its own
     * mapping, and a label that matches nothing becomes "" or -1. In export mode the value goes to
     * `emptyVideoInfo` and the shown label to the row's observable. Otherwise `saveVideoInfo` is
     * called with only that field.
     */
    private fun applySelectedValue(itemView: SettingItemView, selected: String) {
        var intValue: Int
        var stringValue: String

        if (itemView == binding?.resolutionItem) {
            stringValue = selected
            // The "not change" label exists only in export mode and is stored as an empty
            // resolution string.
            if (getString(StringRes.setting_video_info_not_change) == selected) {
                stringValue = ""
            }
            val resolutionStr = stringValue
            if (isExportFromEdit) {
                viewModel.emptyVideoInfo.resolutionStr = resolutionStr
                viewModel.resolution.set(selected)
            } else {
                viewModel.saveVideoInfo(resolutionStr = resolutionStr)
            }
        } else if (itemView == binding?.bitrateTypeItem) {
            stringValue = ""
            // Only the cbr and vbr labels map to a type; "not change" leaves the type empty.
            if (selected == getString(StringRes.setting_video_bitrate_type_cbr)) stringValue = "cbr"
            else if (selected == getString(StringRes.setting_video_bitrate_type_vbr)) stringValue = "vbr"
            val bitrateTypeStr = stringValue
            if (isExportFromEdit) {
                viewModel.emptyVideoInfo.bitrateTypeStr = bitrateTypeStr
                viewModel.bitrateType.set(selected)
            } else {
                viewModel.saveVideoInfo(bitrateTypeStr = bitrateTypeStr)
            }
        } else if (itemView == binding?.frameRateItem) {
            // Labels and values are parallel lists, so the label's position picks the raw value;
            // "not change" gives index -1 and frame rate -1.
            val index = viewModel.getFrameRateStrings().indexOf(selected)
            var frameRate = -1
            if (index != -1) frameRate = viewModel.getFrameRateValues()[index]
            if (isExportFromEdit) {
                viewModel.emptyVideoInfo.frameRate = frameRate
                // Stored frame rate values carry a 65536 offset
                viewModel.frameRate.set(
                    if (frameRate != -1) (frameRate - 65536).toString() else selected
                )
            } else {
                viewModel.saveVideoInfo(frameRate = frameRate)
            }
        } else if (itemView == binding?.qualityItem) {
            intValue = -1
            // Low, normal and high map to 5, 3 and 1, so a smaller number means a higher setting;
            // any other label gives -1.
            if (selected == getString(StringRes.setting_video_quality_low)) intValue = 5
            else if (selected == getString(StringRes.setting_video_quality_normal)) intValue = 3
            else if (selected == getString(StringRes.setting_video_quality_high)) intValue = 1
            val quality = intValue
            if (isExportFromEdit) {
                viewModel.emptyVideoInfo.quality = quality
                viewModel.quality.set(selected)
            } else {
                viewModel.saveVideoInfo(quality = quality)
            }
        } else if (itemView == binding?.digitalQualityItem) {
            val intQuality = selected.toIntSafe()
            if (isExportFromEdit) {
                viewModel.emptyVideoInfo.digitalQuality = intQuality
                viewModel.digitalQuality.set(selected)
            } else {
                viewModel.saveVideoInfo(digitalQuality = intQuality)
            }
        } else if (itemView == binding?.bitrateItem) {
            // Same parallel-list lookup as for frame rate. The observable gets the bare number,
            // without the " Kbps" unit that `initView` appends.
            val index = viewModel.getBitrateStrings().indexOf(selected)
            var bitrate: Long = -1
            if (index != -1) bitrate = viewModel.getBitrateValues()[index].toLong()
            if (isExportFromEdit) {
                viewModel.emptyVideoInfo.bitrate = bitrate
                viewModel.bitrate.set(if (index != -1) bitrate.toString() else selected)
            } else {
                viewModel.saveVideoInfo(bitrate = bitrate)
            }
        } else if (itemView == binding?.encodeTypeItem) {
            intValue = -1
            if (selected == getString(StringRes.setting_video_encode_type_1)) {
                intValue = 1
            } else if (selected == getString(StringRes.setting_video_encode_type_2)) {
                intValue = 2
            }
            val encodeType = intValue
            if (isExportFromEdit) {
                viewModel.emptyVideoInfo.encodeType = encodeType
                viewModel.encodeType.set(selected)
            } else {
                viewModel.saveVideoInfo(encodeType)
            }
        } else if (itemView == binding?.smartCodecItem) {
            // On gives 1, off gives 0, and "not change" gives -1. The label is kept in
            // `viewModel.title`, which is also what `initView` and the dialog read for this row.
            val smartCodec = if (selected == getString(StringRes.common_on)) {
                1
            } else if (selected == getString(StringRes.common_off)) {
                0
            } else {
                -1
            }
            if (isExportFromEdit) {
                viewModel.emptyVideoInfo.smartCodec = smartCodec
                viewModel.title.set(selected)
            } else {
                viewModel.saveVideoInfo(smartCodec = smartCodec)
            }
        }
    }

    /**
     * Builds the wheel options for the tapped row and preselects the row's current label. In
     * export mode "not change" is prepended at index 0, so every real option sits one position
     * later. If the current label is not in the list, `indexOf` gives -1.
     */
    private fun showWheelDialog(itemView: SettingItemView) {
        val opts = ArrayList<String>()
        if (isExportFromEdit) {
            opts.add(getString(StringRes.setting_video_info_not_change))
        }

        val currentIndex: Int
        if (itemView == binding?.resolutionItem) {
            opts.addAll(viewModel.getResolutionStrings())
            currentIndex = opts.indexOf(viewModel.resolution.get())
        } else if (itemView == binding?.bitrateTypeItem) {
            opts.addAll(viewModel.getBitrateTypeOptions())
            currentIndex = opts.indexOf(viewModel.bitrateType.get())
        } else if (itemView == binding?.frameRateItem) {
            opts.addAll(viewModel.getFrameRateStrings())
            currentIndex = opts.indexOf(viewModel.frameRate.get())
        } else if (itemView == binding?.qualityItem) {
            opts.addAll(viewModel.getQualityStrings())
            currentIndex = opts.indexOf(viewModel.quality.get())
        } else if (itemView == binding?.digitalQualityItem) {
            opts.addAll(viewModel.getDigitalQualityStrings())
            currentIndex = opts.indexOf(viewModel.digitalQuality.get())
        } else if (itemView == binding?.bitrateItem) {
            opts.addAll(viewModel.getBitrateStrings())
            // The stored text may end in " Kbps", so the suffix is removed before lookup. For
            // example, "2048 Kbps" is looked up as "2048".
            currentIndex = opts.indexOf(viewModel.bitrate.get()?.removeSuffix(" Kbps"))
        } else if (itemView == binding?.encodeTypeItem) {
            opts.addAll(viewModel.getEncodeTypeOptions())
            currentIndex = opts.indexOf(viewModel.encodeType.get())
        } else if (itemView == binding?.smartCodecItem) {
            opts.addAll(viewModel.getSmartCodecOptions())
            currentIndex = opts.indexOf(viewModel.title.get())
        } else {
            currentIndex = 0
        }

        // Only the digital quality row shows an explanatory tip under the wheel.
        val tips = if (itemView == binding?.digitalQualityItem) getString(StringRes.setting_video_digital_quality_tips) else ""
        TPSingleWheelDialog.Builder(requireContext())
                .add(ArrayList(opts), false, currentIndex)
                .setTitle(itemView.titleTv.text.toString())
                .setTipsTv(tips)
                .setOnTitleClickListener(object : TPSingleWheelDialog.OnTitleClickListener {
                    override fun onCancelClicked() {}
                    // Confirmation passes the chosen label back with the same row, so
                    // `applySelectedValue` can use the same mapping that built the options.
                    override fun onConfirmClicked(label: String) {
                        applySelectedValue(itemView, label)
                    }
                })
                .build()
                .showFromBottom()
    }

    /**
     * Rebuilds `viewModel.channelList` from the device's active channels, in order. Active channel
     * i is kept when `testerIpcList[i]` is 1, so the list must have at least as many entries as
     * there are active channels.
     */
    private fun filterActiveChannels() {
        viewModel.channelList.clear()
        val active = ArrayList<ChannelForSetting>()
        val deviceBean = app.devicesetting.DeviceSettingManagerImpl.getDeviceById(deviceForSetting.deviceID, listType)
        deviceBean.channelList
                .filter { it.isActive() }
                .forEach { active.add(it) }

        active.indices.forEach { i ->
            if (testerIpcList[i] == 1) {
                viewModel.channelList.add(active[i])
            }
        }
    }

    override fun initData() {
        // Export mode and the channel filter come from the host activity's bundle. The stream
        // index comes from the fragment arguments and defaults to 0.
        val bundle = settingActivity?.intent?.getBundleExtra("setting_device_bundle")
        isExportFromEdit = bundle?.getBoolean("extra_export_from_edit", false) ?: false
        if (isExportFromEdit) {
            bundle?.getIntegerArrayList("extra_tester_ipc_list")?.let {
                testerIpcList = it
            }
            // Multi-channel mode is what makes `initView` add the "apply to all" button. Channels
            // are filtered only after `testerIpcList` has been loaded.
            viewModel.multiChannel = true
            filterActiveChannels()
        }
        // The stream index must be set before `updateUiState` and the request, and before
        // `initView` picks the title from it.
        viewModel.channelIndex3 = arguments?.getInt("extra_video_stream_type", 0) ?: 0
        viewModel.updateUiState()
        viewModel.requestVideoSetting(true)
    }

    override fun initView() {
        binding?.viewModel = viewModel
        // Index 0 is the main stream and 1 the sub stream; any other value uses the third-stream
        // title.
        val titleRes = when (viewModel.channelIndex3) {
            0 -> StringRes.setting_video_main_stream
            1 -> StringRes.setting_video_sub_stream
            else -> StringRes.setting_video_third_stream
        }
        titleBar.updateLeftImage { onBackClick(it) }
                .updateCenterText(getString(titleRes))
                .updateDividerVisibility(View.VISIBLE)

        if (viewModel.multiChannel) {
            titleBar.updateRightText(getString(StringRes.setting_apply_to_all), androidx.core.content.ContextCompat.getColor(requireContext(), ColorRes.theme_highlight)) {
                onRightTextClick(it)
            }
        }

        binding?.resolutionItem?.setSingleLineWithRightTextStyle(viewModel.resolution.get())?.setOnItemViewClickListener(this)
        binding?.bitrateTypeItem?.setSingleLineWithRightTextStyle(viewModel.bitrateType.get())?.setOnItemViewClickListener(this)
        binding?.frameRateItem?.setSingleLineWithRightTextStyle(viewModel.frameRate.get())?.setOnItemViewClickListener(this)
        // The quality and digital quality rows are mutually exclusive. Exactly one is visible,
        // depending on `isDigitalQualitySupported()`.
        binding?.qualityItem?.setSingleLineWithRightTextStyle(viewModel.quality.get())?.setOnItemViewClickListener(this)?.setVisibility(
            if (!viewModel.isDigitalQualitySupported()) View.VISIBLE else View.GONE
        )
        binding?.digitalQualityItem?.setSingleLineWithRightTextStyle(viewModel.digitalQuality.get())?.setOnItemViewClickListener(this)?.setVisibility(
            if (!viewModel.isDigitalQualitySupported()) View.GONE else View.VISIBLE
        )
        binding?.bitrateItem?.setSingleLineWithRightTextStyle(viewModel.bitrate.get() + " Kbps")?.setOnItemViewClickListener(this)

        // In export mode the on/off switch is replaced by a picker row so that "not change" can be
        // offered. That row is shown only on the main stream (index 0).
        if (isExportFromEdit) {
            setActivityTitleBarVisible(false)
            binding?.smartCodecSwitchItem?.visibility = View.GONE
            binding?.smartCodecItem?.setSingleLineWithRightTextStyle(viewModel.title.get())?.setOnItemViewClickListener(this)?.visibility =
                if (viewModel.channelIndex3 != 0) View.GONE else View.VISIBLE
        } else {
            // Outside export mode the switch starts from `smartCodecOn`. Toggling it is handled in
            // `onItemSwitchClicked`, not through the wheel dialog.
            binding?.smartCodecSwitchItem?.setSingleLineWithSwitchStyle(viewModel.smartCodecOn.get() == true)?.setOnItemViewClickListener(this)
        }

        binding?.encodeTypeItem?.setSingleLineWithRightTextStyle(viewModel.encodeType.get())?.setOnItemViewClickListener(this)
        // Applies the bitrate-dependent enable state once at setup. The `refreshing` and `loading`
        // observers apply it again later.
        updateNextIconStates()
    }

    /**
     * Quality is editable only when `isBitrateFixed()` is true, and digital quality only when
     * `canEditBitrate()` is true. The arrow icon and the enabled state follow the same flag.
     */
    private fun updateNextIconStates() {
        binding?.qualityItem?.setNextIvVisibility(viewModel.isBitrateFixed())?.isEnabled = viewModel.isBitrateFixed()
        binding?.digitalQualityItem?.setNextIvVisibility(viewModel.canEditBitrate())?.isEnabled = viewModel.canEditBitrate()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        refreshData()
    }

    /**
     * Only the smart codec switch reacts, by asking the view model to refresh with defaults.
     */
    override fun onItemSwitchClicked(itemView: SettingItemView?) {
        if (itemView == binding?.smartCodecSwitchItem) {
            viewModel.refreshWithDefaults()
        }
    }

    /**
     * Every row with a listener opens the wheel; `showWheelDialog` decides which options apply to
     * it.
     */
    override fun onItemViewClicked(itemView: SettingItemView?) {
        itemView?.let { showWheelDialog(it) }
    }

    /**
     * Observers are tied to the view lifecycle, so they stop when the view is destroyed. Each
     * handler acts only when its flag becomes true.
     */
    override fun startObserve() {
        super.startObserve()
        viewModel.saving.observe(viewLifecycleOwner, { onExtraStorageStateChanged(it) })
        viewModel.refreshing.observe(viewLifecycleOwner, { onPrimaryFlagChanged(it) })
        viewModel.loading.observe(viewLifecycleOwner, { onSecondaryFlagChanged(it) })
    }

    companion object {
    }
}
