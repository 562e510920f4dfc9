/*
 * Runs the screen that creates or edits a time-lapse capture task. Launch extras are copied into
 * the view model, which then drives the UI through LiveData observers that redraw the interval,
 * start-time, end-time and storage rows. Row clicks go through onItemViewClicked, which either
 * updates the view model directly or opens wheel pickers and dialogs whose confirmations write
 * back to the view model, so every edit returns through the observers. checkStartTime and
 * validateEndTime call each other at most once, using a boolean argument. They share
 * timeTipShowing with validateDuration, which holds back its own tip while a time tip was raised.
 * The custom-interval picker keeps its live wheel values in the hours, minutes, seconds and
 * is24Hours fields.
 */
package com.jaltatia.filelistplaybackimpl.timelapsephotography

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.filelistplaybackimpl.R
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingexportmodule.manager.DeviceWakeUpActivity
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.uifoundation.wheelpicker.TPMultiWheelDialog
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import app.databinding.SettingItemsBinding
import java.util.Calendar
import app.toast.TimeSelectDialog
import timelapse.StorageState
import timelapse.TimeLapseAddTaskViewModel
import app.utils.AppRecoveryUtils
import app.utils.CommonHelper

class TimeLapseAddTaskActivity :
    DeviceWakeUpActivity<TimeLapseAddTaskViewModel, SettingItemsBinding>(),
    SettingItemView.OnItemViewClickListener {

    /**
     * Both launchers pack the same four extras under the keys read back in initData2; they differ
     * only in using startActivity or startActivityForResult.
     */
    companion object {
        fun start(
            activity: Activity,
            deviceID: String,
            channelId: Int,
            listType: Int,
            isAddTimeLapseTask: Boolean
        ) {
            val intent = Intent(activity, TimeLapseAddTaskActivity::class.java)
            intent.putExtra("extra_device_id", deviceID)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_is_add_time_lapse_task", isAddTimeLapseTask)
            activity.startActivity(intent)
        }

        fun startForResult(
            activity: Activity,
            deviceID: String,
            channelId: Int,
            listType: Int,
            isAddTimeLapseTask: Boolean
        ) {
            val intent = Intent(activity, TimeLapseAddTaskActivity::class.java)
            intent.putExtra("extra_device_id", deviceID)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_is_add_time_lapse_task", isAddTimeLapseTask)
            // Request code 3205 is delivered to the calling activity's onActivityResult, not to
            // this activity's own check for 3204.
            activity.startActivityForResult(intent, 3205)
        }
    }

    /**
     * Sticky flag that is set whenever checkStartTime or validateEndTime shows a tip.
     * validateDuration reads it to skip its own tip for that pass, then clears it once both tip
     * texts are empty.
     */
    private var timeTipShowing = false

    /**
     * Holds the result of the recovery check in onCreate so that onDestroy can pass the same
     * answer to restoreActivityState.
     */
    private var isRecycled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Skip the normal creation when the recovery check asks for it
        isRecycled = AppRecoveryUtils.tryRecoverActivity(this)
        // Returning here skips super.onCreate entirely, so none of the base-class setup runs for a
        // recovered instance.
        if (isRecycled) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When the helper reports that it handled teardown, super.onDestroy is not called.
        if (AppRecoveryUtils.restoreActivityState(this, isRecycled)) {
            return
        }
        super.onDestroy()
    }

    /**
     * ViewModelProvider scopes the view model to this activity, so the same instance survives
     * configuration changes.
     */
    override fun createViewModel(): TimeLapseAddTaskViewModel = ViewModelProvider(this)[TimeLapseAddTaskViewModel::class.java]

    override fun createBinding(): SettingItemsBinding = SettingItemsBinding.inflate(layoutInflater)

    /**
     * Missing extras fall back to an empty device ID, -1 for channel and list type, and add mode,
     * so an intent without the flag opens as "add". The end time is then seeded from
     * defaultEndTime and the storage list starts loading.
     */
    override fun initData2(bundle: Bundle?) {
        viewModel.deviceId = intent.getStringExtra("extra_device_id") ?: ""
        viewModel.channelId = intent.getIntExtra("extra_channel_id", -1)
        viewModel.streamType = intent.getIntExtra("extra_list_type", -1)
        viewModel.isAddTask = intent.getBooleanExtra("extra_is_add_time_lapse_task", true)
        viewModel.setEndTime(viewModel.defaultEndTime)
        viewModel.loadStorageList()
        // hourLabels gets the 24-hour labels with an extra "24" appended; the wheel listener in
        // showTimeDurationPicker treats "24" specially to allow a full-day interval.
        hourLabels.addAll(TPMultiWheelDialog.HOUR_LABELS_24)
        hourLabels.add("24")
    }

    /**
     * The title bar, backgrounds and click bindings all read binding and viewModel, so they run
     * here after initData2 has filled the view model.
     */
    override fun initView5(bundle: Bundle?) {
        initTitleBar()
        applyItemBackgrounds()
        bindItemClicks()
        bindTimeClicks()
        bindRecordTypeClick()
    }

    fun initTitleBar() {
        // Add or edit wording follows isAddTask. Cancel goes through onBackPressed so it sets the
        // same result, and Done only calls submitAddTask, leaving navigation to the addTaskLoading
        // observer.
        val title = if (viewModel.isAddTask) getString(R.string.time_lapse_add_task) else getString(R.string.time_lapse_edit_task)
        binding.titleBar
            .updateCenterText(title)
            .updateLeftText(getString(R.string.common_cancel)) { onBackPressed() }
            .updateLeftImage(0, null)
            .updateRightTextWithBg(
                getString(R.string.common_done),
                ContextCompat.getColor(this, R.color.biz_green6)
            ) {
                viewModel.submitAddTask()
            }
    }

    fun applyItemBackgrounds() {
        binding.fourthItem.updateBackground(ContextCompat.getDrawable(this, R.drawable.property_bg))
        binding.sixthItem.updateBackground(ContextCompat.getDrawable(this, R.drawable.background_item_with_img))
        binding.ninthItem.updateBackground(ContextCompat.getDrawable(this, R.drawable.property_bg))
        binding.eighthItem.updateBackground(ContextCompat.getDrawable(this, R.drawable.background_item_with_img))
        binding.noticeItem.updateBackground(ContextCompat.getDrawable(this, R.drawable.property_top_bg))
    }

    fun bindItemClicks() {
        val nextImg = R.drawable.right_next_img
        // The four preset rows and the custom row get the right-next image but start with it
        // hidden. updateIntervalItems later shows it on the selected row as the selection marker.
        binding.fourthItem.updateRightNextIv(nextImg).setRightNextIvVisible(false)
            .setOnItemViewClickListener(this)
        binding.thirdItem.updateRightNextIv(nextImg).setRightNextIvVisible(false)
            .setOnItemViewClickListener(this)
        binding.firstItem.updateRightNextIv(nextImg).setRightNextIvVisible(false)
            .setOnItemViewClickListener(this)
        binding.secondItem.updateRightNextIv(nextImg).setRightNextIvVisible(false)
            .setOnItemViewClickListener(this)
        binding.sixthItem.updateRightNextIv(nextImg).setRightNextIvVisible(false)
            .setOnItemViewClickListener(this)
        // The custom detail row shares the listener, so tapping the shown custom value reopens the
        // duration picker.
        binding.timeLapseAddTaskIntervalCustomDetailItem.setOnItemViewClickListener(this)
    }

    fun bindTimeClicks() {
        binding.ninthItem.setOnItemViewClickListener(this)
        binding.eighthItem.setOnItemViewClickListener(this)
    }

    fun bindRecordTypeClick() {
        binding.noticeItem.setOnItemViewClickListener(this)
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // Each interval change redraws the markers using the view model's customInterval flag,
        // then asks for new frame counts.
        viewModel.intervalData.observe(this) { intervalSeconds ->
            updateIntervalItems(intervalSeconds, viewModel.customInterval)
            viewModel.refreshFrameCounts()
        }

        viewModel.startTime.observe(this) { startTime ->
            if (startTime == -1L) {
                binding.ninthItem.updateRightTv(getString(R.string.time_lapse_start_immediately))
            } else {
                val formatter = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyy-MM-dd HH:mm")
                binding.ninthItem.updateRightTv(formatter.format(startTime))
            }
            checkStartTime(startTime)
            viewModel.refreshFrameCounts()
        }

        viewModel.endTime.observe(this) { endTime ->
            val formatter = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyy-MM-dd HH:mm")
            binding.eighthItem.updateRightTv(formatter.format(endTime))
            // A null end time is validated as 0.
            validateEndTime(endTime ?: 0L)
            viewModel.refreshFrameCounts()
        }

        viewModel.filmNum.observe(this) { count ->
            count?.let {
                // The count text is used when the count reaches filmNumMin and is non-negative;
                // otherwise a warning string is shown. isStartTimeUnset picks the cloud wording or
                // the playback wording for both cases.
                binding.intervalText.text = when {
                    it >= viewModel.playbackConfig.getTimeLapseCapability()!!.filmNumMin && it >= 0 ->
                        if (viewModel.isStartTimeUnset()) getString(
                            R.string.time_lapse_cloud_can_capture_clip_count_format,
                            it
                        ) else getString(
                            R.string.time_lapse_capture_clip_count_format,
                            it
                        )
                    else -> if (viewModel.isStartTimeUnset()) getString(R.string.time_lapse_cloud_can_capture_clip_count_warn) else getString(R.string.time_lapse_capture_clip_count_warn)
                }
                // Runs after the count text is set, so the duration tips reflect the newest count.
                validateDuration()
            }
        }

        viewModel.frameCount.observe(this) { frameCount ->
            binding.footerView.text =
                if (viewModel.getFrameIndex() < viewModel.playbackConfig.getTimeLapseCapability()!!.filmNumMin) {
                    if (viewModel.isStartTimeUnset()) getString(R.string.time_lapse_cloud_can_time_lapse_record_time_no_limit) else getString(
                        R.string.time_lapse_can_time_lapse_record_time_no_limit_playback
                    )
                } else {
                    if (viewModel.isStartTimeUnset()) getString(
                        R.string.time_lapse_cloud_can_time_lapse_record_time_format,
                        TPTimeUtils.getFormatDurationFromTimeSec(frameCount ?: 0L, true)
                    ) else getString(
                        R.string.time_lapse_can_time_lapse_record_time_format,
                        TPTimeUtils.getFormatDurationFromTimeSec(frameCount ?: 0L, true)
                    )
                }
        }

        viewModel.storageState.observe(this) { state ->
            binding.noticeItem.updateRightTv(state.getDisplayText())
        }

        // The buy-SD dialog triggers requestShopLink, and this observer hands the resulting
        // shopLink to CommonHelper.
        viewModel.shopLoading.observe(this) { isLoading ->
            if (isLoading) CommonHelper.jumpToShopIfDefaultBrand(this, viewModel.shopLink)
        }

        viewModel.addTaskLoading.observe(this) { isLoading ->
            if (isLoading) {
                // A true addTaskLoading opens the task detail screen for the same device, channel
                // and stream type. onBackPressed also reads this value to decide the result code.
                TimeLapseTaskDetailActivity.launchWithFlags(
                    this,
                    viewModel.deviceId,
                    viewModel.channelId,
                    viewModel.streamType,
                    null
                )
            }
        }
    }

    override fun onItemViewClicked(view: SettingItemView) {
        // Preset rows store fixed intervals in seconds (20, 60, 900, 3600) with custom set to
        // false. The custom rows open the picker, which stores its total with custom set to true.
        when (view) {
            binding.fourthItem -> viewModel.updateInterval(20, false)
            binding.thirdItem -> viewModel.updateInterval(60, false)
            binding.firstItem -> viewModel.updateInterval(900, false)
            binding.secondItem -> viewModel.updateInterval(3600, false)
            binding.sixthItem, binding.timeLapseAddTaskIntervalCustomDetailItem -> showTimeDurationPicker()
            binding.ninthItem -> showStartTypeDialog()
            binding.eighthItem -> showDatePicker(2)
            binding.noticeItem -> {
                // With no storage the user is offered an SD card purchase; any other state opens
                // the device's SD settings.
                if (viewModel.getStorageStateValue == StorageState.NONE) {
                    showBuySdCardDialog()
                } else {
                    openSdCardSettings()
                }
            }
        }
    }

    /**
     * Only one preset marker can show: the one whose value equals seconds while not in custom
     * mode. For example, 900 with isCustom false shows only firstItem's marker. In custom mode all
     * preset markers hide, sixthItem's marker shows, and the detail row appears with the duration.
     */
    fun updateIntervalItems(seconds: Int?, isCustom: Boolean) {
        binding.fourthItem.setRightNextIvVisible(
            !isCustom && seconds != null && seconds == 20
        )
        binding.thirdItem.setRightNextIvVisible(
            !isCustom && seconds != null && seconds == 60
        )
        binding.firstItem.setRightNextIvVisible(
            !isCustom && seconds != null && seconds == 900
        )
        binding.secondItem.setRightNextIvVisible(
            !isCustom && seconds != null && seconds == 3600
        )
        binding.sixthItem.setRightNextIvVisible(isCustom)
        binding.timeLapseAddTaskIntervalCustomDetailItem.visibility = if (isCustom) View.VISIBLE else View.GONE
        if (isCustom) {
            // The background switches to background_item_middle while the detail row sits below
            // sixthItem, and returns to background_item_with_img when the row is hidden.
            binding.sixthItem.updateBackground(ContextCompat.getDrawable(this, R.drawable.background_item_middle))
            binding.timeLapseAddTaskIntervalCustomDetailItem.updateTitleTv(
                seconds?.let { TPTimeUtils.getFormatSimplifyDurationFromTimeSec(it.toLong()) }
            )
        } else {
            binding.sixthItem.updateBackground(ContextCompat.getDrawable(this, R.drawable.background_item_with_img))
        }
    }

    fun showTimeDurationPicker() {
        // The wheels are hours, minutes and seconds; the seconds wheel opens at index 20, matching
        // the seconds value set below.
        val builder = TimeSelectDialog.TimeSelectBuilder(this)
            .add(hourLabels, 0, false, true)
            .add(TPMultiWheelDialog.MINUTE_LABELS, 0, false, true)
            .add(TPMultiWheelDialog.SECOND_LABELS, 20, false, true)

        val unitNames = resources.getStringArray(R.array.time_unit_list).toList()
        val dialog = builder
            .setUnit(true, unitNames)
            .setDialogTitleText(getString(R.string.time_lapse_custom_interval_title))
            .setOnConfirmClickListener(object : TPMultiWheelDialog.OnTitleClickListener {
                override fun onCancelClicked() {}

                override fun onConfirmClicked(vararg labels: String) {
                    // Fewer than three labels cannot form a duration, so the confirmation is
                    // ignored.
                    if (labels.size < 3) return

                    val hours = labels[0].toInt()
                    val minutes = labels[1].toInt()
                    val seconds = labels[2].toInt()
                    // The total is in seconds; for example, 1 h 2 min 5 s gives 3600 + 120 + 5 =
                    // 3725.
                    val total = hours * 3600 + minutes * 60 + seconds

                    // If either bound is 0, the confirmation returns without storing a value or
                    // showing a toast.
                    if (viewModel.minInterval == 0 || viewModel.maxInterval == 0) return
                    // The lower bound is never below 20 s: a minInterval of 10 gives 20, and 45
                    // stays 45.
                    val minimum = viewModel.minInterval.coerceAtLeast(20)
                    when {
                        total < minimum -> {
                            showToast(
                                getString(
                                    R.string.time_lapse_custom_interval_min_tips,
                                    TPTimeUtils.getFormatSimplifyDurationFromTimeSec(minimum.toLong())
                                )
                            )
                        }

                        total > viewModel.maxInterval -> {
                            showToast(
                                getString(
                                    R.string.time_lapse_custom_interval_max_tips,
                                    TPTimeUtils.getFormatSimplifyDurationFromTimeSec(viewModel.maxInterval.toLong())
                                )
                            )
                        }

                        else -> {
                            // Only a total within the bounds reaches the view model, marked as
                            // custom so the custom rows take the selection.
                            viewModel.updateInterval(total, true)
                        }
                    }
                }
            })
            .build()

        // The tracked wheel values are set to the wheels' opening positions each time the picker
        // opens, so values from an earlier picker don't feed the live minimum check.
        hours = 0
        minutes = 0
        seconds = TPMultiWheelDialog.SECOND_LABELS[20].toIntSafe()

        // index is the wheel column (0 hours, 1 minutes, 2 seconds) and value is its label; each
        // change updates the matching tracked field.
        dialog.setWheelItemChangeListener { index, position, value ->
            when (index) {
                0 -> {
                    // Picking 24 hours limits minutes and seconds to zero
                    if (TextUtils.equals(value, "24")) {
                        dialog.setCycleWheelView(1, arrayListOf("0"), false, 0)
                        dialog.setCycleWheelView(2, arrayListOf("0"), false, 0)
                        is24Hours = true
                    } else if (is24Hours) {
                        dialog.setCycleWheelView(1, TPMultiWheelDialog.MINUTE_LABELS, false, 0)
                        dialog.setCycleWheelView(2, TPMultiWheelDialog.SECOND_LABELS, false, 0)
                        is24Hours = false
                    }
                    hours = value.toIntSafe()
                }

                1 -> {
                    minutes = value.toIntSafe()
                }

                2 -> {
                    seconds = value.toIntSafe()
                }
            }

            // The live warning checks seconds only when hours and minutes are both 0. With a bound
            // of 20, 0:0:15 shows a toast inside the dialog but 0:1:05 does not; the confirm
            // handler enforces the bound again.
            if (hours == 0 && minutes == 0) {
                val min = viewModel.minInterval.coerceAtLeast(20)
                if (seconds < min) {
                    dialog.showToast(
                        getString(
                            R.string.time_lapse_custom_interval_min_tips,
                            TPTimeUtils.getFormatSimplifyDurationFromTimeSec(min.toLong())
                        )
                    )
                }
            }
        }
        dialog.showFromBottom()
    }

    /**
     * Called when the user taps the start-time item.
     * Shows a picker to start immediately or at a specified time.
     */
    fun showStartTypeDialog() {
        CustomLayoutDialog.init()
            .setLayoutId(R.layout.dialog_time_lapse_start_type)
            .setConvertViewHolder { holder, dialog ->
                holder.setOnClickListener(R.id.time_lapse_start_type_immediately) { _ ->
                    viewModel.setStartTime(-1L)
                    dialog.dismiss()
                }
                holder.setOnClickListener(R.id.time_lapse_start_type_specify) { _ ->
                    showDatePicker(1)
                    dialog.dismiss()
                }
            }
            .setDimAmount(0.3f)
            .setShowBottom(true)
            .show(supportFragmentManager)
    }

    /**
     * Mode 1 edits the start time with a range from now to 30 days ahead; any other mode edits the
     * end time with a range of 3 years ahead. Dates are [year, month, day, hour, minute] lists
     * from toDateList.
     */
    fun showDatePicker(pickerMode: Int) {
        val now = System.currentTimeMillis()
        val calendar = Calendar.getInstance()
        val selectedDate = toDateList(if (pickerMode == 1) viewModel.resolveStartTime(true) else viewModel.getEndTimeValue)
        val nowDate = toDateList(now)

        if (pickerMode == 1) {
            calendar.add(Calendar.DAY_OF_YEAR, 30)
        } else {
            calendar.add(Calendar.YEAR, 3)
        }
        val maxDate = toDateList(calendar.getTimeInMillis())

        // Years span the current year to the maximum year. The month and day lists depend on the
        // selected date's year and month, so they show only the days in range for that month.
        val years = (nowDate[0]..maxDate[0]).toList().map { it.toString() }
        val months = getMonthRange(
            startList = nowDate,
            endList = maxDate,
            recordList = selectedDate
        ).map { formatTwoDigits(it) }
        val days = (getDayRange(nowDate, maxDate, selectedDate).map { formatTwoDigits(it) })

        // Labels are looked up with the same two-digit padding used to build the lists, so the
        // selected date's month and day match their wheel entries.
        val yearIndex = years.indexOf(selectedDate[0].toString())
        val monthIndex = months.indexOf(formatTwoDigits(selectedDate[1]))
        val dayIndex = days.indexOf(formatTwoDigits(selectedDate[2]))

        val builder = TimeSelectDialog.TimeSelectBuilder(this)
            .add(years, yearIndex, false, true)
            .add(months, monthIndex, false, true)
            .add(days, dayIndex, false, true)

        val unitNames = resources.getStringArray(R.array.date_unit_list).toList()
        builder
            .setUnit(true, unitNames)
            .setShowDateAndTime(true, 3, nowDate, maxDate, selectedDate)
            .setOnConfirmClickListener(WheelConfirmListener(pickerMode, this))
            .build()
            .showFromBottom()
    }

    fun openSdCardSettings() {
        // The bundle flag and the literal 7 are passed unchanged to startDeviceSettingModify,
        // using the device ID from playbackConfig.
        val bundle =
            Bundle().apply { putBoolean("setting_is_show_time_lapse_sd_info", true) }
        viewModel.deviceSettingService.startDeviceSettingModify(
            this,
            viewModel.playbackConfig.getDeviceID(),
            viewModel.streamType,
            7,
            viewModel.channelId,
            bundle
        )
    }

    fun showBuySdCardDialog() {
        TipsDialog.newInstance(
            getString(R.string.time_lapse_no_sd_buy_sd), null, false, false
        )
            .addButton(1, getString(R.string.common_cancel))
            .addButton(
                2,
                getString(R.string.common_continue),
                R.color.text_green6
            )
            .setOnClickListener { id, dialog ->
                dialog.dismiss()
                // Only button 2 (continue) requests the shop link; both buttons dismiss the dialog
                // first.
                if (id == 2) viewModel.requestShopLink()
            }
            .show(supportFragmentManager, "TimeLapseAddTaskActivity_showBuySDcardDialog")
    }

    override fun onWakeUpFinished() {
        // Storage state is reloaded after the device wake-up finishes so the storage row's text
        // can refresh.
        viewModel.loadStorageList()
    }

    /**
     * The -1 sentinel never produces a tip. A start time before now, or after the end time, shows
     * a tip in hintView. If there is no tip and checkEndTime is true, the end time is rechecked
     * with checkStartTime false, which stops the two checks from calling each other again.
     */
    fun checkStartTime(startTime: Long, checkEndTime: Boolean = true) {
        var isShowTip = true
        var tipText = ""

        if (startTime != -1L) {

            if (startTime < System.currentTimeMillis()) {
                tipText = getString(R.string.time_lapse_start_time_earlier_than_current_time_tips)
            } else if (startTime > viewModel.getEndTimeValue) {
                tipText = getString(R.string.time_lapse_start_time_later_than_end_time_tips)
            } else {
                isShowTip = false
            }
        } else {
            isShowTip = false
        }

        // The OR keeps the flag set until validateDuration clears it, even when a later check
        // finds no problem.
        timeTipShowing = timeTipShowing || isShowTip

        showTimeTips(isShowTip, tipText)

        if (isShowTip) {
            // The start-time tip takes priority, so the shared end-time and duration tip area is
            // cleared.
            showStartTimeTips(false, "")
        } else {
            if (checkEndTime) {
                validateEndTime(viewModel.getEndTimeValue, false)
            }
        }
    }

    /**
     * The end time is compared with resolveStartTime(false). A tip shows in startTipText, the same
     * area validateDuration uses for duration tips.
     */
    fun validateEndTime(endTime: Long, checkStartTime: Boolean = true) {
        val startTime = viewModel.resolveStartTime(false)
        var isShowTip = true
        var tipText = ""
        if (endTime < startTime) {
            tipText = getString(R.string.time_lapse_end_time_earlier_than_start_time_tips)
        } else {
            isShowTip = false
        }

        timeTipShowing = timeTipShowing || isShowTip

        showStartTimeTips(isShowTip, tipText)

        if (isShowTip) {
            // While the end-time tip shows, the start-time tip area is hidden.
            showTimeTips(false, "")
        } else {
            if (checkStartTime) {
                // false stops checkStartTime from calling back into this method.
                checkStartTime(viewModel.getStartTimeValue, false)
            }
        }
    }

    fun showTimeTips(isShow: Boolean, tip: String) {
        // listLayout and dividerView swap visibility. Clearing the text when the tip is hidden
        // lets validateDuration's emptiness check see that no tip is showing.
        TPViewUtils.setVisibility(if (isShow) View.VISIBLE else View.GONE, binding.listLayout)
        TPViewUtils.setVisibility(if (isShow) View.GONE else View.VISIBLE, binding.dividerView)
        binding.hintView.text = if (isShow) tip else ""
    }

    fun showStartTimeTips(isShow: Boolean, tip: String) {
        TPViewUtils.setVisibility(if (isShow) View.VISIBLE else View.GONE, binding.groupLayout)
        binding.startTipText.text = if (isShow) tip else ""
    }

    fun validateDuration() {
        // Duration tips are considered only when neither time tip text is showing.
        if (TextUtils.isEmpty(binding.hintView.text) && TextUtils.isEmpty(binding.startTipText.text)) {
            if (!timeTipShowing) {

                // A frame index below filmNumMin shows the too-short tip. One above filmNumMax
                // suggests an end time that caps the task at filmNumMax frames.
                if (viewModel.getFrameIndex() < viewModel.playbackConfig.getTimeLapseCapability()!!.filmNumMin) {
                    val tip = getString(R.string.time_lapse_task_time_too_short_tips)
                    showStartTimeTips(true, tip)
                } else if (viewModel.getFrameIndex() > viewModel.playbackConfig.getTimeLapseCapability()!!.filmNumMax) {
                    // The suggested end is start + interval × filmNumMax × 1000 ms; for example,
                    // an interval of 60 s with a maximum of 1000 gives 60,000,000 ms, or 16 h 40
                    // min after the start.
                    val endTime =
                        viewModel.resolveStartTime(false) + viewModel.getIntervalValue.toLong()
                            .times(viewModel.playbackConfig.getTimeLapseCapability()!!.filmNumMax).times(1000)
                    val localDateString =
                        TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyy年MM月dd日 HH:mm")
                            .format(endTime)
                    val tip = getString(R.string.time_lapse_suggest_end_time_tips, localDateString)
                    showStartTimeTips(true, tip)
                } else {
                    // When the duration is in range, the end time is rechecked (which can clear
                    // the tip area) and a view model refresh is scheduled.
                    validateEndTime(viewModel.endTime.value ?: 0L)
                    viewModel.scheduleRefresh()
                }
            }
            // The flag is cleared only when both tip texts were empty on entry. The next call can
            // then show duration tips once the time tips have gone.
            timeTipShowing = false
        }
    }

    override fun onItemSwitchClicked(view: SettingItemView) {
    }

    override fun onBackPressed() {
        // Result 1 is set only when addTaskLoading is true; the activity finishes either way.
        if (viewModel.addTaskLoading.value == true) {
            setResult(1)
        }
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 3204 closes this screen with result 1; other codes reach only the base
        // class.
        if (requestCode == 3204) {
            setResult(1)
            finish()
        }
    }

    /**
     * Filled in initData2 and used as the hour wheel of the custom-interval picker.
     */
    private val hourLabels = arrayListOf<String>()

    /**
     * True while the minute and second wheels are narrowed to "0" because "24" hours is selected.
     */
    private var is24Hours = false
    /**
     * Live wheel values read by the picker's minimum-interval warning; reset each time the picker
     * opens.
     */
    private var seconds = 0
    private var minutes = 0
    private var hours = 0

    fun getDayRange(
        startList: ArrayList<Int>,
        endList: ArrayList<Int>,
        recordList: ArrayList<Int>
    ): List<Int> {
        // Each list is [year, month, day, ...] from toDateList, and recordList is the selected
        // date. maxDay is the day count of the selected month.
        val year = recordList[0]
        val month = recordList[1]
        val maxDay = TPMultiWheelDialog.getDayNumOfMonth(year, month)
        val dayRange = when {
            startList[0] == endList[0] -> {
                when {
                    // Same year and month at both ends: only start day to end day. For example,
                    // days 5 and 28 give 5..28.
                    startList[1] == endList[1] -> startList[2]..endList[2]
                    recordList[1] == startList[1] -> startList[2]..maxDay
                    recordList[1] == endList[1] -> 1..endList[2]
                    else -> 1..maxDay
                }
            }

            // Across years: the start month begins at the start day, and other months in the start
            // year run 1..maxDay.
            recordList[0] == startList[0] -> {
                if (recordList[1] == startList[1]) {
                    startList[2]..maxDay
                } else {
                    1..maxDay
                }
            }

            // In the end year, the end month stops at the end day.
            recordList[0] == endList[0] -> {
                if (recordList[1] == endList[1]) {
                    1..endList[2]
                } else {
                    1..maxDay
                }
            }

            else -> {
                1..maxDay
            }
        }
        return dayRange.toList()
    }

    fun getMonthRange(startList: ArrayList<Int>, endList: ArrayList<Int>, recordList: ArrayList<Int>): List<Int> =
        when {
            // Within one year the months run from the start month to the end month. Across years,
            // a start month of 11 with an end month of 2 gives 11..12 for the start year and 1..2
            // for the end year.
            startList[0] == endList[0] -> startList[1]..endList[1]
            recordList[0] == startList[0] -> startList[1]..12
            recordList[0] == endList[0] -> 1..endList[1]
            else -> 1..12
        }.toList()

    /**
     * Formatting to "yyyy-MM-dd HH:mm" and splitting on space, dash and colon gives five ints:
     * year, 1-based month, day, hour and minute.
     */
    fun toDateList(time: Long): ArrayList<Int> =
        TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyy-MM-dd HH:mm")
            .format(time)
            .split(" ", "-", ":")
            .map(String::toInt)
            .let(::ArrayList)

    /**
     * 7 gives "07" and 12 gives "12", matching the padded wheel labels that indexOf searches.
     */
    fun formatTwoDigits(value: Int): String = if (value < 10) "0$value" else "$value"

    /**
     * The wheel labels are joined with no separator and parsed as yyyyMMddHHmm, so each label must
     * be zero-padded for the string to line up. Mode 1 sets the start time; any other mode sets
     * the end time.
     */
    class WheelConfirmListener(
        private val mode: Int,
        private val activity: TimeLapseAddTaskActivity
    ) : TPMultiWheelDialog.OnTitleClickListener {
        override fun onCancelClicked() {}

        override fun onConfirmClicked(vararg labels: String) {
            val timeFormat = labels.joinToString("")
            if (mode == 1) {
                activity.viewModel.setStartTime(
                    TPTimeUtils.getDateInGMTByTimeZone("yyyyMMddHHmm", timeFormat).time)
            } else {
                activity.viewModel.setEndTime(
                    TPTimeUtils.getDateInGMTByTimeZone("yyyyMMddHHmm", timeFormat).time)
            }
        }
    }
}
