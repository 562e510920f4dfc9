/*
 * Shows a screen that turns the sound alarm, light alarm and rb light alarm on or off for one
 * alarm type of a device. initData reads the alarm type and label flag from the fragment arguments
 * into AlarmSoundLightViewModel and takes the device and list type from the host
 * DeviceSettingModifyActivity. initView then builds the title, the type caption, row visibility
 * and the switch rows from view-model state. LiveData observers keep the switches in step with the
 * view model. Switch taps go through handlers that may ask for confirmation, and the audio row
 * opens another setting screen whose result refreshes the audio name.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.binding5.SoundAndLightAlarmBinding
import app.devicesetting.DeviceSettingManagerImpl
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.util.TPViewUtils
import devicesetting.viewmodel.AlarmSoundLightViewModel

/**
 * Implements SettingItemView.OnItemViewClickListener, so row taps arrive in onItemViewClicked and
 * switch taps in onItemSwitchClicked.
 */
class SettingSoundAndLightAlarmConfigFragment : BaseDeviceDetailSettingVMFragment<AlarmSoundLightViewModel, SoundAndLightAlarmBinding>(false),
    SettingItemView.OnItemViewClickListener {

    companion object {
        /**
         * Used as the fragment-manager tag when the confirmation dialog is shown.
         */
        val TAG: String = SettingSoundAndLightAlarmConfigFragment::class.java.simpleName
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SoundAndLightAlarmBinding {
        return SoundAndLightAlarmBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): AlarmSoundLightViewModel {
        return ViewModelProvider(this).get(AlarmSoundLightViewModel::class.java)
    }

    /**
     * Returns false in both branches. If user-defined audio is supported, it turns the sound alarm
     * off through the view model; otherwise it only clears the activity loading state.
     */
    override fun onBackPressed(): Boolean {
        if (viewModel.isUserDefAudioSupported()) {
            viewModel.updateSoundAlarmEnabled(false)
        } else {
            setActivityLoading(false)
        }
        return false
    }

    /**
     * The title caption uses the alarm type that initData stored. This method runs again whenever
     * the saved-data LiveData emits true, which rebuilds every row from current view-model state.
     */
    override fun initView() {
        initTitle()
        updateTitleTextId(viewModel.getAlarmType())
        initSupport()
        initItem()
    }

    override fun initData() {
        // Missing keys and missing arguments both give type -1 and label flag false. Type -1 later
        // falls to the else branch of updateTitleTextId.
        arguments?.run {
            viewModel.setAlarmType(getInt("setting_detection_type", -1))
            viewModel.setUseDefaultLabel(getBoolean("setting_entrance_is_alarm", false))
        } ?: run {
            viewModel.setAlarmType(-1)
            viewModel.setUseDefaultLabel(false)
        }
        // If the host is not a DeviceSettingModifyActivity, this is null. deviceForSetting and
        // listType then stay as they were, and navigateToDetectionSetting does nothing.
        settingActivity = (activity as? DeviceSettingModifyActivity)
        settingActivity?.let {
            deviceForSetting = it.getDeviceForSetting()
            listType = it.getListType()
        }
        viewModel.refreshSwitches()
    }

    override fun startObserve() {
        super.startObserve()
        // Observing with viewLifecycleOwner stops updates once the fragment's view is destroyed,
        // and binding is read null-safely in each observer.
        viewModel.getSettingSavedData().observe(viewLifecycleOwner) {
            if (it) initView()
        }
        viewModel.getSoundEnabledData().observe(viewLifecycleOwner) {
            binding?.soundAlarmItem?.let { item -> item.updateSwitchStatus(it) }
            // The audio row's visibility is checked again on every sound-enabled change, not only
            // in initSupport.
            TPViewUtils.setVisibility(if (viewModel.isSoundAlarmToggleVisible()) View.VISIBLE else View.GONE, binding?.alarmAudioItem)
        }
        viewModel.getLightEnabledData().observe(viewLifecycleOwner) { binding?.lightAlarmItem?.let { item -> item.updateSwitchStatus(it) } }
        viewModel.getRbLightEnabledData().observe(viewLifecycleOwner) { binding?.rbLightAlarmItem?.let { item -> item.updateSwitchStatus(it) } }
    }

    /**
     * Hides unsupported rows with GONE, so they take no space. The sound header and sound row
     * share one flag.
     */
    fun initSupport() {
        val supportSoundAlarm = viewModel.isSupportSoundAlarm()
        TPViewUtils.setVisibility(if (supportSoundAlarm) View.VISIBLE else View.GONE, binding?.soundAlarmHeader, binding?.soundAlarmItem)
        TPViewUtils.setVisibility(
            if (viewModel.isSoundAlarmToggleVisible()) View.VISIBLE else View.GONE,
            binding?.alarmAudioItem
        )
        TPViewUtils.setVisibility(if (viewModel.isSupportLightAlarm()) View.VISIBLE else View.GONE, binding?.lightAlarmItem)
        TPViewUtils.setVisibility(if (viewModel.isSupportRbLightAlarm()) View.VISIBLE else View.GONE, binding?.rbLightAlarmItem)
    }

    fun initItem() {
        binding?.run {
            // Each setup call returns a nullable item, so the listener and background calls are
            // skipped if it returns null.
            soundAlarmItem.setSingleLineWithSwitchStyle(viewModel.isSoundEnabled())
                ?.setOnItemViewClickListener(this@SettingSoundAndLightAlarmConfigFragment)
                ?.updateBackground(ContextCompat.getDrawable(BaseApplication.instance, ColorRes.sound_alarm_item_bg))

            alarmAudioItem.setSingleLineWithRightTextStyle(viewModel.getCustomAudioName())
                ?.setOnItemViewClickListener(this@SettingSoundAndLightAlarmConfigFragment)

            lightAlarmItem.setSingleLineWithSwitchStyle(viewModel.isLightEnabled())
                ?.setOnItemViewClickListener(this@SettingSoundAndLightAlarmConfigFragment)
                ?.updateBackground(ContextCompat.getDrawable(BaseApplication.instance, DrawableRes.alarm_item_bg))

            rbLightAlarmItem.setSingleLineWithSwitchStyle(viewModel.isRbLightEnabled())
                ?.setOnItemViewClickListener(this@SettingSoundAndLightAlarmConfigFragment)
                ?.updateBackground(ContextCompat.getDrawable(BaseApplication.instance, DrawableRes.alarm_item_bg))
        }
    }

    fun initTitle() {
        titleBar?.run {
            updateDividerVisibility(View.VISIBLE)
            updateLeftImage(DrawableRes.titlebar_back) { settingActivity?.finish() }
            updateCenterText(viewModel.getAlarmTypeLabel())
        }
    }

    fun updateTitleTextId(alarmType: Int) {
        // Maps the alarm type to a caption string. For example, 101 gives alarm_type_title_101,
        // while any unlisted type, such as 21 or the default -1, gives alarm_type_title_0.
        TPViewUtils.setText(binding?.alarmTypeTv, when (alarmType) {
            24 -> StringRes.alarm_type_title_24
            25 -> StringRes.alarm_type_title_25
            32 -> StringRes.alarm_type_title_32
            100 -> StringRes.alarm_type_title_100
            101 -> StringRes.alarm_type_title_101
            0 -> StringRes.alarm_type_title_0
            1 -> StringRes.alarm_type_title_1
            2 -> StringRes.alarm_type_title_2
            3 -> StringRes.alarm_type_title_3
            4 -> StringRes.alarm_type_title_4
            5 -> StringRes.alarm_type_title_5
            6 -> StringRes.alarm_type_title_6
            7 -> StringRes.alarm_type_title_7
            8 -> StringRes.alarm_type_title_8
            9 -> StringRes.alarm_type_title_9
            10 -> StringRes.alarm_type_title_10
            11 -> StringRes.alarm_type_title_11
            12 -> StringRes.alarm_type_title_12
            13 -> StringRes.alarm_type_title_13
            14 -> StringRes.alarm_type_title_14
            15 -> StringRes.alarm_type_title_15
            16 -> StringRes.alarm_type_title_16
            17 -> StringRes.alarm_type_title_17
            18 -> StringRes.alarm_type_title_18
            19 -> StringRes.alarm_type_title_19
            20 -> StringRes.alarm_type_title_20
            else -> StringRes.alarm_type_title_0
        })
    }

    /**
     * Both checks must be false to reach the dialog. For example, with no alarm enabled and sound
     * off, the user confirms type 0 first; otherwise type 0 toggles at once.
     */
    fun handleAlarmSwitch() {
        if (!viewModel.isAnyAlarmEnabled() && !viewModel.isSoundEnabled()) {
            showConfirmDialog(0)
        } else {
            viewModel.toggleAlarm(0)
        }
    }

    /**
     * Wired to the light_alarm_item row. It checks isLightEnabled and uses type 1.
     */
    fun handleSoundSwitch() {
        if (!viewModel.isAnyAlarmEnabled() && !viewModel.isLightEnabled()) {
            showConfirmDialog(1)
        } else {
            viewModel.toggleAlarm(1)
        }
    }

    /**
     * Wired to the rb_light_alarm_item row. It checks isRbLightEnabled and uses type 2.
     */
    fun handleLightSwitch() {
        if (!viewModel.isAnyAlarmEnabled() && !viewModel.isRbLightEnabled()) {
            showConfirmDialog(2)
        } else {
            viewModel.toggleAlarm(2)
        }
    }

    /**
     * Asks for confirmation before switching [type]; confirming also calls enableAllAlarms.
     */
    fun showConfirmDialog(type: Int) {
        // With no activity, no dialog appears and nothing toggles. Button 1 (cancel) only
        // dismisses the dialog. Button 2 toggles the type before calling enableAllAlarms, and
        // every click dismisses it.
        activity?.supportFragmentManager?.let { fragmentManager ->
            TipsDialog.newInstance(
                getString(StringRes.enable_alarm_tips),
                "", false, false
            )
                .addButton(1, getString(StringRes.dialog_cancel))
                .addButton(2, getString(StringRes.dialog_confirm), ColorRes.dialog_confirm_text)
                .setOnClickListener { which, tipsDialog ->
                    if (which == 2) {
                        viewModel.toggleAlarm(type)
                        viewModel.enableAllAlarms()
                    }
                    tipsDialog.dismiss()
                }
                .show(fragmentManager, TAG)
        }
    }

    override fun onItemViewClicked(view: SettingItemView?) {
        when (view?.id) {
            // Request code 401 is used only for alarm type 101 when personalized audio is
            // unsupported. Every other case uses 1503, and onActivityResult handles both codes.
            IdRes.alarm_audio_item -> {
                if (viewModel.getAlarmType() == 101 && !viewModel.isPersonalizedAudioSupported())
                    navigateToDetectionSetting(401)
                else
                    navigateToDetectionSetting(1503)
            }
        }
    }

    override fun onItemSwitchClicked(view: SettingItemView?) {
        when (view?.id) {
            IdRes.sound_alarm_item -> handleAlarmSwitch()
            IdRes.light_alarm_item -> handleSoundSwitch()
            IdRes.rb_light_alarm_item -> handleLightSwitch()
        }
    }

    /**
     * The result code and intent are ignored, so cancelling the launched screen also refreshes the
     * support flags and the audio name.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 401 || requestCode == 1503) {
            viewModel.refreshSupportFlags()
            binding?.alarmAudioItem?.updateRightTv(viewModel.getCustomAudioName())
        }
    }

    /**
     * Sends the alarm type under the same key that initData reads, so the launched screen receives
     * the same type.
     */
    fun navigateToDetectionSetting(requestCode: Int) {
        val bundle = Bundle().apply {
            putInt("setting_detection_type", viewModel.getAlarmType())
        }
        settingActivity?.let {
            DeviceSettingModifyActivity.startFromFragmentWithBundle(
                it, this,
                getDeviceSetting().deviceID,
                channelId,
                listType,
                requestCode,
                bundle
            )
        }
    }

    /**
     * Uses the device from the host activity when set, and falls back to the manager's current
     * device setting otherwise.
     */
    fun getDeviceSetting(): DeviceForSetting = deviceForSetting ?: DeviceSettingManagerImpl.getCurrentDeviceSetting()

}
