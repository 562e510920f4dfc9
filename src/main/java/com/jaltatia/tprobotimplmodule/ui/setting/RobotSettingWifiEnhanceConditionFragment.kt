/*
 * Lets the user choose the condition under which Wi-Fi signal enhancement runs, and saves that
 * choice. initData copies the current condition from RobotSettingWifiViewModel into
 * selectedCondition, which is the only state this screen keeps. Item clicks change that field and
 * redraw the check marks. The title bar's confirm button sends it to saveWifiEnhance, with a
 * dialog first for condition 2. The observer on wifiEnhanceSavedLiveData closes the hosting
 * activity once a save reports success.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import databinding.DeviceCapability
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as ResourceIds
import app.robot.RobotSettingWifiViewModel
import app.robot.manager.RobotDialogs
import com.jaltatia.tprobotimplmodule.bean.RobotWifiEnhanceBean
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.util.TPViewUtils

/**
 * Desc: 设置Wi-Fi信号增强条件
 */
class RobotSettingWifiEnhanceConditionFragment :
    RobotSettingBaseVMFragment<RobotSettingWifiViewModel, DeviceCapability>(false),
    SettingItemView.OnItemViewClickListener {

    // 1: on base station, 2: always
    private var selectedCondition: Int = 1

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): DeviceCapability {
        return DeviceCapability.inflate(inflater, container, false)
    }

    override fun createViewModel(): RobotSettingWifiViewModel {
        return ViewModelProvider(this).get(RobotSettingWifiViewModel::class.java)
    }

    private fun initTitleBar() {
        titleBar?.let {
            it.updateLeftText(getString(ResourceIds.cancel)) { view ->
                onCancelClicked(view)
            }
            it.updateLeftImage(0, null)
            it.updateCenterText(
                getString(ResourceIds.wifi_enhance_condition_title),
                true,
                ContextCompat.getColor(it.context, ColorRes.title_text),
                null
            )
            it.updateRightText(getString(ResourceIds.confirm)) { view ->
                onConfirmClicked(view)
            }
        }
    }

    override fun isTitleBarEnabled(): Boolean {
        return false
    }

    override fun initData() {
        // Starts the screen from the saved value, so the current condition opens checked. The
        // local copy goes back to the view model only when the user confirms.
        selectedCondition = viewModel.wifiEnhanceValue.enhanceCondition
    }

    override fun initView() {
        initTitleBar()
        initSettingItems()
    }

    private fun initSettingItems() {
        binding?.let {
            // This code only ever sets VISIBLE. An item whose code is missing from
            // wifiEnhanceConditions keeps the visibility its layout gives it. For example, a list
            // of [1] reveals only the on-base-station item.
            if (viewModel.wifiEnhanceConditions.contains(1)) {
                TPViewUtils.setVisibility(View.VISIBLE, it.robotSettingWifiEnhanceConditionOnBaseStationItem)
            }
            if (viewModel.wifiEnhanceConditions.contains(2)) {
                TPViewUtils.setVisibility(View.VISIBLE, it.robotSettingWifiEnhanceConditionAlwaysItem)
            }

            // Clears both right icons and attaches the listener to both items whether or not they
            // are visible. updateSelectionState then puts the check mark on one of them.
            it.robotSettingWifiEnhanceConditionOnBaseStationItem.updateRightNextIv(0).setOnItemViewClickListener(this)
            it.robotSettingWifiEnhanceConditionAlwaysItem.updateRightNextIv(0).setOnItemViewClickListener(this)
        }
        updateSelectionState()
    }

    private fun updateSelectionState() {
        binding?.let {
            // A value other than 1 or 2 matches neither branch, so neither item's icon or enabled
            // state is changed.
            when (selectedCondition) {
                1 -> {
                    updateItemState(it.robotSettingWifiEnhanceConditionOnBaseStationItem, true)
                    updateItemState(it.robotSettingWifiEnhanceConditionAlwaysItem, false)
                }
                2 -> {
                    updateItemState(it.robotSettingWifiEnhanceConditionOnBaseStationItem, false)
                    updateItemState(it.robotSettingWifiEnhanceConditionAlwaysItem, true)
                }
            }
        }
    }

    private fun updateItemState(
        item: SettingItemView,
        checked: Boolean
    ) {
        item.updateRightNextIv(if (checked) DrawableRes.check_mark else 0)
        // The checked item is disabled and the unchecked one enabled, so the two items always have
        // opposite enabled states.
        item.isEnabled = !checked
    }

    private fun onCancelClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // Closes the activity without saving, so any change to selectedCondition is dropped.
        settingActivity?.finish()
    }

    private fun onConfirmClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // For condition 2 the save runs inside the lambda passed to the dialog, not directly. The
        // other branch saves at once.
        if (selectedCondition == 2) {
            RobotDialogs.showAlwaysEnableWifiDialog(
                settingActivity,
                childFragmentManager
            ) {
                // Saves enhancement as enabled with condition 2, passing false as the second
                // argument. The switch in RobotSettingWifiFragment passes alone = true instead.
                viewModel.saveWifiEnhance(RobotWifiEnhanceBean(true, 2), false)
            }
        } else {
            // Any other selection, normally 1, is saved with enhancement enabled and no dialog.
            viewModel.saveWifiEnhance(RobotWifiEnhanceBean(true, selectedCondition), false)
        }
    }

    /**
     * Left empty because these items are used without switches.
     */
    override fun onItemSwitchClicked(view: SettingItemView) {
    }

    override fun onItemViewClicked(view: SettingItemView) {
        // A click from a view that is neither item leaves selectedCondition unchanged but still
        // redraws the icons.
        if (view == binding?.robotSettingWifiEnhanceConditionOnBaseStationItem) {
            selectedCondition = 1
        } else if (view == binding?.robotSettingWifiEnhanceConditionAlwaysItem) {
            selectedCondition = 2
        }
        updateSelectionState()
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.wifiEnhanceSavedLiveData.observe(viewLifecycleOwner) {
            // Only true closes the screen. A false value is ignored, so the user stays on the page
            // and can confirm again.
            if (it) {
                showToast(getString(ResourceIds.save_success))
                settingActivity?.finish()
            }
        }
    }
}
