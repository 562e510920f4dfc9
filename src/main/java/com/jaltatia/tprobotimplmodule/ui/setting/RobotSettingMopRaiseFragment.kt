/*
 * Shows one on/off switch bound to a `ToggleViewModel`, plus three disabled rows that carry only
 * icons. `initData` loads the current toggle value. `startObserve` pushes each new value into the
 * switch, and a tap on the switch sends the inverse of the stored value back to the view model.
 * Leaving the screen asks for a refresh, passing `true`.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.uifoundation.view.SettingItemView
import app.binding.device.FragmentRobotSettingMopRaiseBinding
import app.res3.R
import app.robot.ToggleViewModel

class RobotSettingMopRaiseFragment: RobotSettingBaseVMFragment<ToggleViewModel, FragmentRobotSettingMopRaiseBinding>(false),
    SettingItemView.OnItemViewClickListener {

    /**
     * The inverse of the view model's stored state is sent, with null treated as off. The switch
     * itself changes only when the observer receives the new state.
     */
    override fun onItemSwitchClicked(itemView: SettingItemView?) {
        if (itemView == binding?.switchItem) {
            val isOpen = viewModel.getToggleState().value ?: false
            viewModel.setToggle(!isOpen)
        }
    }

    /**
     * Row taps do nothing here; only the switch is handled.
     */
    override fun onItemViewClicked(itemView: SettingItemView?) {}

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): FragmentRobotSettingMopRaiseBinding {
        return FragmentRobotSettingMopRaiseBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): ToggleViewModel {
        return ViewModelProvider(this).get(ToggleViewModel::class.java)
    }

    override fun initData() {
        viewModel.refreshToggle()
    }

    override fun initView() {
        updateTitleBar()

        // This fragment registers as the click listener, so switch taps reach
        // `onItemSwitchClicked`.
        binding?.switchItem?.apply {
            this.setTwoLineWithSwitchStyle(false).setSubTitleTvSingleLine(false)
                .setOnItemViewClickListener(this@RobotSettingMopRaiseFragment)
        }

        // The three rows are made non-interactive and show only their left icons.
        binding?.firstItem?.apply {
            this.updateLeftIv(R.drawable.mop_raise_first_icon)
                .updateRightNextIv(0).setEnabled(false)
        }
        binding?.secondItem?.apply {
            this.updateLeftIv(R.drawable.mop_raise_second_icon)
                .updateRightNextIv(0).setEnabled(false)
        }
        binding?.thirdItem?.apply {
            this.updateLeftIv(R.drawable.mop_raise_third_icon)
                .updateRightNextIv(0).setEnabled(false)
        }
    }

    private fun updateTitleBar() {
        titleBar?.let { titleBar ->
            titleBar.updateCenterText(
                getString(R.string.robot_setting_mop_raise),
                true,
                ContextCompat.getColor(titleBar.context, R.color.title_text_color),
                null
            )
        }
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.getToggleState().observe(viewLifecycleOwner) { toggleStateOpen ->
            onSwitchStateChanged(toggleStateOpen)
        }
    }

    /**
     * Keeps the switch in line with the view model's stored state.
     */
    private fun onSwitchStateChanged(toggleStateOpen: Boolean) {
        binding?.switchItem?.initSwitchStatus(toggleStateOpen)
    }

    override fun onLeaveSetting() {
        viewModel.refreshToggle(true)
    }
}
