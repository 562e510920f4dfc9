/*
 * Shows up to three solar-controller loads in one of two modes chosen by the
 * "solar_controller_load_setting_type" argument. In mode 0 a load can be rebooted after a confirm
 * dialog, followed by a timed progress display. In mode 1 each load shows its supply-time plan and
 * opens a per-load setting page. onViewCreated creates the view model, then runs initData,
 * initView and startObserve in that order. LiveData from the view model drives the progress runs,
 * plan refreshes and loading state, and plan times are read from
 * SolarControllerRepository.statusHistory.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import databinding.SolarControllerLoadSettingBinding
import app.devicesetting.SolarControllerRepository
import resources.R
import app.solar.SolarLoadSettingViewModel
import app.solar.SupplyTimePlanBean as SupplyTimePlan
import app.track.TrackProxy
import com.jaltatia.tpdevicesettingexportmodule.bean.SolarControllerCapability
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseModifyDeviceSettingInfoFragment
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import androidx.core.content.ContextCompat

/**
 * Handles clicks for the load rows itself; onClick routes each view id either to the reboot flow
 * or to the setting flow.
 */
class SolarControllerLoadSettingFragment:BaseModifyDeviceSettingInfoFragment<SolarControllerLoadSettingBinding>(),View.OnClickListener{
    /**
     * Stays null until onViewCreated, so every use goes through a safe call and quietly does
     * nothing before then.
     */
    private var viewModel:SolarLoadSettingViewModel?=null
    /**
     * Read from the arguments and defaults to 0; value 1 turns on the title bar, activity loading
     * and the plan-time layout.
     */
    private var settingType = 0

    override fun onReload() {
        // Asks the view model again for the load state.
        viewModel?.sendLoadState()
    }

    /**
     * Maps a zero-based load index to its content view; any other index gives null, so callers'
     * safe calls do nothing.
     */
    private fun findLoadButton(index: Int): TextView? {
        return when (index) {
            0 -> binding?.load1ContentTv
            1 -> binding?.load2ContentTv
            2 -> binding?.load3ContentTv
            else -> null
        }
    }

    /**
     * Same zero-based mapping as findLoadButton, but for the status hint under each load.
     */
    private fun findLoadStatusView(index: Int): TextView? {
        return when (index) {
            0 -> binding?.load1HintTv
            1 -> binding?.load2HintTv
            2 -> binding?.load3HintTv
            else -> null
        }
    }

    private fun openLoadSetting(index: Int) {
        // Request code 48 is the one onActivityResult checks before refreshing plan times.
        DeviceSettingModifyActivity.startFromFragmentWithBundle(
            settingActivity, this,
            deviceForSetting.deviceID, settingActivity.channelId, settingActivity.listType,
            48, Bundle().apply {
                putInt("solar_controller_load_index", index)
            })
    }

    private fun showRebootConfirm(index: Int) {
        // Returns without showing anything when the fragment is not attached to an activity.
        val activity = activity ?: return
        TipsDialog.newInstance(activity.getString(R.string.solar_controller_load_setting_recovery_content), "", false, false)
            .addButton(1, activity.getString(R.string.common_cancel))
            .addButton(2, activity.getString(R.string.solar_controller_load_setting_recovery_content_confirm))
            .setOnClickListener { id, tipsDialog ->
                if (id == 2) {
                    // Only button id 2, the confirm button, sends the reboot request; cancel just
                    // closes the dialog.
                    viewModel?.sendLoadLevel(index)
                }
                tipsDialog.dismiss()
            }
            .show(activity.supportFragmentManager, TAG)
    }

    // With a list of supported channels the channel number is passed on as is;
    // without one only loads 2 and 3 open their setting page.
    private fun openLoadSettingIfAllowed(index: Int) {
        // A null view model and an empty list both fall through to the fixed two-load path below.
        val loadChannels = viewModel?.getSupportedLoadChannels().orEmpty()
        if (loadChannels.isNotEmpty()) {
            // Channels not in the list are ignored; with a list of [1, 3], tapping load 2 does
            // nothing.
            if (loadChannels.contains(index)) {
                openLoadSetting(index)
            }
        } else if (index in 2..3) {
            // The index is shifted down here, so load 2 opens with 1 and load 3 with 2, while load
            // 1 opens nothing.
            openLoadSetting(index - 1)
        }
    }

    // Shows a simulated reboot progress from 0 to 100, one step per second.
    private fun startFakeProgress(index: Int) {
        val loadButton = findLoadButton(index)
        // Shows 0 percent in gray and blocks further taps while the run is in progress.
        loadButton?.text = String.format(getString(R.string.solar_controller_load_setting_progress_text), 0)
        loadButton?.setTextColor(ContextCompat.getColor(settingActivity, R.color.font_color_gray))
        loadButton?.isClickable = false
        // Runs in the view model's scope rather than the view's lifecycle, so the loop keeps going
        // if the view is torn down.
        viewModel?.viewModelScope?.launch {
            // Step runs from 0 to 99 and the text shows step + 1, so it counts 1 to 100 with a
            // one-second wait after each, about 100 seconds in all.
            repeat(100) { step ->
                withContext(Dispatchers.Main) {
                    loadButton?.text = String.format(getString(R.string.solar_controller_load_setting_progress_text), step + 1)
                }
                delay(1000)
            }
            withContext(Dispatchers.Main) {
                // After the last step the button shows the completion text in the secondary color,
                // and the status hint appears with the current time.
                loadButton?.setText(R.string.solar_controller_load_setting_complete_text)
                loadButton?.setTextColor(ContextCompat.getColor(settingActivity, R.color.colorSecondary))
                val statusView = findLoadStatusView(index)
                TPViewUtils.setVisibility(View.VISIBLE, statusView)
                // The date pattern comes from a string resource and is applied through
                // TPTimeUtils' GMT-by-time-zone formatter and calendar.
                val simpleDateFormatInGMTByTimeZone = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(getString(R.string.ipc_setting_mm_dd_hh_mm))
                TPViewUtils.setText(
                    statusView,
                    String.format(
                        getString(R.string.solar_controller_load_setting_completed_time),
                        simpleDateFormatInGMTByTimeZone.format(TPTimeUtils.getCalendarInGMTByTimeZone().time)
                    )
                )
            }
        }
    }

    private fun updatePlanTimes(){
        // Channel numbers are one-based, so channel n reads history[n - 1] and writes to
        // findLoadButton(n - 1).
        val history = SolarControllerRepository.statusHistory
        val supportedChannels = viewModel?.getSupportedLoadChannels().orEmpty()

        if (supportedChannels.isNotEmpty()) {
            // With supported channels [1, 2] and three history entries, loads 1 and 2 get their
            // plans and the load 1 indicator is shown. A channel of 0 or one past the history size
            // is skipped.
            supportedChannels.forEach { channelIndex ->
                if (channelIndex in 1..history.size) {
                    if (channelIndex == 1) {
                        TPViewUtils.setVisibility(View.VISIBLE, binding?.load1Indicator)
                    }
                    TPViewUtils.setText(
                        findLoadButton(channelIndex - 1),
                        formatPlanTime(history[channelIndex - 1])
                    )
                }
            }
            // Returning here keeps the fallback below from overwriting the per-channel text.
            return
        }

        // The fallback fills only loads 2 and 3 from history[1] and history[2]; load 1 keeps its
        // current text.
        if (history.size >= 2) {
            TPViewUtils.setText(binding?.load2ContentTv, formatPlanTime(history[1]))
        }
        if (history.size >= 3) {
            TPViewUtils.setText(binding?.load3ContentTv, formatPlanTime(history[2]))
        }
    }

    private fun formatPlanTime(plan: SupplyTimePlan): String {
        // Only an enabled all-zero plan gets the special text; a disabled one falls through and
        // prints as "00:00-00:00" with the disable label.
        if (plan.startHour == 0 && plan.startMin == 0 && plan.endHour == 0 && plan.endMin == 0 && plan.enabled) {
            return getString(R.string.solar_controller_times_4_1_txt)
        }
        // For example, start 6:30 and end 18:00 when enabled gives "06:30-18:00" followed by the
        // enable label.
        return String.format(
            Locale.getDefault(),
            "%02d:%02d-%02d:%02d %s",
            plan.startHour, plan.startMin, plan.endHour, plan.endMin,
            if (plan.enabled) getString(R.string.solar_controller_calibration_enable)
            else getString(R.string.solar_controller_calibration_disable)
        )
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SolarControllerLoadSettingBinding {
       return SolarControllerLoadSettingBinding.inflate(inflater, container, false)
    }

    override fun needsTitleBar(): Boolean {
        // The title bar is shown only in mode 1.
        return settingType == 1
    }

    private fun initData(){
        arguments?.let {
            // getInt returns 0 when the key is missing, which selects mode 0.
            settingType = it.getInt("solar_controller_load_setting_type")
        }
        viewModel?.apply {
            setDeviceId(settingActivity.lastRequestTime)
            setChannelId(settingActivity.channelId)
            setChildId(settingActivity.listType)
            if (settingType == 1) {
                // Only mode 1 requests the load state on start, passing true.
                sendLoadState(true)
            }
        }
    }

    private fun initView(){
        titleBar
            .updateCenterText(
                if (settingType == 0) getString(R.string.solar_controller_load_control_title)
                else getString(R.string.solar_controller_power_load_title)
            )
            .updateLeftImage(R.drawable.ic_titlebar_back) { settingActivity.finish() }

        // View.setOnClickListener also makes a view clickable, so the isClickable = false lines in
        // mode 1 must come after this call.
        TPViewUtils.setOnClickListenerTo(
            this,
            binding?.load1ContentTv, binding?.load2ContentTv, binding?.load3ContentTv
        )

        // Falls back to a default capability when the view model or the device gives none.
        val capability = viewModel?.getDeviceForSetting()?.solarControllerCapability ?: SolarControllerCapability()
        // Any count other than 1 to 3 makes no layout visible here.
        when (capability.loadIndependentControlNum) {
            1 -> TPViewUtils.setVisibility(View.VISIBLE, binding?.load1Layout)
            2 -> TPViewUtils.setVisibility(View.VISIBLE, binding?.load1Layout, binding?.load2Layout)
            3 -> TPViewUtils.setVisibility(View.VISIBLE, binding?.load1Layout, binding?.load2Layout, binding?.load3Layout)
        }
        // In mode 1 the content views are gray and not tappable, and taps go to the whole load
        // layouts instead.
        if (settingType == 1){
            TPViewUtils.setText(binding?.load1ContentTv, getString(R.string.solar_controller_power_load_status_text))
            TPViewUtils.setTextColor(binding?.load1ContentTv, ContextCompat.getColor(settingActivity,R.color.font_color_gray))
            TPViewUtils.setTextColor(binding?.load2ContentTv, ContextCompat.getColor(settingActivity,R.color.font_color_gray))
            TPViewUtils.setTextColor(binding?.load3ContentTv, ContextCompat.getColor(settingActivity,R.color.font_color_gray))
            binding?.load1ContentTv?.isClickable = false
            binding?.load2ContentTv?.isClickable = false
            binding?.load3ContentTv?.isClickable = false
            TPViewUtils.setVisibility(View.VISIBLE, binding?.load2Indicator,binding?.load3Indicator)
            TPViewUtils.setOnClickListenerTo(this,
                binding?.load1Layout, binding?.load2Layout, binding?.load3Layout)
        }else{
            // In mode 0 every load shows the same status text in the ok color and stays tappable
            // for the reboot flow.
            TPViewUtils.setText(binding?.load1ContentTv, getString(R.string.solar_controller_power_load_status_see_text))
            TPViewUtils.setText(binding?.load2ContentTv, getString(R.string.solar_controller_power_load_status_see_text))
            TPViewUtils.setText(binding?.load3ContentTv, getString(R.string.solar_controller_power_load_status_see_text))
            TPViewUtils.setTextColor(binding?.load1ContentTv, ContextCompat.getColor(settingActivity,R.color.ok_color))
            TPViewUtils.setTextColor(binding?.load2ContentTv, ContextCompat.getColor(settingActivity,R.color.ok_color))
            TPViewUtils.setTextColor(binding?.load3ContentTv, ContextCompat.getColor(settingActivity,R.color.ok_color))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Plan times are refreshed only when the setting page opened with code 48 returns result
        // code 1.
        if (requestCode == 48 && resultCode == 1) {
            updatePlanTimes()
        }
    }

    override fun onClick(v: View){
        // The click is tracked before it is dispatched.
        TrackProxy.trackClick(v)
        when (v.id) {
            // The reboot ids pass zero-based indexes 0 to 2, while the info ids below pass
            // one-based 1 to 3 as openLoadSettingIfAllowed expects.
            R.id.se_solar_controller_load_reboot_container -> showRebootConfirm(0)
            R.id.se_solar_controller_load_reboot_2_container -> showRebootConfirm(1)
            R.id.se_solar_controller_load_reboot_3_container -> showRebootConfirm(2)
            R.id.se_solar_controller_load_info_container -> openLoadSettingIfAllowed(1)
            R.id.se_solar_controller_load_info_2_container -> openLoadSettingIfAllowed(2)
            R.id.se_solar_controller_load_info_3_container -> openLoadSettingIfAllowed(3)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view model has to be set first, since initData, initView and startObserve reach it
        // only through safe calls.
        viewModel = ViewModelProvider(this).get(SolarLoadSettingViewModel::class.java)
        initData()
        initView()
        startObserve()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun startObserve(){
        viewModel?.uiState?.observe(viewLifecycleOwner){ uiState ->
            uiState.getShowLoadingMsg()?.let{
                showLoading(it)
            }
            if (uiState.isDismissLoading()){
                dismissLoading()
            }
            uiState.getShowToastMsg()?.let{
                showToast(it)
            }
        }
        // Each emitted load index starts a new progress run on that load's button.
        viewModel?.getLoadLevel()?.observe(viewLifecycleOwner){ index ->
            startFakeProgress(index)
        }
        // Activity loading is cleared on both results; plan times are refreshed only on success.
        viewModel?.getSaveSuccess()?.observe(viewLifecycleOwner){ success ->
            setActivityLoading(false)
            if (success){
               updatePlanTimes()
            }
        }
        viewModel?.getLoading()?.observe(viewLifecycleOwner){ loading ->
            if (settingType == 1) {
                setActivityLoading(loading)
            }
        }
    }

    companion object{
        /**
         * Used as the fragment-manager tag for the reboot confirm dialog.
         */
        private val TAG = SolarControllerLoadSettingFragment::class.java.simpleName
    }
}
