/*
 * Shows a device's reboot settings and runs a manual reboot. There is a reboot button with a
 * progress animation, a scheduled-reboot switch with hour and repeat-day rows, and an LTE switch
 * that appears only when the device supports LTE. initData loads the hour options and syncs the
 * setting, and initView wires the listeners. startObserve turns the view model's LiveData results
 * back into UI updates. A manual reboot goes from the confirm dialog to the view model. A
 * saveLiveData success starts the 90-second progress bar. timeLiveData then either plays the
 * success sequence or shows the wake-up/toast handling and resets the button. Every click that
 * reaches onClick is tracked, but the action is ignored while viewModel.rebooting is true.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import databinding.SettingRebootBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import app.filter.codes.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.utils.CommonHelper
import app.utils.wakeUpDeviceOrToastFragment
import com.jaltatia.log.TPLog
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.uifoundation.wheelpicker.TPSingleWheelDialog
import com.jaltatia.util.TPTimeUtils
import devicesetting.viewmodel.RebootViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SettingRebootFragment :
    BaseDeviceDetailSettingVMFragment<RebootViewModel, SettingRebootBinding>(false), View.OnClickListener,
    SettingItemView.OnItemViewClickListener {

    override fun refreshData() {
        viewModel.syncRebootSetting(false)
    }

    /**
     * 初始化LTE相关UI
     */
    fun initLteSection() {
        // A local copy, so every step below reads the same binding instance.
        val binding = binding
        binding?.loadingView?.visibility = View.VISIBLE
        binding?.let {
            it.animationSwitch.apply {

                // The initial state comes from SettingManagerContext.isLteSwitchOn(). The
                // toggleLiveData and enableLiveData observers re-read the same value after a
                // successful change.
                initAnimationSwitch(SettingManagerContext.isLteSwitchOn())
                // this@SettingRebootFragment is needed because inside apply, this is the switch
                // itself.
                setOnClickListener(this@SettingRebootFragment)
            }
        }
        binding?.loadingView?.visibility = View.GONE
    }

    /**
     * Example: subtype 1 with channelId 2 gives rebootTitle, and channelId -1 gives
     * rebootTitleSubType1. Subtype 5 ignores the channel, and any other subtype keeps rebootTitle.
     */
    fun resolveDetailSettingTitle(): Int {
        var titleId = StringRes.rebootTitle
        when (deviceForSetting.getSubType()) {
            // A channelId other than -1 keeps the generic title. Only the device itself gets the
            // subtype-specific one.
            1 -> titleId = if (channelId != -1) StringRes.rebootTitle else StringRes.rebootTitleSubType1
            3 -> titleId = if (channelId != -1) StringRes.rebootTitle else StringRes.rebootTitleSubType3
            5 -> titleId = StringRes.rebootTitleSubType5
            else -> {}
        }

        // This check runs last, so a special device type overrides whatever the subtype branch
        // chose.
        if (CommonHelper.isSpecialDeviceType(deviceForSetting.getSubType())) {
            titleId = StringRes.rebootTitleSpecial
        }
        return titleId
    }

    fun updateTitleBar() {
        titleBar.updateCenterText(
            getString(resolveDetailSettingTitle())
        )
        // Back finishes the whole settingActivity rather than popping only this fragment.
        titleBar.updateLeftImage(DrawableRes.titleBarBack) { view: View ->
            this@SettingRebootFragment.onBackClicked(
                view
            )
        }

    }

    private fun onBackClicked(view: View) {
        settingActivity.finish()
    }

    /**
     * attachToParent is false, so the container is used only for layout params.
     */
    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingRebootBinding {
        return SettingRebootBinding.inflate(
            inflater,
            container,
            false
        )
    }

    /**
     * The provider is scoped to this fragment, so the view model is not shared with the hosting
     * activity.
     */
    override fun createViewModel(): RebootViewModel {
        return ViewModelProvider(this).get(RebootViewModel::class.java)
    }

    override fun initData() {
        viewModel.loadHours()
        // Hours are loaded before the sync starts. refreshData later passes false to the
        // same call.
        viewModel.syncRebootSetting(true)
    }

    override fun initView() {
        updateTitleBar()
        // Without timing support, the whole timing block is hidden.
        if (!viewModel.isTimingRebootSupported()) {
            binding?.timingLayout?.visibility = View.GONE
        }
        // The switch starts from the current enabled flag. Taps on the switch arrive in
        // onItemSwitchClicked.
        binding?.autoRebootItem?.setTwoLineWithSwitchStyle(viewModel.rebootInfo.isEnabled())
            ?.setOnItemViewClickListener(this)
        // This is the same visibility rule that updateRepeatInfo applies later.
        binding?.optionsLayout?.visibility =
            if (viewModel.rebootInfo.isEnabled()) View.VISIBLE else View.GONE
        binding?.timingRow?.setOnClickListener(this)
        // Solar controllers keep the row's space but hide its icon and get no click listener, so
        // the row does nothing.
        if (viewModel.device.isSolarController()) {
            binding?.solarIcon?.visibility = View.INVISIBLE
            binding?.solarRow?.isClickable = false
        } else {
            binding?.solarRow?.setOnClickListener(this)
        }
        binding?.rebootButton?.setOnClickListener(this)
        // 隐藏右侧箭头
        binding?.modeItem?.setRightNextIvVisible(false)
        updateRepeatInfo()


        // Without timing support the text is cleared rather than hidden.
        binding?.rebootTimeText?.text =
            if (viewModel.isTimingRebootSupported()) getString(StringRes.rebootTimeHint) else ""

        // LTE相关初始化
        if (deviceForSetting.isSupportLTE) {
            initLteSection()
        }
    }

    /**
     * If fragmentManager is null, the dialog is silently not shown.
     */
    fun showRebootConfirmDialog() {
        val fragmentManager = fragmentManager
        fragmentManager?.let { it ->
            val tipsDialog =
                TipsDialog.newInstance(
                    getString(StringRes.rebootConfirmTitle),
                    "", false, false
                )
                    .addButton(1, getString(StringRes.cancelButton))
                    .addButton(2, getString(StringRes.rebootConfirmButton))
                    .setOnClickListener({ which, dialog ->
                        if (which == 2) {
                            // Confirm is button 2. Low-power devices on channel 1 go through
                            // checkAndReboot, and every other confirm reboots directly.
                            if (deviceForSetting.isSupportLowPower
                                && channelId == 1
                            ) {
                                viewModel.checkAndReboot()
                            } else {
                                viewModel.rebootDevice()
                            }
                        }
                        // Runs for both buttons, so cancel just closes the dialog.
                        dialog.dismiss()
                    })
            tipsDialog.show(it)
        }
    }

    /**
     * playRebootSuccessAnimation calls this one second after the progress finishes. The button
     * text is cleared while the result row is visible.
     */
    fun showRebootSuccess() {
        // 显示最后一次重启时间
        binding?.rebootButton?.let {
            it.progressComplete()
            it.text = ""
        }
        binding?.progressLayout?.visibility = View.VISIBLE
        // The time shown is the current time when this runs, not a value read from the device.
        updateRebootTime()
        updateRepeatInfo()
    }

    /**
     * playRebootSuccessAnimation calls this one second after showRebootSuccess, which returns the
     * button to its idle text and color.
     */
    fun resetRebootButton() {
        // 重置按钮
        binding?.progressLayout?.visibility = View.GONE
        binding?.rebootButton?.let {
            it.setActiveColor(ColorRes.colorNormal)
            it.text = getString(StringRes.rebootButtonText)
        }
    }

    /**
     * 选择定时重启时间
     */
    fun showRepeatPicker() {
        // The wheel offers viewModel.hourOptions and preselects the index returned by
        // hourOfRebootTime().
        val singleWheelDialog = TPSingleWheelDialog.Builder(
            settingActivity
        )
            .add(
                viewModel.hourOptions,
                true,
                viewModel.hourOfRebootTime()
            )
            .setTitle(
                getString(StringRes.rebootTimePickerTitle)
            )
            .setOnTitleClickListener(object : TPSingleWheelDialog.OnTitleClickListener {
                override fun onCancelClicked() {
                    // do nothing
                }

                override fun onConfirmClicked(value: String) {
                    // The chosen string goes to randomizeRebootTime before the save, so the save
                    // sends the updated time.
                    viewModel.randomizeRebootTime(value)
                    viewModel.saveRebootSettings()
                }
            }).build()
        singleWheelDialog.showFromBottom()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any child activity that returns result code 1 refreshes
        // the rows.
        if (resultCode == 1) {
            updateRepeatInfo()
        }
    }

    override fun onClick(view: View) {
        // Tracking runs before the rebooting check, so ignored clicks are still recorded.
        TrackProxy.trackClick(view)
        if (viewModel.rebooting) {
            TPLog.d(TAG, "cannot perform click when rebooting")
            return
        }

        val id = view.id
        if (id == IdRes.repeatPickerId) {
            showRepeatPicker()
        } else if (id == IdRes.repeatModifyId) {
            // The current repeat-day value travels to the modify screen under this key. That
            // screen is opened with request code 1301, with channelId passed for both channel
            // arguments.
            val bundle = Bundle()
            bundle.putInt(
                "setting_device_setting_repeat_mode",
                viewModel.rebootInfo.day
            )
            DeviceSettingModifyActivity.startFromFragmentWithBundle(
                settingActivity,
                this,
                deviceForSetting.deviceID,
                channelId,
                channelId,
                1301,
                bundle
            )
        } else if (id == IdRes.rebootConfirmId) {
            showRebootConfirmDialog()
        } else if (id == IdRes.timingToggleId) {
            viewModel.toggleTimingReboot()
        }
    }

    override fun onItemSwitchClicked(itemView: SettingItemView) {
        val id = itemView.id
        if (id == IdRes.timingSwitchId) {
            // The in-memory flag is flipped first, so saveRebootSettings sends the new value.
            viewModel.rebootInfo.isEnabled = !viewModel.rebootInfo.isEnabled
            viewModel.saveRebootSettings()
        }
    }

    override fun onItemViewClicked(itemView: SettingItemView) {}

    override fun startObserve() {
        super.startObserve()
        // On a successful reboot-now result, the switch and the repeat rows are re-synced from
        // rebootInfo.
        viewModel.rebootNowLiveData.observe(viewLifecycleOwner) { isSucceed: Boolean ->
            if (isSucceed) {
                binding?.autoRebootItem?.updateSwitchStatus(
                    viewModel
                        .rebootInfo.isEnabled
                )
                updateRepeatInfo()
            }

        }

        viewModel.fetchLiveData.observe(viewLifecycleOwner) { isSucceed: Boolean ->
            if (isSucceed) {
                updateRepeatInfo()

                // The rows refresh at once, while the switch update runs 200 ms later on the main
                // scope. binding is re-read after the delay.
                getMainScope().launch {
                    delay(200)
                    binding?.autoRebootItem
                        ?.updateSwitchStatus(
                            viewModel.rebootInfo.isEnabled
                        )
                }
            }
        }
        viewModel.toggleLiveData.observe(viewLifecycleOwner) { isSucceed: Boolean ->
            if (isSucceed) {
                binding?.animationSwitch?.initAnimationSwitch(SettingManagerContext.isLteSwitchOn())
            }
        }
        viewModel.enableLiveData.observe(viewLifecycleOwner) { isSucceed: Boolean ->
            if (isSucceed) {
                binding?.animationSwitch?.initAnimationSwitch(SettingManagerContext.isLteSwitchOn())
            }
        }
        // A successful save moves the button into its rebooting progress state.
        viewModel.saveLiveData.observe(viewLifecycleOwner) { isSucceed: Boolean ->
            if (isSucceed) {
                showRebooting()
            }
        }

        // true plays the success sequence. false hands errorCode to the wake-up/toast helper and
        // then resets the button.
        viewModel.timeLiveData.observe(viewLifecycleOwner) { isSucceed: Boolean ->
            if (isSucceed) {
                playRebootSuccessAnimation()
            } else {
                // With no activity attached nothing happens, and the button keeps its progress
                // state.
                if (activity != null) {
                    val errorCode = viewModel.errorCode
                    // onSleepClicked retries the reboot. The trailing lambda opens the device-add flow for
                    // this channel and device.
                    wakeUpDeviceOrToastFragment(
                        this@SettingRebootFragment,
                        errorCode,
                        deviceForSetting,
                        childFragmentManager,
                        TAG,
                        onSleepClicked = {
                            viewModel.rebootDevice()
                        },
                        onWakeUpClicked = null
                    ) {
                        ServiceLocator.getStartDeviceAddActivity().startDeviceAddForFragment(
                            this@SettingRebootFragment,
                            channelId,
                            deviceForSetting.deviceID
                        )
                    }

                    // Runs after the helper is invoked, whichever option the user later picks.
                    resetRebootProgress()
                }
            }
        }
    }

    fun updateRebootTime() {
        // The formatter and the calendar both come from TPTimeUtils' GMT-by-time-zone helpers, so
        // the date and its format share the same zone handling.
        val dateFormat = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(
            getString(StringRes.rebootTimeFormat)
        )
        binding?.rebootTimeText?.let {
            it.text = getString(
                StringRes.lastRebootTime,
                dateFormat.format(TPTimeUtils.getCalendarInGMTByTimeZone().time)

            )
            it.visibility = View.VISIBLE
        }
    }

    fun updateRepeatInfo() {
        // When disabled, the options are hidden and their texts are left as they were.
        binding?.optionsLayout?.visibility =
            if (viewModel.rebootInfo.isEnabled()) View.VISIBLE else View.GONE
        if (viewModel.rebootInfo.isEnabled()) {
            val index: Int = viewModel.hourOfRebootTime()
            binding?.weekdayText?.text =
                viewModel.hourOptions.getOrNull(index)
            binding?.repeatText?.text = viewModel.rebootInfo.dayString
        }
    }

    /**
     * The progress layout and the last-reboot text are hidden for as long as the reboot runs.
     */
    fun showRebooting() {
        binding?.progressLayout?.visibility = View.GONE
        binding?.rebootButton?.let {
            it.setActiveColor(ColorRes.colorProgress)
            it.text = ""
            it.setProgressManually(0)
            it.setProgressString(getString(StringRes.rebootingProgress))
            // The bar animates from 0 to 100 over 90000 ms, which is 90 seconds.
            it.animateProgress(100, 90000)
        }
        binding?.rebootTimeText?.visibility = View.GONE
    }

    /**
     * Unlike resetRebootButton, this also calls progressComplete, which ends an animation that was
     * cut short by a failure.
     */
    fun resetRebootProgress() {
        binding?.progressLayout?.visibility = View.GONE
        binding?.rebootButton?.let {
            it.progressComplete()
            it.text = getString(StringRes.rebootButtonText)
            it.setActiveColor(ColorRes.colorNormal)
        }
    }

    /**
     * Timeline: at 0 ms the bar fills to 100 over 1000 ms. At 1000 ms showRebootSuccess runs, and
     * at 2000 ms resetRebootButton restores the idle button. If rebootButton is null, none of
     * these steps run.
     */
    fun playRebootSuccessAnimation() {
        binding?.rebootButton?.let {
            it.animateProgress(100, 1000)
            // 进度走完后显示重启结果，再恢复按钮
            getMainScope().launch {
                delay(1000)
                showRebootSuccess()
                delay(1000)
                resetRebootButton()
            }
        }
    }

    companion object {
        /**
         * tag is a second accessor that returns this same simple class name.
         */
        val TAG = SettingRebootFragment::class.java.simpleName
        val tag: String
            get() = TAG
    }
}
