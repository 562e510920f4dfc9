/*
 * Shows and edits the target-tracking settings of one device channel: a main tracking switch, a
 * sound switch, a backend box display switch, and rows for target types, track scale, track time
 * and arming schedule. initData asks TargetTrackViewModel2 to load track info, and initView draws
 * the rows from that info and the view model's capability before setting their visibility. Taps
 * send changes through saveTrackSettings or toggleBackendBox. Each state event from the view model
 * reloads track info, redraws the matching row and recomputes visibility. The target type row
 * opens another screen under request code 3601, and that result triggers a reload.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.binding5.SettingTargetTrackBinding
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpdevicesettingimplmodule.ui.recordplan.SettingRecordPlanCustomActivity
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog
import com.jaltatia.uifoundation.dialog.PicEditTextDialog
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.uifoundation.wheelpicker.TPSingleWheelDialog
import com.jaltatia.util.TPViewUtils
import devicesetting.viewmodel.TargetTrackEvent
import devicesetting.viewmodel.TargetTrackViewModel2

/**
 * Two click paths exist: onClick serves the plain rows registered in initView, while
 * onItemSwitchClicked serves the switch rows, which register themselves in their refresh methods.
 */
class SettingTargetTrackFragment :
    BaseDeviceDetailSettingVMFragment<TargetTrackViewModel2, SettingTargetTrackBinding>(false),
    View.OnClickListener, SettingItemView.OnItemViewClickListener {

    fun initTitleBar() {
        // The back arrow closes the whole host activity, not just this fragment.
        titleBar.updateLeftImage { onLeftImageClicked(it) }
        titleBar.updateCenterText(getString(StringRes.target_track_title))
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingTargetTrackBinding {
        return SettingTargetTrackBinding.inflate(inflater, container, false)
    }

    /**
     * Scoping the provider to this fragment gives the screen its own view model instance instead
     * of one shared with the host activity.
     */
    override fun createViewModel() = ViewModelProvider(this)[TargetTrackViewModel2::class.java]

    private fun onLeftImageClicked(view: View) {
        settingActivity?.finish()
    }

    override fun initData() {
        viewModel.loadTrackInfo()
    }

    override fun initView() {
        val deviceSetting = deviceForSetting
        // Channel tabs are set up only for multi-sensor strict IPC devices, before the title bar
        // is drawn.
        if (deviceSetting.isMultiSensorStrictIPC) {
            settingActivity?.setupChannelTabs()
        }
        initTitleBar()
        refreshTrackEnableSwitch()
        refreshSoundSwitch()
        refreshTargetTypes()
        refreshTrackScale()
        refreshTrackTime()
        refreshEnableSwitch()
        // Visibility comes last, after every row has its value, because it also reads the rows'
        // own visibility to show or hide their group layouts.
        updateViewVisibility()
        // Only these four plain rows go to onClick; the three switch rows are wired in their
        // refresh methods instead.
        TPViewUtils.setOnClickListenerTo(
            this,
            binding?.targetTypeItem,
            binding?.trackScaleItem,
            binding?.trackTimeItem,
            binding?.armingScheduleItem
        )

    }

    override fun startObserve() {
        super.startObserve()
        // Observing with viewLifecycleOwner ties the observer to the view, so events stop once the
        // view is destroyed.
        viewModel.getState().observe(viewLifecycleOwner) { state ->
            onTrackEventChanged(state)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 3601 is the request code given to the target type screen in onClick; the reload runs
        // whatever the result code, and refreshTargetTypes draws from getTrackInfo as it stands at
        // that moment.
        if (requestCode == 3601){
            viewModel.loadTrackInfo()
            refreshTargetTypes()
        }
    }

    override fun onClick(view: View) {
        // The click is reported to TrackProxy before it is routed to a row.
        TrackProxy.trackClick(view)
        when (view) {
            binding?.targetTypeItem -> {
                DeviceSettingModifyActivity.startFromFragmentWithBundle(
                    requireActivity(),
                    this,
                    deviceForSetting.deviceID, channelId, listType, 3601, null
                )
            }
            binding?.trackScaleItem -> {
                // The wheel's starting index is the UI scale minus one, so a UI scale of 3
                // preselects index 2; with no track info the wheel starts at index 0.
                val value = viewModel.getTrackInfo()?.getTrackScaleForUI()?.minus(1) ?: 0
                TPSingleWheelDialog.Builder(settingActivity).apply {
                    add(viewModel.getTrackScaleOptions(), false, value)
                    setTitle(getString(StringRes.target_track_scale_title))
                    setOnTitleClickListener(object :
                        TPSingleWheelDialog.OnTitleClickListener {
                        override fun onCancelClicked() {
                        }

                        // The chosen option is parsed and scaled by 0.1, so picking "5" saves a
                        // scaleSize of 0.5f.
                        override fun onConfirmClicked(option: String) {
                            viewModel.saveTrackSettings(
                                scaleSize = option.toIntSafe() * 0.1f,
                            )
                        }
                    })
                }.build().showFromBottom()
            }
            binding?.trackTimeItem -> {
                val trackTime = viewModel.getTrackInfo()?.trackTime
                val title = getString(StringRes.target_track_time_title)
                val content = StringRes.target_track_time_content
                val hint = StringRes.target_track_time_hint
                // The input limits are the first two entries of the capability's trackTimeRange,
                // each falling back to 0 when absent. The field is prefilled with the current
                // track time, or left empty when no info is loaded.
                val temp: SafeStateDialogFragment =
                    CommonWithPicEditTextDialog.newWithInputLimits(
                        title,
                        content,
                        hint,
                        viewModel.getCapability().trackTimeRange.getOrNull(0) ?: 0,
                        viewModel.getCapability().trackTimeRange.getOrNull(1) ?: 0,
                        true,
                        false,
                        17,
                        trackTime?.toString().orEmpty()
                    )
                        .setOnConfirmClickListener { dialog -> applyTrackTimeFromDialog(dialog) }
                // The dialog is shown on the child fragment manager under this fragment's tag.
                temp.show(childFragmentManager, tag)
            }
            binding?.armingScheduleItem -> {
                // Opens the custom record plan screen for detection with this fragment as caller,
                // passing the device ID, list type and channel of this screen.
                SettingRecordPlanCustomActivity.startForDetection(
                    settingActivity,
                    this,
                    36,
                    false,
                    deviceForSetting.deviceID,
                    listType,
                    channelId
                )
            }
        }
    }

    /**
     * Switch rows react only to their switch; a tap on the row body does nothing.
     */
    override fun onItemViewClicked(item: SettingItemView) {

    }

    override fun onItemSwitchClicked(item: SettingItemView) {
        when (item) {
            binding?.targetTrackEnableItem -> {
                // The new value is the negation of the view model's state, not of the switch's
                // drawn state.
                val enable = viewModel.isTrackEnabled().not()
                viewModel.saveTrackSettings(
                    enabled = enable,

                    )
            }
            binding?.soundTrackItem -> {
                viewModel.saveTrackSettings(
                    soundEnabled = viewModel.getTrackInfo()?.soundEnabled != true,
                )
            }
            // Backend box display is read per channel from SettingManagerContext, not from the
            // track info, and the inverse of that stored value is sent.
            binding?.backendBoxDisplayItem -> viewModel.toggleBackendBox(
                !SettingManagerContext.isBackendBoxDisplayEnabled(channelId)
            )
        }
    }

    fun refreshTrackEnableSwitch() {
        binding?.targetTrackEnableItem?.setOnItemViewClickListener(this)
            ?.apply {
                // The main switch is drawn from isTrackEnabled alone, the state its tap turns
                // over and the sub-items' visibility follows.
                setTwoLineWithSwitchStyle(viewModel.isTrackEnabled())
                    ?.updateBackgroundWithVerticalDivider()
            }
    }

    fun refreshSoundSwitch() {
        // The sound switch shows off when track info is missing.
        binding?.soundTrackItem?.setOnItemViewClickListener(this)?.setTwoLineWithSwitchStyle(viewModel.getTrackInfo()?.soundEnabled == true)
    }


    /**
     * A target type is listed only when the capability supports it and the track info enables it.
     * For example, with people and vehicle both supported and enabled, the row shows their two
     * names joined by the common joint symbol. With nothing listed, including when no track info
     * is loaded, it shows the none text.
     */
    fun refreshTargetTypes() {
        val list = mutableListOf<String>()
        if (viewModel.getCapability().isSupportTargetTrackPeopleEnhance && viewModel.getTrackInfo()?.peopleEnabled == true) {
            list.add(getString(StringRes.target_track_type_people))
        }
        if (viewModel.getCapability().isSupportTargetTrackVehicleEnhance && viewModel.getTrackInfo()?.vehicleEnabled == true) {
            list.add(getString(StringRes.target_track_type_vehicle))
        }
        if (viewModel.getCapability().isSupportTargetTrackNonVehicleEnhance && viewModel.getTrackInfo()?.nonVehicleEnabled == true) {
            list.add(getString(StringRes.target_track_type_non_vehicle))
        }
        val target = if (list.isEmpty()) getString(StringRes.target_track_type_none) else list.joinToString(getString(StringRes.common_joint_symbol))
        binding?.targetTypeItem?.updateRightTv(target)
    }

    fun refreshTrackScale() {
        // The scale is left blank when there is no track info.
        binding?.trackScaleItem?.updateRightTv(viewModel.getTrackInfo()?.getTrackScaleForUI()?.toString().orEmpty())
    }

    fun refreshTrackTime() {
        // A missing track time is formatted as 0.
        binding?.trackTimeItem?.updateRightTv(getString(StringRes.target_track_time_format, viewModel.getTrackInfo()?.trackTime ?: 0))
    }

    /**
     * Draws the backend box display switch from the per-channel value in SettingManagerContext.
     */
    fun refreshEnableSwitch(){
        binding?.backendBoxDisplayItem?.setOnItemViewClickListener(this)
            ?.setTwoLineWithSwitchStyle(SettingManagerContext.isBackendBoxDisplayEnabled(channelId))
            ?.updateBackgroundWithVerticalDivider()
    }
    /**
     * With tracking on, each row depends on its own capability flag, and the target type row
     * appears if any of the three enhance types is supported. With tracking off, all six rows are
     * hidden. Afterwards each group layout stays visible only while at least one of its two rows
     * is visible, so an empty group never leaves a blank card.
     */
    fun updateViewVisibility() {
        //主开关
        if (viewModel.isTrackEnabled()) {
            TPViewUtils.setVisibility(
                //主开关为开时，子项是否显示要看能力
                if (!viewModel.getCapability().isSupportTargetTrackPeopleEnhance &&
                    !viewModel.getCapability().isSupportTargetTrackVehicleEnhance &&
                    !viewModel.getCapability().isSupportTargetTrackNonVehicleEnhance
                )
                    View.GONE
                else
                    View.VISIBLE,
                binding?.targetTypeItem
            )
            TPViewUtils.setVisibility(
                if (viewModel.getCapability().isSupportSoundTrack) View.VISIBLE else View.GONE,
                binding?.soundTrackItem
            )
            TPViewUtils.setVisibility(
                if (viewModel.getCapability().isSupportTrackScaleSetting()) View.VISIBLE else View.GONE,
                binding?.trackScaleItem
            )
            TPViewUtils.setVisibility(
                if (viewModel.getCapability().isSupportTrackTimeSetting()) View.VISIBLE else View.GONE,
                binding?.trackTimeItem
            )
            TPViewUtils.setVisibility(
                if (viewModel.getCapability().isSupportTargetTrackBackendBoxDisplay) View.VISIBLE else View.GONE,
                binding?.backendBoxDisplayItem
            )
            TPViewUtils.setVisibility(
                if (viewModel.getCapability().isSupportArmingSchedule) View.VISIBLE else View.GONE
                , binding?.armingScheduleItem
            )
        } else {
            // Hiding all six rows here also makes both group layouts below resolve to GONE.
            TPViewUtils.setVisibility(
                View.GONE,
                binding?.targetTypeItem,
                binding?.soundTrackItem,
                binding?.trackScaleItem,
                binding?.trackTimeItem,
                binding?.armingScheduleItem,
                binding?.backendBoxDisplayItem
            )
        }
        //目标类型、顺序提示音
        TPViewUtils.setVisibility(
            if (binding?.targetTypeItem?.visibility == View.VISIBLE || binding?.soundTrackItem?.visibility == View.VISIBLE)
                View.VISIBLE
            else
                View.GONE, binding?.targetTypeSoundLayout
        )
        //目标大小、追踪持续时间
        TPViewUtils.setVisibility(
            if (binding?.trackScaleItem?.visibility == View.VISIBLE || binding?.trackTimeItem?.visibility == View.VISIBLE)
                View.VISIBLE
            else
                View.GONE, binding?.trackScaleTimeLayout
        )
    }

    private fun applyTrackTimeFromDialog(dialog: PicEditTextDialog) {
        // The typed text is parsed with toIntSafe before it is compared or saved.
        val trackTime = dialog.editText
            .getClearEditText()
            .text
            .toString()
            .toIntSafe()
        // With no track info loaded, any value counts as changed. Otherwise, confirming the
        // current value, say 10 over 10, skips the save.
        val hasChanged = viewModel.getTrackInfo()?.let { info ->
            trackTime != info.trackTime
        } ?: true
        if (hasChanged) {
            viewModel.saveTrackSettings(trackTimeFront = trackTime)
        }
        // The dialog is dismissed whether or not a save was sent.
        dialog.dismiss()
    }


    /**
     * Every event, including null and unlisted ones, reloads track info and recomputes visibility,
     * but only the matching row is redrawn. Target types are not among the events and are
     * refreshed only after the 3601 result.
     */
    private fun onTrackEventChanged(event: TargetTrackEvent?) {
        initData()
        when (event) {
            TargetTrackEvent.ENABLE -> refreshTrackEnableSwitch()
            TargetTrackEvent.SOUND_ENABLED -> refreshSoundSwitch()
            TargetTrackEvent.TRACK_TIME -> refreshTrackTime()
            TargetTrackEvent.TRACK_SCALE -> refreshTrackScale()
            TargetTrackEvent.BACKEND_BOX_DISPLAY -> refreshEnableSwitch()
            else -> {}
        }
        updateViewVisibility()

    }
    companion object {
        private val TAG = SettingTargetTrackFragment::class.java.simpleName
    }

}
