/*
 * Shows a screen for choosing the low-power auto-switch style, either 0 or 1, and, under style 1,
 * a link to the record plan. initData loads low-power info and seeds the view model with the style
 * kept in SettingManagerContext. Item clicks only change the style in the view model. The observer
 * set up in startObserve then redraws the check icons and the record plan row. Back flags a
 * refresh result and closes the host activity.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpdevicesettingimplmodule.ui.recordplan.SettingRecordPlanCustomActivity
import com.jaltatia.uifoundation.view.SettingItemView
import app.binding5.SettingLowPowerModeAutoSwitchStyleBinding
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import devicesetting.viewmodel.SettingLowPowerModeViewModel

class SettingLowPowerModeAutoSwitchStyleFragment :
    BaseDeviceDetailSettingVMFragment<SettingLowPowerModeViewModel, SettingLowPowerModeAutoSwitchStyleBinding>(false),
    SettingItemView.OnItemViewClickListener {

    override fun initVB(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?
    ): SettingLowPowerModeAutoSwitchStyleBinding {
        return SettingLowPowerModeAutoSwitchStyleBinding.inflate(inflater, viewGroup,false)
    }

    override fun createViewModel(): SettingLowPowerModeViewModel {
        // ViewModelProvider(this) scopes the view model to this fragment, so it is not shared with
        // the host activity.
        return ViewModelProvider(this).get(SettingLowPowerModeViewModel::class.java)
    }

    override fun initData() {
        viewModel.fetchLowPowerInfo()
        viewModel.setAutoSwitchStyle(SettingManagerContext.getLowPowerAutoSwitchStyle())
    }

    override fun initView() {
        setupTitleBar()
        binding?.firstStyleItem?.setOnItemViewClickListener(this)?.apply {
            // The !! throws if lowPowerCapability is null, so the device must carry it before this
            // screen opens; each style row is hidden when the device does not support it.
            visibility = if(deviceForSetting.lowPowerCapability!!.isSupportAutoSwitchStylePower()) View.VISIBLE else View.GONE
        }
        binding?.secondStyleItem?.setOnItemViewClickListener(this)?.apply {
            visibility = if(deviceForSetting.lowPowerCapability!!.isSupportAutoSwitchStyleTime()) View.VISIBLE else View.GONE
        }
        // The visibility of this row is not set here; updateSelectionIcons shows it only under
        // style 1.
        binding?.recordPlanItem?.setOnItemViewClickListener(this)
    }


    fun setupTitleBar() {
        titleBar.updateCenterText(getString(StringRes.lowPowerAutoSwitchStyleTitle))
        titleBar.updateDividerVisibility(View.VISIBLE)
        titleBar.updateLeftImage { onBackPressed() }
    }

    override fun onItemViewClicked(view: SettingItemView) {
        when (view) {
            binding?.firstStyleItem -> {
                // Only the view model changes here; the icon redraw comes from the live-data
                // observer.
                viewModel.setAutoSwitchStyle(0)
            }
            binding?.secondStyleItem -> {
                //时间
                viewModel.setAutoSwitchStyle(1)
            }
            binding?.recordPlanItem -> {
                // This row is visible only while style 1 is selected, so the record plan is opened
                // only in that case.
                SettingRecordPlanCustomActivity.startForChannel(
                    settingActivity,
                    this,
                    deviceForSetting.deviceID,
                    channelId,
                    listType,
                    1
                )
            }
        }
    }

    override fun onItemSwitchClicked(view: SettingItemView) {
    }

    override fun onBackPressed(): Boolean {
        // Flags the refresh result before finish(), while the activity still exists; returning
        // true marks the back press as handled.
        setNeedRefreshResult()
        settingActivity.finish()
        return true
    }

    override fun startObserve() {
        super.startObserve()
        // Bound to viewLifecycleOwner so updates stop once the view is destroyed; each emission
        // re-reads the style instead of using the emitted value.
        viewModel.getAutoSwitchStyleLive().observe(viewLifecycleOwner) {
            updateSelectionIcons()
        }
    }

    fun updateSelectionIcons() {
        // An icon id of 0 clears the icon. For style 1, the first row gets 0, the second gets the
        // selected icon, and the record plan row becomes visible.
        binding?.firstStyleItem?.updateRightNextIv(
            if (viewModel.getAutoSwitchStyle() == 0) ResourceIds.RES_ID_SETTINGITEM_SELECTED else 0
        )
        binding?.secondStyleItem?.updateRightNextIv(
            if (viewModel.getAutoSwitchStyle() == 1) ResourceIds.RES_ID_SETTINGITEM_SELECTED else 0
        )

        //录像计划
        binding?.recordPlanItem?.visibility = if(viewModel.getAutoSwitchStyle() == 1) View.VISIBLE else View.GONE
    }

}
