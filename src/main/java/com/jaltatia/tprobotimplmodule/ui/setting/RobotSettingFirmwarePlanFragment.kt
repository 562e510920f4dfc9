/*
 * Lets the user pick one of four daily periods for automatic firmware updates and save it through
 * RobotFirmwareViewModel. The stored timing bean arrives through a LiveData observer and is drawn
 * as a single visible check icon. Taps on the period rows move that check, and until saving the
 * chosen period exists only in which icon is visible. Saving writes that period into the bean and
 * passes it to saveTimingUpgrade, and the upgrade-state observer closes the page with a refresh
 * result once it reports 0.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import binding.FirmwarePlanBinding
import com.jaltatia.tprobotimplmodule.bean.RobotTimingUpgradeBean
import com.jaltatia.util.TPViewUtils
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import app.robot.RobotFirmwareViewModel
import app.track.TrackProxy

class RobotSettingFirmwarePlanFragment :
    RobotSettingBaseVMFragment<RobotFirmwareViewModel, FirmwarePlanBinding>(false), View.OnClickListener {
    private fun onBackClick(v: View) {
        settingActivity?.onBackPressed()
    }

    private fun onSaveClick(v: View) {
        saveSelectedPeriod()
    }

    /**
     * Only a result of exactly 0 closes the page. A null or any other value leaves it open with
     * the user's choice intact. Before closing, the activity result is flagged for refresh.
     */
    private fun onUpgradeResult(result: Int?) {
        if (result != null && result == 0) {
            setResultRefresh()
            settingActivity?.onBackPressed()
        }
    }

    private fun updateTimePeriodView(timingUpgradeBean: RobotTimingUpgradeBean) {
        // A timePeriod outside 0 to 3 matches no branch, so the checks already shown stay as they
        // are.
        binding?.apply {
            // Time periods: 0 morning, 1 noon, 2 afternoon, 3 night
            when (timingUpgradeBean.timePeriod) {
                0 -> {
                    selectPeriod(robotSettingFirmwarePlanMorningLayout, robotSettingFirmwarePlanMorningIv)
                }
                1 -> {
                    selectPeriod(robotSettingFirmwarePlanNoonLayout, robotSettingFirmwarePlanNoonIv)
                }
                2 -> {
                    selectPeriod(robotSettingFirmwarePlanAfternoonLayout, robotSettingFirmwarePlanAfternoonIv)
                }
                3 -> {
                    selectPeriod(robotSettingFirmwarePlanNightLayout, robotSettingFirmwarePlanNightIv)
                }
            }
        }
    }

    /**
     * Makes exactly one row the selected one. That row is disabled so tapping it again does
     * nothing, the other three are re-enabled, and only its check icon stays visible. For example,
     * selecting noon hides the morning, afternoon and night checks.
     */
    fun selectPeriod(selectedPeriod: LinearLayout, selectedCheck: ImageView) {
        binding?.apply {
            listOf(robotSettingFirmwarePlanMorningLayout, robotSettingFirmwarePlanNoonLayout, robotSettingFirmwarePlanAfternoonLayout, robotSettingFirmwarePlanNightLayout).forEach {
                it.isEnabled = selectedPeriod != it
            }
            listOf(robotSettingFirmwarePlanMorningIv, robotSettingFirmwarePlanNoonIv, robotSettingFirmwarePlanAfternoonIv, robotSettingFirmwarePlanNightIv).forEach {
                it.visibility = if (selectedCheck == it) View.VISIBLE else View.GONE
            }
        }
    }

    // Falls back to the morning period when no other period is checked
    fun getSelectedPeriod(): Int {
        // Noon, afternoon and night are tested in that order, so the earliest visible one wins. A
        // null binding also yields 0.
        return when {
            binding?.robotSettingFirmwarePlanNoonIv?.visibility == View.VISIBLE -> 1
            binding?.robotSettingFirmwarePlanAfternoonIv?.visibility == View.VISIBLE -> 2
            binding?.robotSettingFirmwarePlanNightIv?.visibility == View.VISIBLE -> 3
            else -> 0
        }
    }

    fun setClickListeners() {
        binding?.apply {
            // Only the four period rows are routed to onClick; back and save are wired through the
            // title bar instead.
            TPViewUtils.setOnClickListenerTo(this@RobotSettingFirmwarePlanFragment, robotSettingFirmwarePlanMorningLayout, robotSettingFirmwarePlanNoonLayout, robotSettingFirmwarePlanAfternoonLayout, robotSettingFirmwarePlanNightLayout)
        }
    }

    fun initTitleBar() {
        titleBar?.apply {
            updateCenterText(
                getString(StringRes.ota_auto_firmware_update_plan_title),
                true,
                ContextCompat.getColor(context, ColorRes.text_primary),
                null
            )
            updateLeftImage(0, null)
            updateLeftText(getString(StringRes.common_back), ContextCompat.getColor(context, ColorRes.card_3)) {
                onBackClick(it)
            }
            updateRightText(getString(StringRes.common_save), ContextCompat.getColor(context, ColorRes.yellow_1)) {
                onSaveClick(it)
            }
        }
    }

    /**
     * Runs startUpgrade without the loading flag that onLeaveSetting passes.
     */
    override fun initData() {
        viewModel.startUpgrade()
    }

    override fun initView() {
        initTitleBar()
        setClickListeners()
    }

    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FirmwarePlanBinding = FirmwarePlanBinding.inflate(inflater, container, false)

    /**
     * Replaces the base behaviour without calling super, so the activity's refreshing state is not
     * cleared here.
     */
    override fun onLeaveSetting() {
        viewModel.startUpgrade(loading = true)
    }

    override fun createViewModel(): RobotFirmwareViewModel =
        ViewModelProvider(this)[RobotFirmwareViewModel::class.java]

    override fun onClick(v: View?) {
        // Every click is reported to tracking before it is matched, even one that matches no row.
        TrackProxy.trackClick(v)
        binding?.apply {
            when (v) {
                robotSettingFirmwarePlanMorningLayout -> {
                    selectPeriod(robotSettingFirmwarePlanMorningLayout, robotSettingFirmwarePlanMorningIv)
                }
                robotSettingFirmwarePlanNoonLayout -> {
                    selectPeriod(robotSettingFirmwarePlanNoonLayout, robotSettingFirmwarePlanNoonIv)
                }
                robotSettingFirmwarePlanAfternoonLayout -> {
                    selectPeriod(robotSettingFirmwarePlanAfternoonLayout, robotSettingFirmwarePlanAfternoonIv)
                }
                robotSettingFirmwarePlanNightLayout -> {
                    selectPeriod(robotSettingFirmwarePlanNightLayout, robotSettingFirmwarePlanNightIv)
                }
            }
        }
    }

    fun saveSelectedPeriod() {
        // If no bean has arrived yet, a default one is created. Otherwise the observed bean object
        // itself is changed in place before it is handed to saveTimingUpgrade.
        val period = viewModel.getTimingUpgrade().value ?: RobotTimingUpgradeBean()
        period.timePeriod = getSelectedPeriod()
        viewModel.saveTimingUpgrade(period)
    }

    override fun startObserve() {
        super.startObserve()
        // Both observers are tied to viewLifecycleOwner and stop when the view is destroyed. One
        // redraws the checks and the other decides whether to close.
        viewModel.getTimingUpgrade().observe(viewLifecycleOwner) {
            updateTimePeriodView(it)
        }
        viewModel.getTimingUpgradeState().observe(viewLifecycleOwner) {
            onUpgradeResult(it)
        }
    }
}
