/*
 * Shows and edits the PIR detection settings of one camera channel, using rows from a view binding
 * and values held in an InfraredDetectionViewModel. initView styles each row, fills in its first
 * value from the view model's observable fields, and shows or hides rows based on capability beans
 * from SettingManagerContext. startObserve adds one callback to eight of those fields, which
 * rewrites the row texts and switches whenever any of them changes. It also observes result
 * LiveData that re-runs the visibility rules. Row clicks open bottom dialogs, wheel pickers or
 * DeviceSettingModifyActivity with a request code, and onActivityResult handles each code when
 * that screen returns. Switch clicks may ask for confirmation before calling the view model.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingimplmodule.R
import com.jaltatia.tpdevicesettingimplmodule.bean.InfraredDetLevelDistanceUnit
import com.jaltatia.tpdevicesettingimplmodule.bean.InfraredDetectionCapability
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.ui.dialog.SettingSelectDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.uifoundation.wheelpicker.TPSingleWheelDialog
import com.jaltatia.util.TPViewUtils
import databinding.SettingPirDetectionBinding
import app.devicesetting.DeviceSettingHelper
import app.utils.isDryDoorbellSleeping
import app.utils.showPirDetectTips as showWorkNextTimeDialog
import devicesetting.viewmodel.InfraredDetectionViewModel
import kotlin.math.max

class SettingPirDetectionFragment :
    BaseDeviceDetailSettingVMFragment<InfraredDetectionViewModel, SettingPirDetectionBinding>(),
    SettingItemView.OnItemViewClickListener {

    /**
     * Called with true here and in initData, and with false from onHide, so the first show and
     * each hide both reach fetchRecordPlan.
     */
    override fun onFirstShow() {
        viewModel.fetchRecordPlan(true)
    }

    override fun onHide() {
        viewModel.fetchRecordPlan(false)
    }

    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SettingPirDetectionBinding {
        return SettingPirDetectionBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): InfraredDetectionViewModel {
        // ViewModelProvider(this) scopes the view model to this fragment, so it can outlive the
        // fragment's view.
        return ViewModelProvider(this)[InfraredDetectionViewModel::class.java]
    }

    override fun initData() {
        viewModel.fetchRecordPlan(true)
    }

    override fun initView() {
        binding?.viewModel = viewModel
        titleBar.updateLeftImage {
            settingActivity.finish()
        }.updateCenterText(getString(R.string.tp_detection_type_pir_detection_title))
        binding?.mstvPirDetectionSwitch?.setOnItemViewClickListener(this)
        // The push switch starts on only when msgPushEnabled holds true; a null value starts it
        // off.
        binding?.mstvPushSwitch?.setSingleLineWithSwitchStyle(viewModel.msgPushEnabled.get() == true)?.setOnItemViewClickListener(this)

        val linkageCapabilityBean = SettingManagerContext.getLinkageCapability(channelId)
        // The alarm row is shown only when the linkage capability supports a light alarm or a
        // sound alarm for PIR detection; a null capability bean hides it.
        val isSupportAlarm = linkageCapabilityBean?.run { isSupportPirDetLightAlarm || isSupportPirDetSoundAlarm } ?: false
        // The visibility is assigned to whatever the call chain returns; if the binding or any
        // call in the chain yields null, nothing is assigned.
        binding?.stvAlarmMode?.setSingleLineWithRightTextStyle(getAlarmModeText())?.setOnItemViewClickListener(this)?.visibility =
            if (isSupportAlarm) View.VISIBLE else View.GONE

        binding?.stvDetectionType?.setSingleLineWithRightTextStyle(viewModel.msgPushPlan.get())?.setOnItemViewClickListener(this)

        binding?.stvPirSensitivity?.setSingleLineWithRightTextStyle(viewModel.sensitivityStr.get())?.setOnItemViewClickListener(this)
        binding?.stvPirSensitivity2?.setTwoLineWithRightTextStyle(viewModel.sensitivityStr.get())?.setOnItemViewClickListener(this)

        val currentDetectionInfoBean = SettingManagerContext.getDetectionInfo(deviceForSetting.getCloudDeviceID(), channelId, listType)
        // Without detection info, or without PIR support, only the PIR switch is hidden here, and
        // the rows below are not styled and get no click listener.
        if (currentDetectionInfoBean != null && currentDetectionInfoBean.isSupportPirDet) {
            binding?.mstvPirDetectionSwitch?.setTwoLineWithSwitchStyle(viewModel.pirDetectionEnabled.get() == true)?.background = ContextCompat.getDrawable(this.requireContext(), R.drawable.selector_top_round_bg)
            binding?.mstvPeopleSwitch?.setTwoLineWithSwitchStyle(viewModel.peopleEnabled.get() == true)?.setOnItemViewClickListener(this)

            binding?.stvStayTime?.setTwoLineWithRightTextStyle(getString(R.string.detection_pir_stay_time_description, viewModel.stayDuration.get()))?.setOnItemViewClickListener(this)

            binding?.stvRecordDuration?.setTwoLineWithRightTextStyle(viewModel.recordDurationStr.get())?.setOnItemViewClickListener(this)

            binding?.stvPirInterval2?.setTwoLineWithRightTextStyle(getString(R.string.detection_pir_stay_time_description, viewModel.interval.get()))?.setSubTitleTvSingleLine(false)?.setOnItemViewClickListener(this)

            // On low-power devices the interval tip is shown and the stay time row is hidden.
            // Later, updateViewVisibility sets the stay time row only from isSupportInterval.
            if (deviceForSetting.isLowPowerIPC) {
                binding?.tvPirInterval2TitleTip?.visibility = View.VISIBLE
                binding?.tvPirInterval2TitleTip?.text = getString(R.string.detection_pir_stay_time_description_lowpower)
                binding?.stvStayTime?.visibility = View.GONE
            } else {
                binding?.tvPirInterval2TitleTip?.visibility = View.GONE
            }

        } else {
            binding?.mstvPirDetectionSwitch?.visibility = View.GONE
        }

        // When isSupportPirDetEnabled is true, the switch, push hint and single-line sensitivity
        // row are replaced by the two-line sensitivity row, which opens the distance dialog. This
        // is the same swap as the first branch of updateViewVisibility.
        if (viewModel.isSupportPirDetEnabled()) {
            TPViewUtils.setVisibility(View.GONE,
                binding?.mstvPirDetectionSwitch,
                binding?.stvPushHint,
                binding?.stvPirSensitivity)
            TPViewUtils.setVisibility(View.VISIBLE, binding?.stvPirSensitivity2)
        }

        updateLowPowerHint()
    }

    override fun startObserve() {
        super.startObserve()
        // The rows show the view model's values each time one is set (the camera's values once
        // loaded, and after a page, dialog or switch changes them).
        val refreshRows = object : androidx.databinding.Observable.OnPropertyChangedCallback() {
            // propertyId is ignored: a change to any observed field rewrites every row from the
            // current values.
            override fun onPropertyChanged(sender: androidx.databinding.Observable?, propertyId: Int) {
                binding?.stvPirSensitivity?.updateRightTv(viewModel.sensitivityStr.get())
                binding?.stvPirSensitivity2?.updateRightTv(viewModel.sensitivityStr.get())
                binding?.mstvPirDetectionSwitch?.postUpdateSwitchStatus(viewModel.pirDetectionEnabled.get() == true)
                binding?.mstvPeopleSwitch?.postUpdateSwitchStatus(viewModel.peopleEnabled.get() == true)
                binding?.mstvPushSwitch?.postUpdateSwitchStatus(viewModel.msgPushEnabled.get() == true)
                binding?.stvDetectionType?.updateRightTv(viewModel.msgPushPlan.get())
                binding?.stvStayTime?.updateRightTv(getString(R.string.detection_pir_stay_time_description, viewModel.stayDuration.get()))
                binding?.stvRecordDuration?.updateRightTv(viewModel.recordDurationStr.get())
                binding?.stvPirInterval2?.updateRightTv(getString(R.string.detection_pir_stay_time_description, viewModel.interval.get()))
            }
        }
        // The same callback object is registered on all eight fields, so a single removal per
        // field undoes it.
        val observedFields = viewModel.run { listOf(sensitivityStr, pirDetectionEnabled, peopleEnabled, msgPushEnabled, msgPushPlan, stayDuration, recordDurationStr, interval) }
        observedFields.forEach { it.addOnPropertyChangedCallback(refreshRows) }
        // The fields belong to the fragment-scoped view model, which can outlive this view.
        // Removing the callback when the view is destroyed stops a later startObserve from
        // stacking another callback on top of it.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                observedFields.forEach { it.removeOnPropertyChangedCallback(refreshRows) }
            }
        })
        // Only a successful result recomputes row visibility; on a failure the rows keep their
        // current state.
        viewModel.getRecordDurationResult().observe(viewLifecycleOwner) { isSucceed ->
            if (isSucceed) {
                updateViewVisibility()
            }
        }
        viewModel.getPirResult().observe(viewLifecycleOwner) { isSucceed ->
            if (isSucceed) {
                updateViewVisibility()
            }
        }
        // After a message-push result, only the detection type row is recomputed, using the same
        // rule that ends updateViewVisibility.
        viewModel.getMsgPushResult().observe(viewLifecycleOwner) { isSucceed ->
            if (isSucceed) {
                updateAlarmItemVisibility()
            }
        }

        // The online status is set in onActivityResult for request code 201. A true value shows
        // the dialog under its own tag.
        viewModel.getOnlineStatus().observe(viewLifecycleOwner) {
            if (it) {
                showWorkNextTimeDialog(requireFragmentManager(), TAG_WORK_NEXT_TIME_DIALOG)
            }
        }
    }

    /**
     * Rows are matched by reference against the binding's views. Request codes 5501, 201, 4 and
     * 1502 are handled again in onActivityResult.
     */
    override fun onItemViewClicked(view: SettingItemView) {
        if (view == binding?.stvPirSensitivity) {
            DeviceSettingModifyActivity.startFromFragmentWithBundle(
                settingActivity, this, deviceForSetting.deviceID, channelId, listType,
                5501, null
            )
        } else if (view == binding?.stvPirSensitivity2) {
            showDistanceSensitivityDialog()
        } else if (view == binding?.stvStayTime) {
            showRangeWheelDialog()
        } else if (view == binding?.stvRecordDuration) {
            showModeSelectDialog()
        } else if (view == binding?.stvPirInterval2) {
            showPirWorkPicker()
        } else if (view == binding?.stvAlarmMode) {
            startDetectionSettingActivity()
        } else if (view == binding?.stvDetectionType) {
            val bundle = Bundle()
            bundle.putInt("setting_page_type", 5)
            DeviceSettingModifyActivity.startFromFragmentWithBundle(
                settingActivity, this, deviceForSetting.deviceID, channelId, listType,
                201, bundle
            )
        }
    }

    private fun updateLowPowerHint() {
        // The hint needs a low-power device that supports more than the night-vision-only mode, a
        // non-empty power mode list, and a current power mode other than 2. lowPowerCapability
        // must be non-null for low-power devices, because of the !! operator. The hint is never
        // hidden again here.
        if (deviceForSetting.isLowPowerIPC && !deviceForSetting.lowPowerCapability!!.isOnlySupportNightVisionMode()
            && deviceForSetting.lowPowerCapability!!.powerModeList.size > 0 && SettingManagerContext.getPowerMode() != 2
        ) {
            // The hint names the text for power mode 2, the same value the condition above
            // compares against.
            val lowPowerStr = deviceForSetting.lowPowerCapability!!.getPowerModeStr(2)
            val hint = getString(R.string.low_power_mode_invalid_hint, lowPowerStr)
            binding?.tvBatteryWorkMode?.let {
                it.text = hint
                it.visibility = View.VISIBLE
            }
        }
    }

    private fun showDistanceSensitivityDialog() {
        // If no capability is cached, a default InfraredDetectionCapability is used, and its
        // levelDistanceUnitList supplies the options.
        val bean = SettingManagerContext.getInfraredCapability()
            ?: InfraredDetectionCapability()
        val levelDistanceUnitList = bean.levelDistanceUnitList
        // Without an attached activity there is no fragment manager, so no dialog is shown.
        val fragmentManager = activity?.supportFragmentManager ?: return
        val dialog = CustomLayoutDialog.init()
        val distanceSensitivityDialog = dialog.setLayoutId(R.layout.dialog_setting_pir_sensitivity)
            .setConvertViewHolder { holder, _ ->
                val layout = holder.getView(R.id.ll_setting_pir_sensitivity_container) as LinearLayout
                // One option per level unit, in list order. The unit key is the title and the
                // formatted detect range is the subtitle.
                for (unit: InfraredDetLevelDistanceUnit in levelDistanceUnitList) {
                    val sensitivity = unit.key
                    val detectRange = getString(R.string.tp_detection_pir_option_distance, unit.detectRange)
                    val optionView = addDetectionOptionView(layout, sensitivity, detectRange)
                    optionView.setOnClickListener {
                        dialog.dismiss()
                        // Choosing a level turns PIR detection on with that unit's
                        // distanceSensitivityMax.
                        viewModel.setPirDetection(true, unit.distanceSensitivityMax)
                    }
                }
                // The closed option does not switch detection off directly; it routes through the
                // confirmation in showDisassembleDialog.
                if (viewModel.isSupportDuration()) {
                    val sensitivity = getString(R.string.setting_pir_detection_closed)
                    val detectRange = getString(R.string.setting_pir_detection_closed_desc)
                    addDetectionOptionView(layout, sensitivity, detectRange).setOnClickListener {
                        dialog.dismiss()
                        showDisassembleDialog()
                    }
                }
            }.setDimAmount(0.3f).setShowBottom(true)
        distanceSensitivityDialog.show(fragmentManager)
    }

    private fun addDetectionOptionView(
        layout: LinearLayout,
        sensitivity: String,
        detectRange: String
    ): View {
        val optionView = View.inflate(layout.context, R.layout.layout_setting_pir_detection_option_view, null)
        val titleTv = optionView.findViewById<TextView>(R.id.tv_item_select_dialog2_title)
        val contentTv = optionView.findViewById<TextView>(R.id.tv_item_select_dialog2_content)
        val checkedImg = optionView.findViewById<ImageView>(R.id.iv_item_select_dialog2_checked)
        titleTv.text = sensitivity
        contentTv.text = detectRange
        // The check mark compares the option title with the displayed sensitivity text. A unit key
        // is checked only when it equals sensitivityStr exactly, and the closed option is checked
        // when sensitivityStr equals its label.
        checkedImg.visibility =
            if (sensitivity == viewModel.sensitivityStr.get()) View.VISIBLE else View.GONE

        layout.addView(optionView)
        return optionView
    }

    private fun showRangeWheelDialog() {
        // Wheel entries come from getIntervalRange; the current stayDuration picks the start
        // entry, and the confirmed value goes to setStayDuration.
        val intervalRangeList = viewModel.getIntervalRange()
        var rangeList = intervalRangeList.toList()
        val valueList = ArrayList<String>()
        for (i in rangeList) {
            valueList.add(i.toString())
        }
        val dialog = TPSingleWheelDialog.Builder(settingActivity)
        // indexOf returns -1 when the current value is not in the list, and max clamps that to 0.
        // For example, with a current value absent from the list, the wheel opens on its first
        // entry.
        val selectedIndex = max(0, rangeList.indexOf(viewModel.stayDuration.get()))
        dialog.add(valueList, true, selectedIndex)
            .setTitle(getString(R.string.detection_straydet_capture_frequency_title))
            .setUnitTv(getString(R.string.common_second))
            .setOnTitleClickListener(object : TPSingleWheelDialog.OnTitleClickListener{
                // Cancel leaves the value unchanged.
                override fun onCancelClicked() {
                }

                override fun onConfirmClicked(timeStr: String?) {
                    timeStr?.let {
                        // A null selection is ignored; otherwise the wheel text is converted with
                        // toIntSafe before it is stored.
                        viewModel.setStayDuration(timeStr.toIntSafe())
                    }
                }
            }).build()
            .showFromBottom()
    }

    private fun showPirWorkPicker() {
        // Low-power devices pick from a list of interval labels, each turned back into a value
        // with parseIntervalValue. Other devices use a seconds wheel built from
        // getStayDurationRange.
        if (deviceForSetting.isLowPowerIPC) {
            val fragmentManager = activity?.supportFragmentManager ?: return
            val items = viewModel.getIntervalItems()
            SettingSelectDialog.newInstanceWithDivider(
                getString(R.string.detection_pir_interval_title),
                items,
                viewModel.getIntervalIndex(),
                true
            )
                .setListener(object : SettingSelectDialog.OnItemSelectedListener {
                    override fun onItemSelected(dialog: SettingSelectDialog, selectedItem: String) {
                        dialog.dismiss()
                        viewModel.setInterval(viewModel.parseIntervalValue(selectedItem))
                    }
                })
                .show(fragmentManager, TAG)
        } else {
            val rangeList = viewModel.getStayDurationRange().toList()
            val valueList = ArrayList<String>()
            for (i in rangeList) {
                valueList.add(i.toString())
            }
            val dialog = TPSingleWheelDialog.Builder(settingActivity)
            // As in showRangeWheelDialog, a current interval missing from the list falls back to
            // index 0.
            val selectedIndex = max(0, rangeList.indexOf(viewModel.interval.get()))
            dialog.add(valueList, true, selectedIndex)
                .setTitle(getString(R.string.detection_pir_interval_title))
                .setUnitTv(getString(R.string.common_second))
                .setOnTitleClickListener(object : TPSingleWheelDialog.OnTitleClickListener{
                    override fun onCancelClicked() {
                    }

                    override fun onConfirmClicked(timeStr: String?) {
                        timeStr?.let {
                            viewModel.setInterval(timeStr.toIntSafe())
                        }
                    }
                }).build()
                .showFromBottom()
        }
    }

    private fun showModeSelectDialog() {
        val items = viewModel.getRecordDurationItems()
        val fragmentManager = activity?.supportFragmentManager ?: return
        // The selected label string is passed to setRecordDuration as it is; converting it is left
        // to the view model.
        SettingSelectDialog.newInstanceWithDivider(
            getString(R.string.detection_pir_record_duration_title),
            items,
            viewModel.getRecordDurationIndex(),
            false
        )
            .setListener(object : SettingSelectDialog.OnItemSelectedListener {
                override fun onItemSelected(dialog: SettingSelectDialog, selectedItem: String) {
                    dialog.dismiss()
                    viewModel.setRecordDuration(selectedItem)
                }
            })
            .show(fragmentManager, TAG)
    }

    private fun updateViewVisibility() {
        // Branch one is the distance-sensitivity layout. It also hides the people switch and shows
        // the in-PIR push hint, which initView does not do.
        if (viewModel.isSupportPirDetEnabled()) {
            TPViewUtils.setVisibility(
                View.GONE,
                binding?.mstvPirDetectionSwitch,
                binding?.stvPushHint,
                binding?.stvPirSensitivity,
                binding?.mstvPeopleSwitch
            )
            TPViewUtils.setVisibility(View.VISIBLE, binding?.tvPushMsgInPirHint, binding?.stvPirSensitivity2)
        } else {
            // The PIR switch is shown only when duration is supported, which matches the condition
            // for the closed option in the distance dialog.
            TPViewUtils.setVisibility(
                if (viewModel.isSupportDuration()) View.VISIBLE else View.GONE,
                binding?.mstvPirDetectionSwitch)
            TPViewUtils.setVisibility(
                if (viewModel.isMsgPushAllowed()) View.VISIBLE else View.GONE,
                binding?.mstvPeopleSwitch)
            // The check is != false, so a null pirDetectionEnabled counts as on and the push hints
            // stay visible until the field is explicitly false.
            TPViewUtils.setVisibility(
                if (viewModel.pirDetectionEnabled.get() != false) View.VISIBLE else View.GONE,
                binding?.stvPushHint,
                binding?.tvPushMsgInPirHint)
            // listType 0 shows the push switch; the detection type row set here is overridden by
            // the step below.
            TPViewUtils.setVisibility(
                if (listType == 0) View.VISIBLE else View.GONE,
                binding?.mstvPushSwitch,
                binding?.stvDetectionType)
            TPViewUtils.setVisibility(
                View.VISIBLE,
                binding?.stvPirSensitivity)
            TPViewUtils.setVisibility(
                View.GONE,
                binding?.stvPirSensitivity2)
        }

        // This runs after both branches and overrides the stvDetectionType visibility set above by
        // the listType check, so push state and plan support decide the final result.
        TPViewUtils.setVisibility(
            if (viewModel.msgPushEnabled.get() != false && viewModel.isSupportMsgPushPlan())
                View.VISIBLE else View.GONE,
            binding?.stvDetectionType
        )

        // The alarm text is re-read from the notify map on each visibility pass.
        binding?.stvAlarmMode?.updateRightTv(getAlarmModeText())

        TPViewUtils.setVisibility(
            if (viewModel.isSupportRecordTime()) View.VISIBLE else View.GONE,
            binding?.stvRecordDuration
        )
        // The stay time row and the interval row are both tied to isSupportInterval.
        TPViewUtils.setVisibility(
            if (viewModel.isSupportInterval()) View.VISIBLE else View.GONE,
            binding?.stvStayTime
        )
        TPViewUtils.setVisibility(
            if (viewModel.isSupportInterval()) View.VISIBLE else View.GONE,
            binding?.stvPirInterval2
        )
    }

    private fun updateAlarmItemVisibility() {
        TPViewUtils.setVisibility(
            if (viewModel.msgPushEnabled.get() != false && viewModel.isSupportMsgPushPlan())
                View.VISIBLE else View.GONE,
            binding?.stvDetectionType
        )
    }

    private fun getAlarmModeText() : String {
        // If the map is missing, the row text is an empty string instead of a mode name.
        val detectionNotifyMap = SettingManagerContext.getDetectionNotifyMap()?: return "" // 报警方式对应的消息列表
        // The key uses detection type 20, the same value startDetectionSettingActivity sends as
        // setting_detection_type. A missing entry reads as both alarms off.
        val notifyListBean = detectionNotifyMap[DeviceSettingHelper.getDetectionKey(deviceForSetting.getDevID(), channelId, listType,
            20
        )]
        val isOpenSound = notifyListBean?.soundAlarmEnabled ?: false
        val isOpenLight = notifyListBean?.lightAlarmEnabled ?: false
        // Both flags on gives the sound-and-light text, one flag on gives that mode's text, and
        // neither gives the none text.
        val alarmMode: String = if(isOpenSound && isOpenLight) {
            getString(R.string.warning_mode_sound_and_light)
        } else if (isOpenSound) {
            getString(R.string.warning_mode_sound)
        } else if (isOpenLight) {
            getString(R.string.warning_mode_light)
        } else {
            getString(R.string.warning_mode_none)
        }

        return alarmMode
    }

    private fun showDisassembleDialog() {
        // The explanation changes when the device also supports disassemble detection; both texts
        // describe turning detection off.
        val alarmCapabilityBean = SettingManagerContext.getDetectionInfo(deviceForSetting.getCloudDeviceID(), channelId, listType)
        val content = if (alarmCapabilityBean?.isSupportDisassembleDet == true) {
            getString(R.string.detection_pir_disassemble_with_knock_turn_on_description)
        } else {
            getString(R.string.detection_pir_disassemble_turn_on_description)
        }
        val fragmentManager = activity?.supportFragmentManager ?: return
        // Every click dismisses the dialog; only the button added with id 1 calls
        // setPirDetection(false).
        TipsDialog.newInstance(content, "", false, false)
            .addButton(2, getString(R.string.common_cancel))
            .addButton(1, getString(R.string.common_ok))
            .setOnClickListener { clickedId, dialog ->
                if (clickedId == 1) {
                    viewModel.setPirDetection(false)
                }
                dialog.dismiss()
            }
            .show(fragmentManager, TAG)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 5501 is the sensitivity edit page; the view model reloads the sensitivity afterwards.
        if (requestCode == 5501) {
            viewModel.refreshSensitivity()
        }
        // 4 and 1502 are the two codes startDetectionSettingActivity can use, so both refresh the
        // alarm mode text.
        if (requestCode == 4 || requestCode == 1502) {
            binding?.stvAlarmMode?.updateRightTv(getAlarmModeText())
        }
        if (requestCode == 201) {
            // If there is no result intent or no extra, the device counts as online.
            val isCloudOnline = data?.getBooleanExtra("setting_is_cloud_online", true) ?: true
            // A true result triggers the work-next-time dialog through the getOnlineStatus
            // observer. The push plan is then saved whatever the status is.
            viewModel.setOnlineStatus(isDryDoorbellSleeping(isCloudOnline, deviceForSetting.isSupportShadow, deviceForSetting.getSubType()))

            viewModel.saveMsgPushPlan()
        }
    }

    override fun onItemSwitchClicked(view: SettingItemView) {
        if (view == binding?.mstvPirDetectionSwitch) {
            // Turning PIR off needs confirmation: only button 1 toggles detection. Turning it on
            // toggles at once.
            if (viewModel.pirDetectionEnabled.get() == true) {
                val fragmentManager = activity?.supportFragmentManager ?: return
                TipsDialog.newInstance(getString(R.string.detection_pir_disassemble_turn_off_description), "", false, false)
                    .addButton(2, getString(R.string.common_cancel))
                    .addButton(1, getString(R.string.common_ok))
                    .setOnClickListener { clickedId, dialog ->
                        if (clickedId == 1) {
                            viewModel.togglePirDetection()
                        }
                        dialog.dismiss()
                    }
                    .show(fragmentManager, TAG)
            } else {
                viewModel.togglePirDetection()
            }
        } else if (view == binding?.mstvPeopleSwitch) {
            // Only an explicit false asks first. In that dialog, button 2, labelled turn on,
            // enables people detection, and button 1 only closes. A null value falls to the else
            // branch and sets people detection off.
            if (viewModel.peopleEnabled.get() == false) {
                val fragmentManager = activity?.supportFragmentManager ?: return
                TipsDialog.newInstance(getString(R.string.detection_pir_human_recognition_turn_on_description), "", false, false)
                    .addButton(2, getString(R.string.common_turn_on))
                    .addButton(1, getString(R.string.common_ok))
                    .setOnClickListener { clickedId, dialog ->
                        if (clickedId == 2) {
                            viewModel.setPeopleEnabled(true)
                        }
                        dialog.dismiss()
                    }
                    .show(fragmentManager, TAG)
            } else {
                viewModel.setPeopleEnabled(false)
            }
        } else if (view == binding?.mstvPushSwitch) {
            // The push switch toggles with no confirmation; the result LiveData then re-evaluates
            // the detection type row.
            viewModel.toggleMsgPush()
        }
    }

    private fun startDetectionSettingActivity() {
        val bundle = Bundle()
        bundle.putInt("setting_detection_type", 20)
        bundle.putBoolean("setting_entrance_is_alarm", false)
        // Strict IPC devices use request code 4 and others use 1502; onActivityResult handles both
        // the same way.
        val requestCode: Int = if (deviceForSetting.isStrictIPCDevice) {
            4
        } else {
            1502
        }
        DeviceSettingModifyActivity.startFromFragmentWithBundle(
            settingActivity,
            this,
            deviceForSetting.deviceID,
            channelId,
            listType,
            requestCode,
            bundle
        )
    }

    companion object {
        /**
         * All of this screen's dialogs share this tag, except the work-next-time dialog, which
         * gets its own suffixed tag.
         */
        private val TAG = SettingPirDetectionFragment::class.java.simpleName
        private val TAG_WORK_NEXT_TIME_DIALOG = "${TAG}_work_next_time_dialog"
    }
}
