/*
 * Lets the user pick one of four cod options (each, twice, thrice, never) shown as setting rows.
 * The picked row shows a check drawable and is disabled, and the others are cleared and enabled.
 * The first fetch passes false and leaving the screen fetches again with true, while the observer
 * maps each codModeLiveData bean to a row. A row click sends a new RobotCodModeBean through
 * setCodMode, and the row changes once the view model posts the new mode.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tprobotimplmodule.bean.RobotCodModeBean
import com.jaltatia.uifoundation.view.SettingItemView
import app.binding.device.CodFragmentBinding
import com.melsaro.ipc.R.string as ResourceIds
import com.melsaro.ipc.R.color as RobotColors
import com.melsaro.ipc.R.drawable as RobotDrawables
import androidx.core.content.ContextCompat
import app.robot.CodModeViewModel

internal class RobotSettingCodFragment : RobotSettingBaseVMFragment<CodModeViewModel, CodFragmentBinding>(false),
    SettingItemView.OnItemViewClickListener {

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): CodFragmentBinding {
        return CodFragmentBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): CodModeViewModel {
        return ViewModelProvider(this).get(CodModeViewModel::class.java)
    }

    override fun onLeaveSetting() {
        // Same fetch as initData but with the flag set to true.
        viewModel.fetchCodMode(true)
    }

    override fun initData() {
        viewModel.fetchCodMode(false)
    }

    override fun initView() {
        setupTitleBar()
        bindItemClicks()
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.codModeLiveData.observe(viewLifecycleOwner) { bean ->
            binding?.apply {
                // A disabled mode always selects never, whatever its codFreq; an enabled mode with
                // codFreq outside 1 to 3 leaves the current selection unchanged.
                if (!bean.isEnabled) {
                    selectCodOption(robotSettingCodNeverItem)
                } else {
                    when (bean.codFreq) {
                        1 -> selectCodOption(robotSettingCodEachItem)
                        2 -> selectCodOption(robotSettingCodTwiceItem)
                        3 -> selectCodOption(robotSettingCodThriceItem)
                    }
                }
            }
        }
    }

    override fun onItemViewClicked(view: SettingItemView) {
        binding?.apply {
            when (view) {
                // Rows are matched by reference against the bound views.
                robotSettingCodEachItem -> viewModel.setCodMode(RobotCodModeBean(true, 1))
                robotSettingCodTwiceItem -> viewModel.setCodMode(RobotCodModeBean(true, 2))
                robotSettingCodThriceItem -> viewModel.setCodMode(RobotCodModeBean(true, 3))
                // Never is sent as disabled with frequency 1, and the observer ignores the
                // frequency once isEnabled is false.
                robotSettingCodNeverItem -> viewModel.setCodMode(RobotCodModeBean(false, 1))
            }
        }
    }

    override fun onItemSwitchClicked(view: SettingItemView) {

    }

    private fun setupTitleBar() {
        titleBar?.let {
            it.updateCenterText(
                getString(ResourceIds.robot_setting_cod_title),
                true, ContextCompat.getColor(it.context,
                    RobotColors.title_bar_text),
                null
            )
        }
    }

    private fun bindItemClicks() {
        binding?.apply {
            // Starts with no right icon on any row, so nothing looks selected until the first
            // fetch result arrives; the call's return value is chained to attach the listener.
            robotSettingCodEachItem.updateRightNextIv(0).setOnItemViewClickListener(this@RobotSettingCodFragment)
            robotSettingCodTwiceItem.updateRightNextIv(0).setOnItemViewClickListener(this@RobotSettingCodFragment)
            robotSettingCodThriceItem.updateRightNextIv(0).setOnItemViewClickListener(this@RobotSettingCodFragment)
            robotSettingCodNeverItem.updateRightNextIv(0).setOnItemViewClickListener(this@RobotSettingCodFragment)
        }
    }

    private fun selectCodOption(view: SettingItemView) {
        binding?.apply {
            listOf(robotSettingCodEachItem, robotSettingCodTwiceItem, robotSettingCodThriceItem,
                robotSettingCodNeverItem).forEach {
                if (it == view) {
                    it.updateRightNextIv(RobotDrawables.setting_item_selected)
                    it.isEnabled = false
                    // Acts like continue, skipping the reset below for the chosen row only.
                    return@forEach
                }
                it.updateRightNextIv(0)
                it.isEnabled = true
            }
        }
    }

}
