/*
 * Shows and toggles a robot preview setting, driving each change through the RobotControlViewModel
 * and reacting to its LiveData. initData loads the device and state, starts a polling refresh and
 * fetches the mode. startObserve then routes three streams: stateData (0, 1, 2) decides whether to
 * prompt for setup, confirm or restart; selectionData picks the next screen or dialog; resultData
 * sets the password row's right-hand text. The switch row reads the current stateData value to
 * pick a dialog, and dialog callbacks feed back into the view model through applyOption or
 * refreshState. Returning from request 1401 with RESULT_FIRST_USER fetches the mode again.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.binding.device.RobotSettingPreviewBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as ResourceIds
import app.robot.RobotControlViewModel
import app.robot.manager.RobotDialogs
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tprobotimplmodule.ui.RobotPasswordValidateActivity
import com.jaltatia.tprobotimplmodule.ui.RobotPreviewPrivacyPolicyActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.SettingItemView

class RobotSettingPreviewFragment :
    RobotSettingBaseVMFragment<RobotControlViewModel, RobotSettingPreviewBinding>(false),
    SettingItemView.OnItemViewClickListener {

    /**
     * Set true only for the duration of the refreshState call in the re-auth dialog callback;
     * while it is true, a state-0 update neither toasts nor opens the setting screen.
     */
    var silentMode = false

    /**
     * Reloads state on each real-time video change, and refreshes only when the view model reports
     * a pending refresh; clearing the flag right after means a later change does not refresh
     * again.
     */
    override fun onRealTimeVideoChanged(devID: String) {
        viewModel.loadState()
        if (viewModel.pending) {
            viewModel.refreshState()
            viewModel.setPending(false)
        }
    }

    fun setupTitleBar() {
        titleBar?.let {
            it.updateCenterText(
                getString(ResourceIds.robot_setting_preview_title),
                true,
                ContextCompat.getColor(it.context, ColorRes.text_primary),
                null
            )
        }
    }

    fun setupSettingItems() {
        binding?.let {
            it.robotSettingPreviewSwitchItem.setSingleLineWithSwitchStyle(false).setOnItemViewClickListener(this)
            it.robotSettingPreviewPasswordItem.setSingleLineWithRightTextStyle("").setOnItemViewClickListener(this)
            it.robotSettingPreviewPrivacyPolicyItem.setSingleLineWithRightTextStyle("").setOnItemViewClickListener(this)
            // Visibility is decided once, from viewModel.state at view setup: 2 shows the alert,
            // and any other value, including a state not yet loaded, hides it. The stateData
            // observer never updates it.
            val visible = viewModel.state == 2
            it.robotSettingPreviewAlertLayout.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Loads the device, then the state, then starts a polling refresh and fetches the mode. The
     * observers registered in startObserve react to whatever these calls publish.
     */
    override fun initData() {
        viewModel.loadDevice()
        viewModel.loadState()
        viewModel.refreshState(isPolling = true)
        viewModel.fetchMode()
    }

    override fun initView() {
        setupTitleBar()
        setupSettingItems()
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.stateData.observe(viewLifecycleOwner) { state ->
            when (state) {
                0 -> {
                    // State 0 clears a per-device flag whose key is built from devId; for example,
                    // devId "A1" gives "deviceIDA1_robot_pass_set_pwd".
                    SPUtils.putBoolean(
                        BaseApplication.instance,
                        String.format(
                            "deviceID%s_robot_pass_set_pwd",
                            viewModel.devId
                        ),
                        false
                    )
                    // consumeRefreshRequested runs first, so the request flag is consumed even in
                    // silent mode. Only an update that was not requested, arriving outside silent
                    // mode, shows the toast and opens the setting screen with the value 8.
                    if (!viewModel.consumeRefreshRequested() && !silentMode) {
                        showToast(getString(ResourceIds.robot_preview_password_need_set_toast))
                        settingActivity?.let {
                            RobotSettingBaseActivity.startFromFragment(
                                it,
                                this@RobotSettingPreviewFragment,
                                viewModel.devId,
                                viewModel.channelId,
                                viewModel.mapId,
                                8,
                                null
                            )
                        }
                    }
                }

                1 -> {
                    // As in state 0, the side effect (confirm dialog here, restart in state 2)
                    // runs only when the update was not a requested refresh. The request flag is
                    // consumed either way.
                    if (!viewModel.consumeRefreshRequested()) {
                        showConfirmDialog()
                    }
                }

                2 -> {
                    // Turns the switch on for state 2 even during a requested refresh; no branch
                    // of this observer turns it off.
                    binding?.robotSettingPreviewSwitchItem?.initSwitchStatus(true)
                    if (!viewModel.consumeRefreshRequested()) {
                        viewModel.restartRobot()
                    }
                }
            }
        }
        // 0 starts robot video, 1 opens password validation with the value 1, 2 shows the locked
        // dialog; any other value does nothing.
        viewModel.selectionData.observe(viewLifecycleOwner) {
            when (it) {
                0 -> navigateToPasswordSetup()
                1 -> {
                    settingActivity?.let {
                        RobotPasswordValidateActivity.start(
                            it,
                            viewModel.devId,
                            viewModel.channelId,
                            viewModel.mapId,
                            1
                        )
                    }
                }

                2 -> showSetPasswordDialog()
            }
        }
        // Maps the three known statuses to password labels; any other value leaves the current
        // text unchanged.
        viewModel.resultData.observe(viewLifecycleOwner) { status ->
            binding?.let {
                when (status) {
                    0 -> {
                        it.robotSettingPreviewPasswordItem.updateRightTv(getString(ResourceIds.robot_setting_preview_password_locked))
                    }

                    1 -> {
                        it.robotSettingPreviewPasswordItem.updateRightTv(getString(ResourceIds.robot_setting_preview_password_none))
                    }

                    2 -> {
                        it.robotSettingPreviewPasswordItem.updateRightTv(getString(ResourceIds.robot_setting_preview_password_validated))
                    }
                }
            }
        }
    }

    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): RobotSettingPreviewBinding {
        return RobotSettingPreviewBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): RobotControlViewModel {
        // Scoped to this fragment, so the view model is cleared along with the fragment, not with
        // the hosting activity.
        return ViewModelProvider(this)[RobotControlViewModel::class.java]
    }

    fun navigateToPasswordSetup() {
        settingActivity?.let {
            startRobotVideo(it, viewModel.device)
        }
    }

    fun openPrivacyPolicy() {
        // Passes the current state as two flags: 1 gives (true, false), 2 gives (false, true), and
        // 0 or null gives (false, false).
        val status = viewModel.stateData.value
        settingActivity?.let {
            RobotPreviewPrivacyPolicyActivity.start(
                it,
                viewModel.devId,
                viewModel.channelId,
                viewModel.mapId,
                status == 1,
                status == 2
            )
        }
    }

    /**
     * The confirm action applies option 2; the second action opens the privacy policy.
     */
    fun showConfirmDialog() {
        RobotDialogs.showOpenPreviewDialog(
            settingActivity,
            childFragmentManager,
            { viewModel.applyOption(2) },
            { openPrivacyPolicy() })
    }

    fun showSetPasswordDialog() {
        RobotDialogs.showPreviewLockedDialog(settingActivity, childFragmentManager)
    }

    fun showPasswordEntryDialog() {
        RobotDialogs.showReAuthDialog(
            settingActivity,
            childFragmentManager,
            {
                silentMode = true
                viewModel.refreshState(true)
                silentMode = false
            })
    }

    fun showTipsDialog() {
        // Button 1 cancels and button 2 closes the preview; both dismiss the dialog, and only
        // button 2 applies option 0.
        val dialog = TipsDialog.newInstance(getString(ResourceIds.robot_preview_close_tips), null, false, false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
        dialog.addButton(
            1,
            getString(ResourceIds.common_cancel),
            ColorRes.text_primary
        )
            .addButton(
                2,
                getString(ResourceIds.robot_preview_close),
                ColorRes.theme_highlight
            )
            .setOnClickListener { btnId, tipsDialog ->
                tipsDialog.dismiss()
                if (btnId == 2) {
                    viewModel.applyOption(0)
                }
            }
        // Unlike the other dialogs, this one uses fragmentManager rather than
        // childFragmentManager, and nothing is shown when fragmentManager is null.
        fragmentManager?.let {
            dialog.show(it, TAG)
        }
    }

    /**
     * The password row opens the setting screen with request code 1401, whose result is handled in
     * onActivityResult; the privacy row opens the policy directly.
     */
    override fun onItemViewClicked(settingItemView: SettingItemView?) {
        if (settingItemView == binding?.robotSettingPreviewPasswordItem) {
            settingActivity?.let {
                RobotSettingBaseActivity.startFromFragment(
                    it,
                    this,
                    viewModel.devId,
                    viewModel.channelId,
                    viewModel.mapId,
                    1401,
                    null
                )
            }
        } else if (settingItemView == binding?.robotSettingPreviewPrivacyPolicyItem) {
            openPrivacyPolicy()
        }
    }

    override fun onItemSwitchClicked(settingItemView: SettingItemView?) {
        if (settingItemView == binding?.robotSettingPreviewSwitchItem) {
            val status = viewModel.stateData.value
            // Routes the switch by the current state: 2 asks before closing, 0 asks for
            // re-authentication, 1 asks for confirmation. A null state does nothing.
            when (status) {
                2 -> {
                    showTipsDialog()
                }

                0 -> {
                    showPasswordEntryDialog()
                }

                1 -> {
                    showConfirmDialog()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Fetches the mode again only when both the request code and the result code match; other
        // results are ignored.
        if (resultCode == Activity.RESULT_FIRST_USER && requestCode == 1401) {
            viewModel.fetchMode()
        }
    }
}
