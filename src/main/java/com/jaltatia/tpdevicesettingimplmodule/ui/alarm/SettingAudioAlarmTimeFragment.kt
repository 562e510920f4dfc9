/*
 * Edits one audio alarm clock plan: hour and minute on two wheel pickers, plus day-repeat, comment
 * and audio rows that each open a DeviceSettingModifyActivity sub-screen. initData hands the plan
 * list and edit position from the arguments to AudioAlarmClockViewModel2 and calls loadPlan, and
 * initView then builds the title bar, rows and pickers from viewModel.currentPlan. Sub-screens
 * answer through onActivityResult with request codes 39, 101 and 42 and result code 1. Each answer
 * updates both the view model and the matching row text. Save goes through viewModel.save, and a
 * true saveResult sets result 1 on the activity and closes it.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.alarm

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioAlarmClockPlanBean
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseDeviceDetailSettingVMFragment
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.uifoundation.wheelpicker.TPMultiWheelDialog
import com.jaltatia.uifoundation.wheelpicker.WheelPicker
import app.binding5.WheelSettingsBinding
import com.melsaro.ipc.R.anim as AnimResources
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import devicesetting.viewmodel.AudioAlarmClockViewModel2

class SettingAudioAlarmTimeFragment :
    BaseDeviceDetailSettingVMFragment<AudioAlarmClockViewModel2, WheelSettingsBinding>(false),
    WheelPicker.OnItemSelectedListener, SettingItemView.OnItemViewClickListener {
    companion object {
        val TAG: String = SettingAudioAlarmTimeFragment::class.java.simpleName
    }

    override fun needsTitleBar(): Boolean {
        return false
    }

    fun initTitleBar() {
        titleBar?.apply {
            // A negative edit index means a new plan, which is the case when no position argument
            // was passed (default -1); any other index is treated as editing.
            val titleId = if (viewModel.getEditIndex() < 0) {
                StringRes.alarm_time_add_title
            } else {
                StringRes.alarm_time_edit_title
            }

            updateCenterText(getString(titleId), true, 0, null)
            updateLeftText(getString(StringRes.common_cancel)) {
                onLeftTitleClicked(it)
            }
            updateRightText(
                getString(StringRes.common_save),
                ContextCompat.getColor(context, ColorRes.title_bar_action_text)
            ) {
                onRightTitleClicked(it)
            }
            updateLeftImage(0, null)
        }
    }

    private fun onLeftTitleClicked(it: View?) {
        onBackPressed()
    }

    private fun onRightTitleClicked(it: View?) {
        // audioID "0" marks a plan with no audio, so saving is refused with a toast; with a null
        // currentPlan the tap does nothing.
        var currentPlanBean = viewModel.currentPlan
        currentPlanBean?.run {
            if ("0" == audioID) {
                showToast(getString(StringRes.alarm_audio_not_chosen_toast))
            } else {
                viewModel.save()
            }
        }
    }

    override fun initVB(inflater: LayoutInflater, collection: ViewGroup?): WheelSettingsBinding {
        return WheelSettingsBinding.inflate(inflater, collection, false)
    }

    override fun startObserve() {
        super.startObserve()
        // Observed with viewLifecycleOwner so the observer is tied to this fragment's view rather
        // than the fragment itself.
        viewModel.saveResult.observe(viewLifecycleOwner) {
            onSaveResultChanged(it)
        }
    }

    override fun createViewModel(): AudioAlarmClockViewModel2 {
        // ViewModelProvider(this) scopes the view model to this fragment.
        return ViewModelProvider(this).get(AudioAlarmClockViewModel2::class.java)
    }

    private fun onSaveResultChanged(saveResult: Boolean?) {
        // Null and false results are ignored, so a failed save leaves the screen open; only true
        // sets result 1 and closes the activity through onBackPressed.
        saveResult?.run {
            if (this) {
                settingActivity?.setResult(1)
                onBackPressed()
            }
        }
    }

    fun initDayRepeatItem() {
        binding?.itemView1?.apply {
            // Row text comes from currentPlan.getDayRepeatInfo applied to the view model's repeat
            // mask; with a null plan the row gets null.
            setSingleLineWithRightTextStyle(viewModel.currentPlan?.getDayRepeatInfo(viewModel.getRepeatDate()))
            setOnItemViewClickListener(this@SettingAudioAlarmTimeFragment)
        }
    }

    fun initPlanCommentItem() {
        binding?.itemView2?.apply {
            setSingleLineWithRightTextStyle(viewModel.currentPlan?.planComment)
            setOnItemViewClickListener(this@SettingAudioAlarmTimeFragment)
        }
    }

    fun initAudioItem() {
        binding?.itemView3?.apply {
            // The "0" marker is shown as audio_no_choice in the secondary colour; any other id
            // shows the audio name in the primary colour.
            if ("0" == viewModel.currentPlan?.audioID) {
                updateRightTv(getString(StringRes.audio_no_choice), ContextCompat.getColor(context, ColorRes.secondary_text))
            } else {
                updateRightTv(viewModel.currentPlan?.audioName, ContextCompat.getColor(context, ColorRes.primary_text))
            }
            this.setOnItemViewClickListener(this@SettingAudioAlarmTimeFragment)
        }
    }

    fun initWheelPickers() {
        binding?.apply {
            wheelPicker1?.apply {
                // indexOf looks the plan's hour up in the 24-hour labels, using 0 when the plan or
                // hour is null, and yields -1 when the value is not among the labels.
                setupWheelPicker(this, TPMultiWheelDialog.HOUR_LABELS_24, true)
                setOnItemSelectedListener(this@SettingAudioAlarmTimeFragment)
                setSelectedItemPosition(
                    data.indexOf(
                        viewModel.currentPlan?.hour ?: 0
                    )
                )
            }
            wheelPicker2?.apply {
                setupWheelPicker(this, TPMultiWheelDialog.MINUTE_LABELS, true)
                setOnItemSelectedListener(this@SettingAudioAlarmTimeFragment)
                setSelectedItemPosition(
                    data.indexOf(
                        viewModel.currentPlan?.minute ?: 0
                    )
                )
            }
        }
    }

    fun setupWheelPicker(wheelPicker: WheelPicker, data: List<String>, cyclic: Boolean) {
        wheelPicker.data = data
        wheelPicker.setCyclic(cyclic)
        wheelPicker.visibleItemCount = 7
        wheelPicker.selectedItemTextColor =
            ContextCompat.getColor(BaseApplication.getAppContext(), ColorRes.picker_selected_text)
        wheelPicker.itemTextColor =
            ContextCompat.getColor(BaseApplication.getAppContext(), ColorRes.picker_item_text)
        wheelPicker.setIndicator(true)
        wheelPicker.indicatorColor =
            ContextCompat.getColor(BaseApplication.getAppContext(), ColorRes.secondary_text)
        wheelPicker.indicatorSize = TPScreenUtils.dp2px(1, BaseApplication.getAppContext())
    }

    override fun initData() {
        settingActivity = activity as? DeviceSettingModifyActivity
        arguments?.run {
            // The list may be null (missing key) and is passed to setPlanList as is.
            getParcelableArrayList<AudioAlarmClockPlanBean>("setting_alarm_time_list").let {
                viewModel.setPlanList(it)
            }
            // Missing position gives -1, which initTitleBar treats as adding a plan.
            getInt("setting_alarm_time_position", -1)
                .let {
                    viewModel.setEditIndex(it)
                }
            viewModel.loadPlan()
        }
    }

    override fun initView() {
        initTitleBar()
        initDayRepeatItem()
        initPlanCommentItem()
        initAudioItem()
        initWheelPickers()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code leaves the plan and rows untouched.
        if (resultCode == 1) {
            when (requestCode) {
                // Answer from the day-repeat screen opened from itemView1; missing data or extra
                // falls back to 0x7F, the all-seven-set mask.
                39 -> {
                    viewModel.setRepeatDate(
                        data?.getIntExtra(
                            "setting_alarm_repeat_days",
                            0x7F
                        ) ?: 0x7F
                    )
                    binding?.itemView1?.updateRightTv(
                        viewModel.currentPlan
                            ?.getDayRepeatInfo(viewModel.getRepeatDate())
                    )
                }

                42 -> {
                    // Missing extras become empty strings; an empty id differs from "0", so it
                    // counts as chosen and the empty name is shown in the primary colour.
                    val resultAudioId = data?.getStringExtra(
                        "setting_audio_lib_audio_id"
                    ) ?: ""
                    TPLog.d(TAG, "----audioID = " + resultAudioId)
                    val resultAudioName = data?.getStringExtra(
                        "setting_audio_lib_audio_name"
                    ) ?: ""
                    viewModel.currentPlan?.apply {
                        setAudioID(resultAudioId)
                        setAudioName(resultAudioName)
                    }
                    val validAudio = "0" != resultAudioId
                    binding?.itemView3?.apply {
                        updateRightTv(
                            if (validAudio) resultAudioName else getString(
                                StringRes.audio_no_choice
                            )
                            ,
                            ContextCompat.getColor(context, if (validAudio) ColorRes.primary_text else ColorRes.secondary_text)
                        )
                    }
                }

                // Answer from the comment editor; a null comment leaves both the plan and
                // itemView2 unchanged.
                101 -> {
                    data?.getStringExtra("setting_alarm_comment")
                        ?.run {
                            viewModel.currentPlan?.setPlanComment(this)
                            binding?.itemView2?.updateRightTv(this)
                        }
                }
            }
        }
    }

    /**
     * Used for cancel and after a successful save: finishes the host activity with the finish
     * animations and reports the back press as handled.
     */
    override fun onBackPressed(): Boolean {
        settingActivity?.apply {
            finish()
            overridePendingTransition(AnimResources.finish_enter, AnimResources.finish_exit)
        }
        return true
    }

    override fun onItemViewClicked(itemView: SettingItemView) {
        // binding is nullable here; if it is null every branch compares itemView with null, so no
        // branch matches and nothing opens.
        binding.apply {
            when (itemView) {
                this?.itemView1 -> {
                    val bundle = Bundle()
                    // The current mask is sent so the repeat screen starts with those items
                    // checked; its answer arrives on request 39.
                    bundle.putInt("setting_alarm_repeat_days", viewModel.getRepeatDate())
                    DeviceSettingModifyActivity.startFromFragmentWithBundle(
                        settingActivity,
                        this@SettingAudioAlarmTimeFragment,
                        deviceForSetting.deviceID,
                        channelId,
                        listType,
                        39,
                        bundle
                    )
                }

                this?.itemView2 -> {
                    val bundle = Bundle()
                    bundle.putInt("setting_edit_type", 3)
                    // Sends the current comment, or an empty string when there is none; the edited
                    // text returns on request 101.
                    bundle.putString("setting_alarm_comment", viewModel.currentPlan?.planComment ?: "")
                    DeviceSettingModifyActivity.startFromFragmentWithBundle(
                        settingActivity,
                        this@SettingAudioAlarmTimeFragment,
                        deviceForSetting.deviceID,
                        channelId,
                        listType,
                        101,
                        bundle
                    )
                }

                this?.itemView3 -> {
                    openAudioLibrary()
                }
            }
        }
    }

    fun openAudioLibrary() {
        val gotoAudioLibBundle = Bundle()
        // Sends the current audio id, or an empty string without a plan; the chosen audio returns
        // on request 42.
        gotoAudioLibBundle.putString(
            "setting_audio_lib_audio_id",
            viewModel.currentPlan?.audioID ?: ""
        )
        gotoAudioLibBundle.putInt(
            "extra_from",
            3
        )
        DeviceSettingModifyActivity.startFromFragmentWithBundle(
            settingActivity,
            this,
            deviceForSetting.deviceID,
            channelId,
            listType,
            42,
            gotoAudioLibBundle
        )
    }

    override fun onItemSwitchClicked(itemView: SettingItemView) {
        //do nothing.
    }

    /**
     * The picker is told apart by view id: a match with wheelPicker1 sets the hour and returns
     * early, and any other picker sets the minute; if wheelPicker1 is null, every selection is
     * taken as a minute. Values reach the view model as label strings.
     */
    override fun onItemSelected(picker: WheelPicker?, data: Any, position: Int) {
        picker?.apply {
            binding?.wheelPicker1?.run {
                if (picker.id == id) {
                    viewModel.setHour(data.toString())
                    return@onItemSelected
                }
            }
            viewModel.setMinute(data.toString())
        }
    }


}
