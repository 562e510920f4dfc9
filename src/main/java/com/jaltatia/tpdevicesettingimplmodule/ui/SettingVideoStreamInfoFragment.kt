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

    var isExportFromEdit = false
    var testerIpcList = arrayListOf<Int>()

    private fun onBackClick(view: View) {
        settingActivity.finish()
    }

    private fun onRightTextClick(view: View) {
        // This applies the current settings to every channel in channelList.
        viewModel.applyVideoSettings(applyToAll = true)
    }

    private fun onExtraStorageStateChanged(value: Boolean) {
        if (value) {
            val colorState = viewModel.extraLongStorage.extraLongStorageType
            // Items are locked only while extra long storage is enabled on the main stream
            val isEditingReadonly =
                    !(colorState != 1 && viewModel.extraLongStorage.extraLongStorageType != 2 && viewModel.extraLongStorage.isExtraLongStorageEnabled && viewModel.channelIndex2 == 0)
            // Quality is editable only if the items are unlocked and the bitrate is fixed. Digital
            // quality is editable only if they are unlocked and canEditBitrate is set.
            val showReadonlyBitRateGroup = isEditingReadonly && viewModel.isBitrateFixed()
            val showNextBitrateGroup = isEditingReadonly && viewModel.canEditBitrate()

            // When true, the extra long storage group is hidden and the items below are enabled
            // with their arrows shown. When false, they are disabled.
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

    /**
     * Only a true value refreshes the arrow states, and false is ignored.
     */
    private fun onPrimaryFlagChanged(value: Boolean) {
        if (value) updateNextIconStates()
    }

    private fun onSecondaryFlagChanged(value: Boolean) {
        if (value) updateNextIconStates()
    }

    override fun resetLoadingState() {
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


    private fun applySelectedValue(itemView: SettingItemView, selected: String) {
        var intValue: Int
        var stringValue: String

        if (itemView == binding?.resolutionItem) {
            stringValue = selected
            // Picking "not change" is stored as an empty string. The field still shows the picked
            // label.
            if (getString(StringRes.setting_video_info_not_change) == selected) {
                stringValue = ""
            }
            val resolutionStr = stringValue
            if (isExportFromEdit) {
                viewModel.emptyVideoInfo.resolutionStr = resolutionStr
                viewModel.resolutionField.h(selected)
            } else {
                viewModel.applyVideoSettings(resolution = resolutionStr)
            }
        } else if (itemView == binding?.bitrateTypeItem) {
            // Any label other than CBR or VBR, including "not change", gives an empty type string.
            stringValue = ""
            if (selected == getString(StringRes.setting_video_bitrate_type_cbr)) stringValue = "cbr"
            else if (selected == getString(StringRes.setting_video_bitrate_type_vbr)) stringValue = "vbr"
            val bitrateTypeStr = stringValue
            if (isExportFromEdit) {
                viewModel.emptyVideoInfo.bitrateTypeStr = bitrateTypeStr
                viewModel.bitrateTypeField.h(selected)
            } else {
                viewModel.applyVideoSettings(bitrateType = bitrateTypeStr)
            }
        } else if (itemView == binding?.frameRateItem) {
            val index = viewModel.getFrameRateStrings().indexOf(selected)
            // -1 marks a label missing from frameRateStrings, such as the "not change" option.
            var frameRate = -1
            if (index != -1) frameRate = viewModel.getFrameRateValues()[index]
            if (isExportFromEdit) {
                viewModel.emptyVideoInfo.frameRate = frameRate
                // Stored frame rate values carry a 65536 offset
                viewModel.frameRateField.h(
                    if (frameRate != -1) (frameRate - 65536).toString() else selected
                )
            } else {
                viewModel.applyVideoSettings(frameRate = frameRate)
            }
        } else if (itemView == binding?.qualityItem) {
            // Low maps to 5, normal to 3 and high to 1. Any other label gives -1.
            intValue = -1
            if (selected == getString(StringRes.setting_video_quality_low)) intValue = 5
            else if (selected == getString(StringRes.setting_video_quality_normal)) intValue = 3
            else if (selected == getString(StringRes.setting_video_quality_high)) intValue = 1
            val quality = intValue
            if (isExportFromEdit) {
                viewModel.emptyVideoInfo.quality = quality
                viewModel.qualityField.h(selected)
            } else {
                viewModel.applyVideoSettings(quality = quality)
            }
        } else if (itemView == binding?.digitalQualityItem) {
            val intQuality = selected.toIntSafe()
            if (isExportFromEdit) {
                viewModel.emptyVideoInfo.digitalQuality = intQuality
                viewModel.digitalQualityField.h(selected)
            } else {
                viewModel.applyVideoSettings(digitalQuality = intQuality)
            }
        } else if (itemView == binding?.bitrateItem) {
            val index = viewModel.getBitrateStrings().indexOf(selected)
            var bitrate: Long = -1
            if (index != -1) bitrate = viewModel.getBitrateValues()[index].toLong()
            if (isExportFromEdit) {
                viewModel.emptyVideoInfo.bitrate = bitrate
                // The field keeps the bare number. " Kbps" is added only for display and removed
                // again before the index lookup.
                viewModel.bitrateField.h(if (index != -1) bitrate.toString() else selected)
            } else {
                viewModel.applyVideoSettings(bitrate = bitrate)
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
                viewModel.encodeTypeField.h(selected)
            } else {
                viewModel.applyVideoSettings(encodeType)
            }
        } else if (itemView == binding?.smartCodecItem) {
            // On maps to 1 and off to 0. Any other label, such as "not change", gives -1.
            val smartCodec = if (selected == getString(StringRes.common_on)) {
                1
            } else if (selected == getString(StringRes.common_off)) {
                0
            } else {
                -1
            }
            if (isExportFromEdit) {
                viewModel.emptyVideoInfo.smartCodec = smartCodec
                // The smart codec label is kept in titleField, which is also read when building
                // the picker and the item.
                viewModel.titleField.h(selected)
            } else {
                viewModel.applyVideoSettings(smartCodec = smartCodec)
            }
        }
    }

    private fun showWheelDialog(itemView: SettingItemView) {
        val opts = ArrayList<String>()
        // The "not change" option is only offered when exporting from edit. It sits at index 0 and
        // shifts every real option by one, so each current index is looked up in opts rather than
        // in the source list.
        if (isExportFromEdit) {
            opts.add(getString(StringRes.setting_video_info_not_change))
        }

        val currentIndex: Int
        if (itemView == binding?.resolutionItem) {
            opts.addAll(viewModel.getResolutionStrings())
            currentIndex = opts.indexOf(viewModel.resolutionField.g())
        } else if (itemView == binding?.bitrateTypeItem) {
            opts.addAll(viewModel.getBitrateTypeOptions())
            currentIndex = opts.indexOf(viewModel.bitrateTypeField.g())
        } else if (itemView == binding?.frameRateItem) {
            opts.addAll(viewModel.getFrameRateStrings())
            currentIndex = opts.indexOf(viewModel.frameRateField.g())
        } else if (itemView == binding?.qualityItem) {
            opts.addAll(viewModel.getQualityStrings())
            currentIndex = opts.indexOf(viewModel.qualityField.g())
        } else if (itemView == binding?.digitalQualityItem) {
            opts.addAll(viewModel.getDigitalQualityStrings())
            currentIndex = opts.indexOf(viewModel.digitalQualityField.g())
        } else if (itemView == binding?.bitrateItem) {
            opts.addAll(viewModel.getBitrateStrings())
            // The unit suffix is dropped so the field can match the bare entries in the list.
            currentIndex = opts.indexOf(viewModel.bitrateField.g()?.removeSuffix(" Kbps"))
        } else if (itemView == binding?.encodeTypeItem) {
            opts.addAll(viewModel.getEncodeTypeOptions())
            currentIndex = opts.indexOf(viewModel.encodeTypeField.g())
        } else if (itemView == binding?.smartCodecItem) {
            opts.addAll(viewModel.getSmartCodecOptions())
            currentIndex = opts.indexOf(viewModel.titleField.g())
        } else {
            // An item with no picker of its own starts at the first option.
            currentIndex = 0
        }

        // Only the digital quality picker shows a tip line.
        val tips = if (itemView == binding?.digitalQualityItem) getString(StringRes.setting_video_digital_quality_tips) else ""
        TPSingleWheelDialog.Builder(requireContext())
                .add(ArrayList(opts), false, currentIndex)
                .setTitle(itemView.titleTv.text.toString())
                .setTipsTv(tips)
                .setOnTitleClickListener(object : TPSingleWheelDialog.OnTitleClickListener {
                    override fun onCancelClicked() {}
                    override fun onConfirmClicked(label: String) {
                        applySelectedValue(itemView, label)
                    }
                })
                .build()
                .showFromBottom()
    }

    /**
     * testerIpcList is matched to the active channels by position, and an entry of 1 keeps that
     * channel. It must have at least as many entries as there are active channels, or the lookup
     * below throws. channelList is cleared first so repeated calls do not add duplicates.
     */
    private fun filterActiveChannels() {
        viewModel.channelList.clear()
        val active = ArrayList<ChannelForSetting>()
        val deviceBean = settingManager.getDevice(deviceForSetting.deviceID, listType)
        deviceBean.getChannelList()
                .filter { it.isActive }
                .forEach { active.add(it) }

        active.indices.forEach { i ->
            if (testerIpcList[i] == 1) {
                viewModel.channelList.add(active[i])
            }
        }
    }

    override fun initData() {
        val bundle = settingActivity?.intent?.getBundleExtra("setting_device_bundle")
        // This must be set before the channel filter and before initView, which branch on it.
        isExportFromEdit = bundle?.getBoolean("extra_export_from_edit", false) ?: false
        if (isExportFromEdit) {
            bundle?.getIntegerArrayList("extra_tester_ipc_list")?.let {
                testerIpcList = it
            }
            // Export mode always edits several channels, which also makes "apply to all" appear in
            // the title bar.
            viewModel.setMultiChannel(true)
            filterActiveChannels()
        }
        // 0 is the main stream and 1 the sub stream, and any other value is the third stream. The
        // stream index must be set before the UI state is updated and the settings are requested,
        // so both use it.
        viewModel.channelIndex2 = arguments?.getInt("extra_video_stream_type", 0) ?: 0
        viewModel.updateUiState()
        viewModel.requestVideoSetting(true)
    }

    override fun initView() {
        binding?.viewModel = viewModel
        val titleRes = when (viewModel.channelIndex2) {
            0 -> StringRes.setting_video_main_stream
            1 -> StringRes.setting_video_sub_stream
            else -> StringRes.setting_video_third_stream
        }
        titleBar.updateLeftImage { onBackClick(it) }
                .updateCenterText(getString(titleRes))
                .updateDividerVisibility(View.VISIBLE)

        // "Apply to all" is offered only when several channels are edited.
        if (viewModel.isMultiChannel) {
            titleBar.updateRightText(getString(StringRes.setting_apply_to_all), w.b_2.c(requireContext(), ColorRes.theme_highlight)) {
                onRightTextClick(it)
            }
        }

        binding?.resolutionItem?.setSingleLineWithRightTextStyle(viewModel.resolutionField.g())?.setOnItemViewClickListener(this)
        binding?.bitrateTypeItem?.setSingleLineWithRightTextStyle(viewModel.bitrateTypeField.g())?.setOnItemViewClickListener(this)
        binding?.frameRateItem?.setSingleLineWithRightTextStyle(viewModel.frameRateField.g())?.setOnItemViewClickListener(this)
        // Exactly one of quality and digital quality is shown, depending on whether digital
        // quality is supported.
        binding?.qualityItem?.setSingleLineWithRightTextStyle(viewModel.qualityField.g())?.setOnItemViewClickListener(this)?.setVisibility(
            if (!viewModel.isDigitalQualitySupported()) View.VISIBLE else View.GONE
        )
        binding?.digitalQualityItem?.setSingleLineWithRightTextStyle(viewModel.digitalQualityField.g())?.setOnItemViewClickListener(this)?.setVisibility(
            if (!viewModel.isDigitalQualitySupported()) View.GONE else View.VISIBLE
        )
        binding?.bitrateItem?.setSingleLineWithRightTextStyle(viewModel.bitrateField.g() + " Kbps")?.setOnItemViewClickListener(this)

        // In export mode the activity title bar is hidden and the smart codec switch is replaced
        // by a picker. The picker is shown only for the main stream.
        if (isExportFromEdit) {
            setActivityTitleBarVisible(false)
            binding?.smartCodecSwitchItem?.visibility = View.GONE
            binding?.smartCodecItem?.setSingleLineWithRightTextStyle(viewModel.titleField.g())?.setOnItemViewClickListener(this)?.visibility =
                if (viewModel.channelIndex2 != 0) View.GONE else View.VISIBLE
        } else {
            binding?.smartCodecSwitchItem?.setSingleLineWithSwitchStyle(viewModel.smartCodecOnField.g() == true)?.setOnItemViewClickListener(this)
        }

        binding?.encodeTypeItem?.setSingleLineWithRightTextStyle(viewModel.encodeTypeField.g())?.setOnItemViewClickListener(this)
        // This runs after every item is built, so the arrow and enabled states apply to views that
        // already exist.
        updateNextIconStates()
    }

    private fun updateNextIconStates() {
        binding?.qualityItem?.setNextIvVisibility(viewModel.isBitrateFixed())?.isEnabled = viewModel.isBitrateFixed()
        binding?.digitalQualityItem?.setNextIvVisibility(viewModel.canEditBitrate())?.isEnabled = viewModel.canEditBitrate()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Settings are reloaded whenever another screen returns, whatever the result code.
        resetLoadingState()
    }

    override fun onItemSwitchClicked(itemView: SettingItemView?) {
        // Only the smart codec switch reacts here. Other switch clicks are ignored.
        if (itemView == binding?.smartCodecSwitchItem) {
            viewModel.refreshWithDefaults()
        }
    }

    override fun onItemViewClicked(itemView: SettingItemView?) {
        itemView?.let { showWheelDialog(it) }
    }

    override fun startObserve() {
        super.startObserve()
        // Observers are bound to the view lifecycle, so they stop once the view is destroyed.
        viewModel.getSavingLiveData().h(viewLifecycleOwner, { onExtraStorageStateChanged(it) })
        viewModel.getRefreshingLiveData().h(viewLifecycleOwner, { onPrimaryFlagChanged(it) })
        viewModel.getLoadingLiveData().h(viewLifecycleOwner, { onSecondaryFlagChanged(it) })
    }

    companion object {
    }
}
