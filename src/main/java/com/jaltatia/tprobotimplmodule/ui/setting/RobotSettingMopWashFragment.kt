/*
 * Shows the robot's mop washing settings: a choice of three dry modes, plus two switches for
 * rewash and hot water, each shown or hidden by what the view model reports the robot supports.
 * Clicks and switch toggles only send requests to WashSettingsViewModel. The screen changes when
 * its LiveData values come back through the observers set up in startObserve. The wash mode value
 * 0, 1 or 2 picks which dry item carries the check mark, and the hot water value also shows or
 * hides its sub item. Leaving the page asks the view model to refresh the settings.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import databinding.FooterBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as ResourceIds
import app.robot.WashSettingsViewModel
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat

/**
 * setting page of mop wash / dry / hot water
 *
 */
class RobotSettingMopWashFragment :
    RobotSettingBaseVMFragment<WashSettingsViewModel, FooterBinding>(false),
    SettingItemView.OnItemViewClickListener {

    /**
     * Reloads the wash settings through the view model when the user leaves this page.
     */
    override fun onLeaveSetting() {
        viewModel.refreshWashSettings()
    }

    /**
     * Gives exactly one of the three dry items the check mark and disables it, so tapping it again
     * sends no repeat request. The other two lose their icon (resource 0) and are enabled again. A
     * view that is not one of the three leaves all of them unchecked and enabled.
     */
    private fun updateSelectedDryMode(selectedView: SettingItemView) {
        binding?.run {
            listOf(dryQuickItem, dryStandardItem, dryDeepItem).forEach { item ->
                if (item == selectedView) {
                    item.updateRightNextIv(DrawableRes.check_mark)
                    item.setEnabled(false)
                } else {
                    item.updateRightNextIv(0)
                    item.setEnabled(true)
                }
            }
        }
    }

    private fun bindItemClicks() {
        binding?.run {
            // Rewash and hot water are styled as switch rows with multi-line subtitles, and all
            // five rows report clicks to this fragment as their listener.
            rewashItem.setTwoLineWithSwitchStyle(false).setSubTitleTvSingleLine(false).setOnItemViewClickListener(this@RobotSettingMopWashFragment)
            hotWaterItem.setTwoLineWithSwitchStyle(false).setSubTitleTvSingleLine(false).setOnItemViewClickListener(this@RobotSettingMopWashFragment)
            // Dry items start without a right icon, and the check mark appears only once the wash
            // mode observer reports a value.
            dryQuickItem.updateRightNextIv(0).setOnItemViewClickListener(this@RobotSettingMopWashFragment)
            dryStandardItem.updateRightNextIv(0).setOnItemViewClickListener(this@RobotSettingMopWashFragment)
            dryDeepItem.updateRightNextIv(0).setOnItemViewClickListener(this@RobotSettingMopWashFragment)

            // 判断dryModeGroup、dryModeTitle是否显示
            val capability = viewModel.getRobotControlCapability()
            // The dry mode group depends on isWashModeSupported, while the two switch rows below
            // depend on fields of the capability read just above.
            TPViewUtils.setVisibility(if (viewModel.isWashModeSupported()) View.VISIBLE else View.GONE, dryModeGroup, dryModeTitle)

            // 判断rewashItem是否显示
            TPViewUtils.setVisibility(if (capability.isSupportIntelligentRewash) View.VISIBLE else View.GONE, rewashItem)

            // 判断hotWaterItem是否显示
            TPViewUtils.setVisibility(if (capability.isSupportHotWaterWashMode) View.VISIBLE else View.GONE, hotWaterItem)
        }
    }

    private fun updateTitle() {
        titleBar?.let { bar ->
            bar.updateCenterText(
                getString(if (viewModel.isWashModeSupported()) ResourceIds.washAndDryTitle else ResourceIds.washTitle),
                true,
                ContextCompat.getColor(bar.context, ColorRes.titleText),
                null
            )
        }
    }

    override fun initData() {
        viewModel.fetchWashSettings(false)
    }

    override fun initView() {
        updateTitle()
        bindItemClicks()
    }

    override fun onItemSwitchClicked(item: SettingItemView) {
        // Toggles by sending the opposite of the current LiveData value. A value not yet loaded
        // counts as false, so the first tap requests true. The switch itself is redrawn by the
        // observer, not here.
        if (item == binding?.rewashItem) {
            viewModel.setRewashEnabled(!(viewModel.getRewashEnabled().value ?: false))
        } else if (item == binding?.hotWaterItem) {
            viewModel.setHotWaterEnabled(!(viewModel.getHotWaterEnabled().value ?: false))
        }
    }

    override fun onItemViewClicked(item: SettingItemView) {
        binding?.run {
            // The item-to-mode mapping is quick 1, standard 0 and deep 2, matching the when block
            // in startObserve, so both must change together.
            if (item == dryQuickItem) {
                viewModel.setWashMode(1)
            } else if (item == dryStandardItem) {
                viewModel.setWashMode(0)
            } else if (item == dryDeepItem) {
                viewModel.setWashMode(2)
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Observers are attached only if the binding exists at this point. A wash mode outside 0
        // to 2 leaves the current check mark unchanged.
        binding?.let { binding ->
            viewModel.getWashMode().observe(viewLifecycleOwner) {
                when (it) {
                    0 -> updateSelectedDryMode(binding.dryStandardItem)
                    1 -> updateSelectedDryMode(binding.dryQuickItem)
                    2 -> updateSelectedDryMode(binding.dryDeepItem)
                }
            }
            viewModel.getRewashEnabled().observe(viewLifecycleOwner) {
                binding.rewashItem.initSwitchStatus(it)
            }
            viewModel.getHotWaterEnabled().observe(viewLifecycleOwner) {
                binding.hotWaterItem.initSwitchStatus(it)
                // The hot water sub item is shown only while hot water is on: true gives VISIBLE
                // and false gives GONE.
                TPViewUtils.setVisibility(if (it) View.VISIBLE else View.GONE, binding.hotWaterSubItem)
            }
        }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): FooterBinding =
        FooterBinding.inflate(inflater, container, false)

    override fun createViewModel(): WashSettingsViewModel =
        ViewModelProvider(this).get(WashSettingsViewModel::class.java)
}
