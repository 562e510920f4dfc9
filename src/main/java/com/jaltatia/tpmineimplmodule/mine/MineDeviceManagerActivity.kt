/*
 * Shows a menu of device-management entries and sends each tap to another screen or to the view
 * model. The base-class hooks initView5 and observeViewModel do the wiring: initView5 hides the
 * deposit and batch-upgrade entries when no device manager is available, and the UI-state observer
 * opens the registration or password-reset screens. onCreate and onDestroy share the intercept
 * flag with the recovery utility, so both ends of the lifecycle agree on whether normal setup ran.
 * Batch upgrade branches on the upgrade manager's shared state.
 */
package com.jaltatia.tpmineimplmodule.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.feedback.DeviceManagerViewModel
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.tpdatastatistics.annotation.PageRecord
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpmineimplmodule.R
import app.router.ServiceRouter
import com.jaltatia.tpmineimplmodule.databinding.ActivityMineDeviceManagerBinding
import com.jaltatia.util.TPViewUtils
import mine.MiraRioNavigator
import mine.manager.DeviceBatchUpgradeManager
import mine.manager.UpgradeState
import settings.AppSettings

@PageRecord(name = "MineDeviceManage")
@Route(path = "/ModuleMine/MineDeviceManagerActivity")
class MineDeviceManagerActivity : BaseVMActivity<DeviceManagerViewModel, ActivityMineDeviceManagerBinding>(false) {

    /**
     * Set in onCreate from the recovery attempt and handed back to the recovery utility in
     * onDestroy.
     */
    private var intercept = false

    override fun initData2(savedInstanceState: Bundle?) {}

    override fun initView5(savedInstanceState: Bundle?) {
        binding.titleBar.updateCenterText(getString(R.string.mine_device_manager_title)).updateLeftImage { finish() }
        // Only the deposit and batch-upgrade entries depend on this check. Click listeners are
        // still attached to them below, but views set to GONE receive no taps.
        if (!viewModel.hasDeviceManager()) {
            TPViewUtils.setVisibility(View.GONE, binding.depositEntry, binding.batchUpgradeEntry)
        }
        TPViewUtils.setOnClickListenerTo(
            this,
            binding.deviceAddEntry,
            binding.deviceListEntry,
            binding.depositEntry,
            binding.deviceStateEntry,
            binding.deviceAddGuideEntry,
            binding.deviceShareEntry,
            binding.batchUpgradeEntry
        )
    }

    override fun createViewModel(): DeviceManagerViewModel {
        return ViewModelProvider(this).get(DeviceManagerViewModel::class.java)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Each flag is checked on its own, so a state with several flags set would open more than
        // one screen in a row.
        viewModel.getUiStateLiveData().observe(this) { uiState ->
            if (uiState.reqSuccessToRegisterFirst) {
                MiraRioNavigator.openRegisterAccount(this, true)
            }
            if (uiState.reqSuccessToAlreadyRegister) {
                MiraRioNavigator.openRegisterAccount(this, false)
            }
            // The phone number is looked up from settings by the current account name, and a null
            // account name becomes an empty string before the lookup.
            if (uiState.reqSuccessToReset) {
                MiraRioNavigator.openResetPwd(
                    this,
                    AppSettings.getFindPwdPhoneNum(ServiceRouter.accountService.getAccountName().orEmpty())
                )
            }
        }
    }

    /**
     * Tracking and base-class handling run before the dispatch below. Views not listed here fall
     * through with no action.
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        super.onClick(v)
        if (v == binding.deviceAddEntry) {
            ServiceRouter.startDeviceAddActivity.openDeviceAddEntry(this)
        } else if (v == binding.deviceListEntry) {
            ServiceRouter.deviceListService.startDeviceList(this, false)
        } else if (v == binding.depositEntry) {
            ServiceRouter.startDepositActivity.startDepositMain(this)
        } else if (v == binding.deviceStateEntry) {
            // This branch only asks the view model and starts no activity itself.
            viewModel.queryDeviceState()
        } else if (v == binding.deviceAddGuideEntry) {
            ServiceRouter.startDeviceAddActivity.openDeviceAddWizard(this)
        } else if (v == binding.deviceShareEntry) {
            ServiceRouter.deviceListService.startDeviceShare(this)
        } else if (v == binding.batchUpgradeEntry) {
            startUpgradeFlow()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery takes over, super.onCreate is skipped entirely, so this instance never
        // sets up its binding or view model.
        intercept = AppRecoveryUtils.tryRecoverActivity(this)
        if (intercept) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // If the utility returns true, super.onDestroy is skipped. The intercept flag tells the
        // utility whether onCreate returned early.
        if (AppRecoveryUtils.restoreActivityState(this, intercept)) {
            return
        }
        super.onDestroy()
    }

    override fun createBinding(): ActivityMineDeviceManagerBinding {
        return ActivityMineDeviceManagerBinding.inflate(layoutInflater)
    }

    private fun startUpgradeFlow() {
        val state = DeviceBatchUpgradeManager.state
        // INVALID or READY start a new selection at the device list. Any other state, such as an
        // upgrade already under way, resumes at the firmware screen.
        if (state == UpgradeState.INVALID || state == UpgradeState.READY) {
            MineBatchUpgradeDeviceSelectActivity.launch(this@MineDeviceManagerActivity)
        } else {
            MineBatchUpgradeFirmwareActivity.launch(this@MineDeviceManagerActivity)
        }
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, MineDeviceManagerActivity::class.java).apply {
                // CLEAR_TOP with SINGLE_TOP reuses an instance already in the task and removes the
                // activities above it, instead of stacking a new copy.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            activity.startActivity(intent)
        }

        @JvmStatic
        fun startFromFragment(fragment: Fragment) {
            // Unlike start, this passes no flags, so repeated calls can stack instances.
            fragment.startActivity(Intent(fragment.activity, MineDeviceManagerActivity::class.java))
        }
    }
}
