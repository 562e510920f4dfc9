/*
 * Drives the night vision settings screen for one device's lamp. It reads lamp capability and lamp
 * state from LampSettingViewModel, shows or hides each mode row and setting item to match, and
 * sends the user's choices back through view-model setters. initData asks the view model to
 * refresh, refreshSuccess re-runs initView, and the other LiveData observers redraw only the items
 * their data touches. Clicks call setters directly, open dialogs whose callbacks call setters, or
 * start DeviceSettingModifyActivity with a page type; any return from that page reloads capability
 * and redraws everything. modeSelectedIvs is shared between setupNightVisionModes, which fills it,
 * and refreshModeSelectedIvs, which reads it, so it must be filled first.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Intent
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import app.binding5.FragmentNightVisionBinding
import app.filter.codes.LampSettings
import devicesetting.R
import app.toast.TimeSelectDialog
import app.track.TrackProxy
import app.utils.showPirDetectTips
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tplibcomm.bean.LampCapabilityBean
import com.jaltatia.tplibcomm.ui.dialog.SettingSelectDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.uifoundation.wheelpicker.TPMultiWheelDialog
import com.jaltatia.util.TPViewUtils
import devicesetting.viewmodel.LampSettingViewModel
import java.util.Locale

/**
 * Acts as the click listener for the mode layouts, for every SettingItemView row, and for channel
 * changes reported by DeviceSettingModifyActivity.
 */
class SettingNightVisionModeFragment : BaseDeviceDetailSettingVMFragment<LampSettingViewModel, FragmentNightVisionBinding>(false), View.OnClickListener,
    SettingItemView.OnItemViewClickListener, DeviceSettingModifyActivity.ChannelIndexListener {

    /**
     * Maps a night vision mode number (0, 1 or 2) to the check mark of that mode's row. Only
     * supported modes have an entry, so check marks of hidden rows are never toggled.
     */
    private val modeSelectedIvs: SparseArray<ImageView?> = SparseArray()

    override fun initData() {
        // Hosted outside DeviceSettingModifyActivity, the view model keeps the device it was
        // given and listType is -1.
        settingActivity = (activity as? DeviceSettingModifyActivity)
        settingActivity?.let {
            // The host activity supplies the device selection and list type before the first
            // refresh.
            viewModel.selectedDeviceId = it.mLastRequestTime
            listType = it.listType
        } ?: run {
            listType = -1
        }
        // The result comes back through refreshSuccess, which rebuilds the screen via initView.
        viewModel.refresh()
    }

    /**
     * Can run several times, once per true value from refreshSuccess. It clears modeSelectedIvs
     * first so entries left from an earlier capability set don't survive the rebuild.
     */
    override fun initView() {
        if (getDeviceForSetting().isMultiSensorStrictIPC) {
            // Channel tabs are requested only for multi-sensor devices; a tab change reaches
            // onChannelIndexChanged.
            settingActivity?.setupChannelTabs()
        }
        modeSelectedIvs.clear()
        setupTitleBar()
        setupNightVisionModes()
        refreshAllItems()
        hideTrailingView()
    }

    override fun startObserve() {
        super.startObserve()
        // Each LiveData is bound to the view lifecycle, so callbacks stop once the view is
        // destroyed and binding is no longer touched.
        viewModel.refreshSuccess.observe(viewLifecycleOwner, ::onInitViewFlagChanged)
        viewModel.onlineStatus.observe(viewLifecycleOwner, ::onWorkNextTimeFlagChanged)
        // Any emission redraws every item that depends on nightVisionMode, whatever the Boolean
        // carries.
        viewModel.infraredSwitchResult.observe(viewLifecycleOwner, ::onFullRefreshRequested)
        viewModel.whiteSwitchResult.observe(viewLifecycleOwner, ::onFullColorItemRefreshRequested)
        viewModel.exposureSuccess.observe(viewLifecycleOwner, ::onSwitchModeFlagChanged)
        viewModel.lampStatus.observe(viewLifecycleOwner, ::onNightVisionStateChanged)
    }

    override fun onItemViewClicked(settingItemView: SettingItemView?) {
        when (settingItemView?.id) {
            // The numbers passed to openSettingPage pick which page DeviceSettingModifyActivity
            // opens.
            R.id.switch_mode_item -> openSettingPage(19)
            R.id.night_vision_switch_item -> openSettingPage(1801)
            R.id.mode_item_0 -> showLampStatusChooser(0)
            // The schedule item edits the plan times with type 1, and the overexposure item edits
            // the schedule times with type 0. The type decides how TimeRangeConfirmListener
            // validates the range.
            R.id.schedule_time_item -> showTimePicker(viewModel.planStartTime, viewModel.planEndTime, 1)
            R.id.overexposure_item -> showTimePicker(viewModel.scheduleStartTime, viewModel.scheduleEndTime, 0)
            R.id.mode_item_1 -> showLampStatusChooser(1)
            R.id.mode_item_2 -> showLampStatusChooser(2)
            R.id.smart_wtl_value_item -> openSettingPage(1802)
        }
    }

    /**
     * Ignores the request and result codes: returning from any sub page reloads capability and
     * redraws every item.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.refreshLampCapability()
        refreshAllItems()
    }

    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
        // Night vision modes: 0 infrared, 1 smart white light, 2 white light
        when (v?.id) {
            R.id.night_vision_inf_layout -> viewModel.setOverexposure(0)
            R.id.night_vision_wtl_layout -> viewModel.setOverexposure(2)
            R.id.night_vision_smart_wtl_layout -> viewModel.setOverexposure(1)
            // Only this row opens a dialog; the three layouts above change the mode immediately.
            R.id.full_color_people_item -> showModeDialog()
        }
    }

    override fun onItemSwitchClicked(settingItemView: SettingItemView?) {
    }

    private fun onInitViewFlagChanged(needUpdate: Boolean) {
        if (needUpdate) {
            initView()
        }
    }

    private fun onWorkNextTimeFlagChanged(showWorkNextTimeFlag: Boolean) {
        if (showWorkNextTimeFlag) {
            activity?.supportFragmentManager?.let {
                // The tag lets the fragment manager tell this dialog apart from the other dialogs
                // shown here. Nothing is shown while the fragment has no activity.
                showPirDetectTips(it, workNextTimeDialogTag, true, null)
            }
        }
    }

    /**
     * Redraws everything derived from the current mode. updateModeTitle comes last because it
     * reads the visibility the other updates just set.
     */
    private fun onFullRefreshRequested(needUpdate: Boolean) {
        refreshModeSelectedIvs()
        updateLampStatusItems()
        updateFullColorPeopleItem()
        updateSmartWtlValueItem()
        updateSmartWhiteLampItem()
        updateModeTitle()
    }

    private fun onFullColorItemRefreshRequested(needUpdate: Boolean) {
        updateFullColorPeopleItem()
    }

    private fun onSwitchModeFlagChanged(needUpdate: Boolean) {
        if (needUpdate) {
            updateScheduleTimeItem()
        }
    }

    /**
     * Only whether each field is non-null is checked, never its value. For example, if only
     * isNeedInitWtlLevelItem is set, only the light intensity row is redrawn.
     */
    private fun onNightVisionStateChanged(lampStatusItems: LampSettingViewModel.NeedInitLampStatus) {
        if (lampStatusItems.isNeedInitLampTimeItem != null) {
            updateNightVisionSwitchItem()
        }
        if (lampStatusItems.isNeedInitLampStatusItem != null) {
            updateLampStatusItems()
        }
        if (lampStatusItems.isNeedInitWtlLevelItem != null) {
            updateSmartWtlValueItem()
        }
        if (lampStatusItems.isNeedInitPreventInfraredOverexposureItem != null) {
            updateSmartWhiteLampItem()
        }
    }

    private fun setupTitleBar() {
        titleBar?.let {
            it.updateCenterText(getString(R.string.setting_night_vision_mode))
            // The back arrow finishes the host activity. When the host is not
            // DeviceSettingModifyActivity, settingActivity is null and the arrow does nothing.
            it.updateLeftImage(R.drawable.common_back_dark_ic) { _ ->
                settingActivity?.finish()
            }
        }
    }

    override fun needsTitleBar(): Boolean = false

    override fun initVB(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): FragmentNightVisionBinding =
        FragmentNightVisionBinding.inflate(layoutInflater, viewGroup, false)

    /**
     * ViewModelProvider(this) scopes the view model to this fragment, so it is not shared with
     * other fragments of the same activity.
     */
    override fun createViewModel(): LampSettingViewModel = ViewModelProvider(this).get(LampSettingViewModel::class.java)

    private fun setupNightVisionModes() {
        val binding = binding ?: return
        // && binds tighter than ||, so the section hides when no mode is supported or when the
        // device has only a single lamp. For example, a device with infrared support that reports
        // isOnlySupportSingleLamp still hides it.
        if (!getLampCapability().isSupportInfNightVision() && !getLampCapability().isSupportMdNightVision() && !getLampCapability().isSupportWtlNightVision() || getLampCapability().isOnlySupportSingleLamp()) {
            hideNightVisionModes()
            return
        }
        // Each supported mode is registered under its mode number (0 infrared, 1 smart white
        // light, 2 white light) and made visible; each unsupported mode is unregistered and
        // hidden.
        setModeLayoutSupported(
            getLampCapability().isSupportInfNightVision(),
            0,
            binding.nightVisionInfLayout,
            binding.nightVisionInfSelectedIv
        )
        setModeLayoutSupported(
            getLampCapability().isSupportMdNightVision(),
            1,
            binding.nightVisionSmartWtlLayout,
            binding.nightVisionSmartWtlSelectedIv
        )
        setModeLayoutSupported(
            getLampCapability().isSupportWtlNightVision(),
            2,
            binding.nightVisionWtlLayout,
            binding.nightVisionWtlSelectedIv
        )
        // Listeners are attached even to rows that were just hidden; a GONE view receives no
        // clicks, so this is harmless.
        TPViewUtils.setOnClickListenerTo(
            this,
            binding.nightVisionInfLayout,
            binding.nightVisionWtlLayout,
            binding.nightVisionSmartWtlLayout,
            binding.fullColorPeopleItem
        )
        showNightVisionModes()
        // Runs after registration so the check mark matches the mode already reported by the
        // device.
        refreshModeSelectedIvs()
    }

    private fun showNightVisionModes() {
        TPViewUtils.setVisibility(
            View.VISIBLE,
            binding?.nightVisionTitle,
            binding?.nightVisionSection
        )
    }

    /**
     * Keeps visibility and map membership in step, so a hidden row never gets its check mark
     * toggled.
     */
    private fun setModeLayoutSupported(
        supported: Boolean,
        mode: Int,
        modeLayout: RelativeLayout,
        modeSelectedIv: ImageView
    ) {
        if (supported) {
            modeSelectedIvs.put(mode, modeSelectedIv)
            TPViewUtils.setVisibility(View.VISIBLE, modeLayout)
        } else {
            modeSelectedIvs.remove(mode)
            TPViewUtils.setVisibility(View.GONE, modeLayout)
        }
    }

    private fun hideNightVisionModes() {
        TPViewUtils.setVisibility(
            View.GONE,
            binding?.nightVisionTitle,
            binding?.nightVisionSection
        )
    }

    /**
     * Shows the check mark only on the row whose key equals lampInfo.nightVisionMode. For example,
     * with keys {0, 2} and mode 1, both check marks are hidden.
     */
    private fun refreshModeSelectedIvs() {
        for (i in 0 until modeSelectedIvs.size()) {
            val mode = modeSelectedIvs.keyAt(i)
            val selectedIv = modeSelectedIvs.valueAt(i)
            TPViewUtils.setVisibility(
                if (mode == viewModel.lampInfo.nightVisionMode) View.VISIBLE else View.GONE,
                selectedIv
            )
        }
    }

    private fun hideTrailingView() {
        TPViewUtils.setVisibility(View.GONE, binding?.floodlingOperatingTimeDivider)
    }

    /**
     * The item updates come first and updateModeTitle last, since the group header's visibility is
     * computed from the items' visibility.
     */
    private fun refreshAllItems() {
        updateWhiteLampItem()
        updateScheduleTimeItem()
        updateLampStatusItems()
        updateNightVisionSwitchItem()
        updateFullColorPeopleItem()
        updateSmartWtlValueItem()
        updateSmartWhiteLampItem()
        updateModeTitle()
    }

    private fun updateWhiteLampItem() {
        val binding = binding ?: return
        binding.switchModeItem
            .setSingleLineWithRightTextStyle(viewModel.switchModeText)
            .setOnItemViewClickListener(this)
        // The row and its divider are hidden together when viewModel.isNvrOrDoorbell is true.
        TPViewUtils.setVisibility(
            if (viewModel.isNvrOrDoorbell) View.GONE else View.VISIBLE,
            binding.switchModeItem,
            binding.switchModeDivider
        )
    }

    private fun updateNightVisionSwitchItem() {
        val binding = binding
        binding?.nightVisionSwitchItem
            ?.apply {
                setSingleLineWithRightTextStyle(viewModel.planTimeText)
                setOnItemViewClickListener(this@SettingNightVisionModeFragment)
                // Visibility follows isWhiteLampAvailable on every redraw, so it also updates when
                // lampStatus reports a change.
                visibility = if (viewModel.isWhiteLampAvailable) View.VISIBLE else View.GONE
            }
    }

    private fun updateSmartWtlValueItem() {
        // With smart white lamp support and smartWtl other than 2, the level is shown as text (1
        // gives the middle text). Otherwise the stored intensity level for this device, channel
        // and list type is shown as a number.
        val currentIntensityText: String = if (getLampCapability().isSupportSmartWhiteLamp() && viewModel.lampInfo.smartWtl != 2) {
            getLightIntensityText(viewModel.lampInfo.smartWtl)
        } else {
            LampSettings.getIntensityLevel(getDeviceForSetting().getCloudDeviceID(), channelId, listType).toString()
        }
        // Each setter returns the item, so the chain ends by assigning visibility on that same
        // row.
        binding?.smartWtlValueItem
            ?.setOnItemViewClickListener(this)
            ?.setSingleLineWithRightTextStyle(currentIntensityText)
            ?.visibility = if (canShowWhiteLampSwitch()) View.VISIBLE else View.GONE
    }

    private fun updateSmartWhiteLampItem() {
        binding?.overexposureItem
            ?.setSingleLineWithRightTextStyle(viewModel.overexposureText)
            ?.setOnItemViewClickListener(this)
            ?.visibility = if (viewModel.isExposureControlSupported) View.VISIBLE else View.GONE
    }

    private fun updateScheduleTimeItem() {
        val binding = binding
        binding?.scheduleTimeItem
            ?.apply {
                setSingleLineWithRightTextStyle(viewModel.scheduleTimeText)
                setOnItemViewClickListener(this@SettingNightVisionModeFragment)
                // Shown only when switchMode is 2 and the device is not an NVR or doorbell; with
                // switchMode 0 it stays hidden.
                visibility = if (viewModel.lampInfo.switchMode == 2 && !viewModel.isNvrOrDoorbell) View.VISIBLE else View.GONE
            }
    }

    private fun updateLampStatusItems() {
        val binding = binding ?: return
        if (viewModel.isNvrOrDoorbell) {
            // On these devices none of the lamp status rows apply, so all three are hidden and
            // nothing else is set.
            TPViewUtils.setVisibility(View.GONE, binding.modeItem0, binding.modeItem1, binding.modeItem2)
            return
        }
        binding.modeItem0
            .apply {
                setSingleLineWithRightTextStyle(
                    getLampStatusText(viewModel.getLampType(0))
                )
                setOnItemViewClickListener(this@SettingNightVisionModeFragment)
                // With switchMode 1 the row shows the auto text, loses its arrow and stops taking
                // clicks.
                setRightNextIvVisible(viewModel.lampInfo.switchMode != 1)
                visibility =
                    if (viewModel.isSwitchable) View.VISIBLE else View.GONE
                isClickable = viewModel.lampInfo.switchMode != 1
            }

        binding.modeItem1
            .apply {
                setSingleLineWithRightTextStyle(
                    getLampStatusText(viewModel.getLampType(1))
                )
                setOnItemViewClickListener(this@SettingNightVisionModeFragment)
                // Rows 1 and 2 appear only when row 0 is hidden (isSwitchable false) and the
                // device supports day/night subdivision. Row 0 and rows 1 and 2 are therefore
                // never shown together.
                visibility = if (!viewModel.isSwitchable
                    && getDeviceForSetting().isSupportDayNightSubDivision
                ) View.VISIBLE else View.GONE
            }

        binding.modeItem2
            .apply {
                setSingleLineWithRightTextStyle(
                    getLampStatusText(viewModel.getLampType(2))
                )
                setOnItemViewClickListener(this@SettingNightVisionModeFragment)
                visibility = if (!viewModel.isSwitchable
                    && getDeviceForSetting().isSupportDayNightSubDivision
                ) View.VISIBLE else View.GONE
            }
    }

    private fun updateFullColorPeopleItem() {
        // The row exists only for mode 1. In other modes its text is empty and it is hidden.
        var isFullColorMode =
            viewModel.lampInfo.nightVisionMode == 1
        val fullColorOption: String =
            if (isFullColorMode) {
                // "Auto" needs both the enhance flag and capability support; either one missing
                // shows "off".
                if (viewModel.lampInfo.fullColorPeopleEnhance && getLampCapability().isSupportFullColorPeopleEnhance()) getString(
                    R.string.setting_full_color_people_enhance_auto
                ) else getString(
                    R.string.setting_full_color_people_enhance_off
                )
            } else ""

        binding?.fullColorPeopleItem
            ?.apply {
                setSingleLineWithRightTextStyle(fullColorOption)
                setOnItemViewClickListener(this@SettingNightVisionModeFragment)
                visibility = if (isFullColorMode) View.VISIBLE else View.GONE
                // Without enhance support the row shows its state but can't be tapped and shows no
                // arrow.
                isClickable = getLampCapability().isSupportFullColorPeopleEnhance()
                setNextIvVisibility(getLampCapability().isSupportFullColorPeopleEnhance())
            }
    }

    /**
     * Hides the group header and container when all six rows in the group are hidden; the header
     * is shown if any one of them is visible.
     */
    private fun updateModeTitle() {
        val binding = binding ?: return
        TPViewUtils.setVisibility(
            if (binding.modeItem0.visibility == View.VISIBLE ||
                binding.modeItem1.visibility == View.VISIBLE ||
                binding.modeItem2.visibility == View.VISIBLE ||
                binding.nightVisionSwitchItem.visibility == View.VISIBLE ||
                binding.overexposureItem.visibility == View.VISIBLE ||
                binding.smartWtlValueItem.visibility == View.VISIBLE
            ) View.VISIBLE else View.GONE,
            binding.modeGroupLayout,
            binding.modeGroupTitle
        )
    }

    private fun showTimePicker(startValue: Int, endValue: Int, type: Int) {
        val activity = settingActivity ?: return
        // The wheels start at planEndTime whichever type is passed. Slots 1 and 2 below then
        // receive the start and end values to display.
        val dialog = TimeSelectDialog.TimeSelectBuilder(activity)
            .add(TPMultiWheelDialog.HOUR_LABELS_24, SettingUtil.toHours(viewModel.planEndTime.toLong()), true, true)
            .add(TPMultiWheelDialog.MINUTE_LABELS, SettingUtil.toMinutesPart(viewModel.planEndTime.toLong()), true, true)
            .add(TPMultiWheelDialog.SECOND_LABELS, 0, false, false)
            .setShowSelectedTimeLayout(true)
            .shouldJudgeDismissWhenConfirm(type == 0)
            .setJudgeNextDay(type == 1)
            .setEndTimeZeroAutoTransformTwentyFour(false)
            .setOnConfirmClickListener(
                TimeRangeConfirmListener(
                    type, this
                )
            )
            .build()

        // Hours and minutes are zero-padded to two digits, so 5 hours shows as "05".
        dialog.updateTimeValue(
            1,
            String.format(Locale.getDefault(), "%02d", SettingUtil.toHours(startValue.toLong())),
            String.format(Locale.getDefault(), "%02d", SettingUtil.toMinutesPart(startValue.toLong()))
        )
        dialog.updateTimeValue(
            2,
            String.format(Locale.getDefault(), "%02d", SettingUtil.toHours(endValue.toLong())),
            String.format(Locale.getDefault(), "%02d", SettingUtil.toMinutesPart(endValue.toLong()))
        )
        dialog.showFromBottom()
    }

    private fun showLampStatusChooser(type: Int) {
        activity?.supportFragmentManager?.let {
            // The option list depends on the row, and the current status is preselected through
            // findLampStatusIndex.
            SettingSelectDialog.newInstance(
                "",
                ArrayList(getLampStatusList(type)),
                findLampStatusIndex(type)
            ).setListener(object : SettingSelectDialog.OnItemSelectedListener {
                override fun onItemSelected(dialog: SettingSelectDialog, item: String) {
                    dialog.dismiss()
                    when {
                        // The chosen label is matched against the same string resources that
                        // getLampStatusText uses, and mapped back to 3 open, 2 close, 1 smart
                        // light, 0 anything else.
                        item == getString(R.string.setting_lamp_close) -> {
                            if (type == 1) {
                                viewModel.setLampStatus(2, type)
                            } else {
                                // Closing from row 0 or row 2 asks for confirmation first; row 1
                                // closes at once.
                                showCloseLampStatusHintDialog(type)
                            }
                        }
                        item == getString(R.string.setting_lamp_open) -> {
                            viewModel.setLampStatus(3, type)
                        }
                        item == getString(R.string.setting_lamp_smart_light) -> {
                            viewModel.setLampStatus(1, type)
                        }
                        else -> {
                            viewModel.setLampStatus(0, type)
                        }
                    }
                }
            }).show(it, lampStatusChooseDialogTag)
        }
    }

    private fun showCloseLampStatusHintDialog(type: Int) {
        activity?.supportFragmentManager?.let {
            TipsDialog
                .newInstance(
                    getString(R.string.setting_close_related_hint),
                    "",
                    false,
                    false
                )
                .addButton(1, getString(R.string.common_cancel), R.color.gray_838f9e)
                .addButton(2, getString(R.string.common_confirm), R.color.green_007aff)
                .setOnClickListener { which, tipsDialog ->
                    if (which == 2) {
                        // Only button id 2, the confirm button, sends the close status (2); the
                        // dialog closes either way.
                        viewModel.setLampStatus(2, type)
                    }
                    tipsDialog.dismiss()
                }
                .show(it, closeLampStatusHintDialogTag)
        }
    }

    private fun getLampStatusText(type: Int): String {
        // With switchMode 1 every row reads as auto whatever its lamp type. With switchMode 0 or 2
        // the lamp type is mapped, and unknown values give an empty string.
        return when (viewModel.lampInfo.switchMode) {
            0, 2 -> {
                when (type) {
                    3 -> getString(R.string.setting_lamp_open)
                    2 -> getString(R.string.setting_lamp_close)
                    1 -> getString(R.string.setting_lamp_smart_light)
                    0 -> getString(R.string.setting_lamp_auto)
                    else -> ""
                }
            }
            1 -> getString(R.string.setting_lamp_auto)
            else -> ""
        }
    }

    /**
     * Returns the first option that contains the current status text as a substring, not an exact
     * match, or -1 when none does.
     */
    private fun findLampStatusIndex(type: Int): Int {
        val lampStatusText = getLampStatusText(viewModel.getLampType(type))
        getLampStatusList(type).forEachIndexed { i, s ->
            if (s.contains(lampStatusText)) return i
        }
        return -1
    }

    private fun getLampStatusList(type: Int): List<String> {
        // Rows 1 and 2 share one option array; every other row uses the array that includes an
        // auto option.
        val lampOptionArray =
            if (type == 1 || type == 2) resources.getStringArray(R.array.night_vision_mode_option_close) else resources.getStringArray(
                R.array.night_vision_mode_auto_option_close
            )
        return lampOptionArray.toList()
    }

    private fun getLightIntensityText(level: Int): String {
        return when (level) {
            // Levels other than 2 and 1, including 0 and unknown values, all show the medium
            // intensity text.
            2 -> getString(R.string.setting_full_intensity)
            1 -> getString(R.string.setting_middle_light_intensity)
            0 -> getString(R.string.setting_medium_light_intensity)
            else -> getString(R.string.setting_medium_light_intensity)
        }
    }

    /**
     * All five conditions must hold. For example, a closed lamp type (2) on row 0, or infrared
     * mode 0, hides the intensity row even when the device is online and supports a white lamp.
     */
    private fun canShowWhiteLampSwitch(): Boolean = getDeviceForSetting().isOnline() &&
            getLampCapability().isSupportWhiteLamp() &&
            LampSettings.isSwitchModeAuto(channelId) &&
            viewModel.getLampType(0) != 2 &&
            viewModel.lampInfo.nightVisionMode != 0

    /**
     * Read fresh from the view model on each call, so redraws pick up a capability reloaded by
     * refreshLampCapability.
     */
    private fun getLampCapability(): LampCapabilityBean = viewModel.lampCapability

    private fun getDeviceForSetting(): DeviceForSetting = viewModel.device

    /**
     * Bottom sheet whose title depends on the current enhance flag. Each option closes the sheet
     * before calling setExposure with off or on.
     */
    private fun showModeDialog() {
        val modeDialog = CustomLayoutDialog.init()
        modeDialog
            .setLayoutId(R.layout.device_setting_exception_dialog_layout)
            .setConvertViewHolder { viewHolder, _ ->
                val isOpenFullColor = viewModel.lampInfo.fullColorPeopleEnhance
                TPViewUtils.setVisibility(
                    if (isOpenFullColor) View.GONE else View.VISIBLE,
                    viewHolder.getView(R.id.exception_mode_title)
                )
                TPViewUtils.setVisibility(
                    if (isOpenFullColor) View.VISIBLE else View.GONE,
                    viewHolder.getView(R.id.full_color_mode_title)
                )

                viewHolder.setOnClickListener(R.id.exception_mode_off_layout) {
                    modeDialog.dismiss()
                    viewModel.setExposure(false)
                }
                viewHolder.setOnClickListener(R.id.exception_mode_on_layout) {
                    modeDialog.dismiss()
                    viewModel.setExposure(true)
                }
            }
            .setDimAmount(0.3f)
            .setShowBottom(true)
            .show(childFragmentManager)
    }

    /**
     * The stored channelId is used by later LampSettings lookups and sub-page launches. The view
     * model is then pointed at the new channel.
     */
    override fun onChannelIndexChanged(channelIndex: Int) {
        this.channelId = channelIndex
        viewModel.setLampMode(channelIndex)
    }

    private fun openSettingPage(type: Int) {
        // Passing this fragment routes the sub page's result to onActivityResult, which reloads
        // and redraws.
        DeviceSettingModifyActivity.startFromFragmentWithBundle(
            requireActivity(), this, getDeviceForSetting().deviceID, channelId, listType,
            type, null
        )
    }

    companion object {
        /**
         * Tags are built from the class name so each dialog shown here has its own tag in the
         * fragment manager.
         */
        private val TAG = SettingNightVisionModeFragment::class.java.simpleName
        private val workNextTimeDialogTag = "${TAG}_work_next_time_dialog"
        private val lampStatusChooseDialogTag = "${TAG}_show_lamp_status_choose_dialog"
        private val closeLampStatusHintDialogTag = "${TAG}_show_close_lamp_status_hint_dialog"
    }

    /**
     * A nested class that holds the fragment explicitly and writes the chosen range through the
     * fragment's view model.
     */
    class TimeRangeConfirmListener(private val type: Int, private val fragment: SettingNightVisionModeFragment) : TPMultiWheelDialog.OnTitleClickListener {
        override fun onCancelClicked() {}
        override fun onConfirmClicked(vararg option: String) {
            // Expects start hour, start minute, end hour and end minute; any other count is
            // ignored.
            if (option.size != 4) return
            // Converts to seconds from midnight; for example, "22" and "30" give 22*3600 + 30*60 =
            // 81000.
            val startValue = option[0].toInt() * 60 * 60 + option[1].toInt() * 60
            val endValue = option[2].toInt() * 60 * 60 + option[3].toInt() * 60
            // Except for type 1, an empty or reversed range is dropped silently. For type 1, 22:00
            // (79200) to 06:00 (21600) is kept and read as ending the next day.
            if (type != 1 && startValue >= endValue) return
            fragment.viewModel.setOpenTime(startValue, endValue, type)
        }
    }
}
