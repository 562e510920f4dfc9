/*
 * Builds a settings screen with two tabs, steer and map control, that share one child fragment
 * container and one view model. initData loads the robot's basic state, device and part size, and
 * reads the sharing flag. initView fills the title bar, wires both tab views and then forces the
 * current tab onto the screen. Switching tabs changes panel visibility and tab text styles, and
 * moves the two-float export region between the control fragment and the steer pass through
 * steerOffset. Observers map integer codes from two LiveData streams to dialogs, cleaning, the
 * password screen or device settings, and back presses are routed by the robot's main state.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.graphics.Typeface
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tprobotimplmodule.ui.RobotMapControlFragment
import com.jaltatia.tprobotimplmodule.ui.RobotMapHomeActivity
import com.jaltatia.tprobotimplmodule.ui.RobotPasswordValidateActivity
import com.jaltatia.tprobotimplmodule.ui.RobotPreviewPrivacyPolicyActivity
import com.jaltatia.tprobotimplmodule.ui.RobotSteerFragment
import com.jaltatia.uifoundation.dialog.TipsDialog
import databinding.SettingRebootViewModel
import app.robot.manager.RobotDialogs
import app.map.manage.PreviewGuidePopupWindow
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as ResourceIds
import com.melsaro.ipc.R.id as ViewIds
import app.robot.RobotSettingSteerViewModel
import app.res3.ServiceLocator

class RobotSettingSteerFragment :
    RobotSettingBaseVMFragment<RobotSettingSteerViewModel, SettingRebootViewModel>(false) {

    companion object {
        val SIMPLE_NAME = RobotSettingSteerFragment::class.java.simpleName
    }

    /**
     * Two-float buffer: selectFragment fills it from the control fragment when the steer tab
     * opens, and hands it to the control fragment when that tab is shown again; it stays 0,0 if no
     * control fragment was found.
     */
    private val steerOffset = floatArrayOf(0F, 0F)
    /**
     * Set in initData; when true, initTitleBar hides the share tip and wires neither the privacy
     * link nor the reset button.
     */
    private var shareFromOthers = false
        private set

    /**
     * Tab index, 0 for steer and 1 for control, kept so switchTab can skip a switch to the tab
     * already shown.
     */
    private var currentTab = 0

    override fun createViewModel(): RobotSettingSteerViewModel =
        ViewModelProvider(this).get(RobotSettingSteerViewModel::class.java)

    override fun isTitleBarEnabled(): Boolean = false

    override fun initView() {
        initTitleBar()
        initTab()
        // force is needed because currentTab already equals 0 on first use, so without it the
        // guard in switchTab would skip and no child fragment would be added.
        switchTab(currentTab, true)
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingRebootViewModel {
        return SettingRebootViewModel.inflate(inflater, container, false)
    }

    override fun initData() {
        viewModel.loadBasicState(viewModel.devId)
        viewModel.loadDevice()
        viewModel.loadPartSize()
        this.shareFromOthers = viewModel.device.isShareFromOthers()
    }

    /**
     * The result is both the return value and whether map home is opened. For example, mainState 3
     * with isOnCharge false shows the charge dialog and returns false, and the dialog's own
     * listener opens map home later. State 6 turns off DND and still returns true. State 8 shows
     * the reset dialog and returns false. Any other state returns true.
     */
    override fun onBackPressed(): Boolean {
        var backHandled = true
        when (viewModel.basicState.mainState) {
            3, 4 -> {
                if (!viewModel.basicState.isOnCharge) {
                    showChargeDialog()
                }
                backHandled = viewModel.basicState.isOnCharge
            }

            6 -> {
                viewModel.setDndEnabled(false)
            }

            8 -> {
                showResetDialog()
                backHandled = false
            }
        }
        if (backHandled) openMapHome()
        return backHandled
    }

    override fun startObserve() {
        super.startObserve()
        // Code 0 asks for confirmation, 1 shows the mode dialog and 2 starts cleaning directly;
        // other values do nothing.
        viewModel.cleanSizeLiveData.observe(viewLifecycleOwner) {
            when (it) {
                0 -> showConfirmDialog()
                1 -> showModeDialog()
                2 -> viewModel.startCleaning()
            }
        }
        // Code 0 opens device settings, 1 opens password validation with mode 1, and 2 shows the
        // locked-preview dialog; nothing happens if settingActivity is null.
        viewModel.stopResultLiveData.observe(viewLifecycleOwner) {
            when (it) {
                0 -> openSettingPage()
                1 -> settingActivity?.let { activity ->
                    RobotPasswordValidateActivity.start(
                        activity,
                        viewModel.devId,
                        viewModel.channelId,
                        viewModel.mapId,
                        1
                    )
                }
                2 -> showPrivacyDialog()
            }
        }
    }

    /**
     * Events for other devices are ignored; the state is reloaded before the title text is read,
     * so the title shows the new state.
     */
    override fun onBasicStateChanged(devID: String) {
        if (devID == viewModel.devId) {
            viewModel.loadBasicState(devID)
            titleBar?.updateCenterText(viewModel.basicState.getBasicStateText())
        }
    }

    /**
     * Part size is reloaded for every device's event, but the steer is reset and cleaning cleared
     * only for this device while it is cleaning.
     */
    override fun onMultiFloorsChanged(devID: String) {
        viewModel.loadPartSize()
        if (devID == viewModel.devId && viewModel.isCleaning) {
            viewModel.resetSteer()
            viewModel.setCleaning(false)
        }
    }

    fun onResetClick(view: View) {
        viewModel.resetSteer()
    }

    private fun onSteerTabClick(view: View) {
        switchTab(0)
    }

    private fun onControlTabClick(view: View) {
        switchTab(1)
    }

    /**
     * Any index other than 0 or 1 falls back to tab 0. For example, switchTab(5) sets currentTab
     * to 5, and the inner switchTab(0) then sees 5 != 0 and renders the steer tab.
     */
    private fun switchTab(tab: Int, force: Boolean = false) {
        if (currentTab != tab || force) {
            currentTab = tab
            binding?.apply {
                when (tab) {
                    0 -> {
                        titleText.setText(null)
                        settingActivity?.let {
                            steerTabView.setTextColor(ContextCompat.getColor(it, ColorRes.tabSelected))
                        }
                        steerTabView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        steerPanel.visibility = View.VISIBLE
                        settingActivity?.let {
                            controlTabView.setTextColor(ContextCompat.getColor(it, ColorRes.tabNormal))
                        }
                        controlTabView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        controlPanel.visibility = View.GONE
                        selectFragment(tab)
                    }
                    1 -> {
                        titleText.setText(getString(ResourceIds.controlTabTitle))
                        settingActivity?.let {
                            steerTabView.setTextColor(ContextCompat.getColor(it, ColorRes.tabNormal))
                        }
                        steerTabView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        steerPanel.visibility = View.GONE
                        settingActivity?.let {
                            controlTabView.setTextColor(ContextCompat.getColor(it, ColorRes.tabSelected))
                        }
                        controlTabView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        controlPanel.visibility = View.VISIBLE
                        selectFragment(tab)
                        // This reaches only a control fragment already registered under its tag;
                        // the null-safe call skips it otherwise.
                        findMapControlFragment()?.setHintVisible(false)
                    }
                    else -> {
                        switchTab(0)
                    }
                }
            }
        }
    }

    /**
     * The title always shows the state text. The clickable privacy tip and the reset button
     * listener are set only for devices not shared from others.
     */
    private fun initTitleBar() {
        titleBar?.apply {
            updateCenterText(
                viewModel.basicState.getBasicStateText(),
                ContextCompat.getColor(context, ColorRes.title)
            )
        }
        binding?.apply {
            if (shareFromOthers) {
                shareTipView.visibility = View.GONE
            } else {
                val privacySpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        showActionSheet()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        // Dropping the underline leaves the link marked only by the color passed
                        // to setClickString.
                        ds.isUnderlineText = false
                    }
                }
                privacyText.apply {
                    text = StringUtils.setClickString(
                        privacySpan,
                        getString(ResourceIds.privacyTip),
                        getString(ResourceIds.privacyLink),
                        context,
                        ColorRes.link,
                        null
                    )
                    // Without LinkMovementMethod the ClickableSpan receives no taps, so the action
                    // sheet would never open.
                    movementMethod = LinkMovementMethod.getInstance()
                }
                resetButton.setOnClickListener(this@RobotSettingSteerFragment::onResetClick)
            }
        }
    }

    private fun initTab() {
        binding?.apply {
            steerTabView.setOnClickListener(this@RobotSettingSteerFragment::onSteerTabClick)
            controlTabView.setOnClickListener(this@RobotSettingSteerFragment::onControlTabClick)
        }
    }

    /**
     * Each fragment is tagged TAG plus its position, which is the same tag findSteerFragment and
     * findMapControlFragment look up. replace removes whichever fragment is in the container, so
     * the export region must be read from the control fragment before the steer fragment replaces
     * it.
     */
    private fun selectFragment(position: Int) {
        // The map offset is kept while the steer panel is shown and handed back to the map panel
        val fragment = when (position) {
            0 -> {
                val offset = findMapControlFragment()?.getExportRegion()
                // A missing control fragment or a missing region gives 0F for both entries.
                steerOffset[0] = offset?.get(0) ?: 0F
                steerOffset[1] = offset?.get(1) ?: 0F
                findSteerFragment()
                    ?: RobotSteerFragment.newInstance(
                        viewModel.devId,
                        viewModel.channelId,
                        viewModel.mapId,
                    )
            }
            1 -> {
                findMapControlFragment()?.also {
                    it.setExportRegion(steerOffset)
                } ?: RobotMapControlFragment.newInstance(
                    viewModel.devId,
                    viewModel.channelId,
                    viewModel.mapId
                ).also {
                    it.setExportRegion(steerOffset)
                }
            }
            else -> null
        }
        // fragment is null only for positions other than 0 and 1, and then no transaction is made.
        fragment?.also { fg ->
            childFragmentManager.beginTransaction()
                .replace(ViewIds.fragmentContainer, fg, TAG + position)
                .commit()
        }
    }

    private fun findSteerFragment(): RobotSteerFragment? {
        // The type check returns null if a fragment of another type holds the tag.
        val fragment = childFragmentManager.findFragmentByTag(TAG + 0)
        return if (fragment is RobotSteerFragment) fragment else null
    }

    private fun findMapControlFragment(): RobotMapControlFragment? {
        val fragment = childFragmentManager.findFragmentByTag(TAG + 1)
        return if (fragment is RobotMapControlFragment) fragment else null
    }

    private fun showConfirmDialog() {
        RobotDialogs.showOpenPreviewDialog(settingActivity, childFragmentManager, {
            // The cleaning size is refreshed with true from the dialog's callback.
            viewModel.refreshCleanSize(true)
        })
    }

    private fun showModeDialog() {
        RobotDialogs.showPrivacyPolicyDialog(
            settingActivity,
            childFragmentManager,
            {
                viewModel.setCleanMode(2)
            },
            {
                openPrivacyPolicy()
            }
        )
    }

    private fun showPrivacyDialog() {
        RobotDialogs.showPreviewLockedDialog(settingActivity, childFragmentManager)
    }

    /**
     * Both buttons dismiss the dialog and then open map home. Button 2 checks the states in order:
     * assign location, remote control, exit station. The first match only shows its toast. If none
     * match, suction level 0 is sent.
     */
    private fun showChargeDialog() {
        TipsDialog.newInstance(getString(ResourceIds.chargeDialogTitle), "", false, false)
            .apply {
                setTitleTextStyle(Typeface.DEFAULT)

                addButton(1, this@RobotSettingSteerFragment.getString(ResourceIds.chargeDialogNegative))
                addButton(2, this@RobotSettingSteerFragment.getString(ResourceIds.chargeDialogPositive))
                setOnClickListener { which, dialog ->
                    dialog.dismiss()
                    if (which == 2) {
                        if (viewModel.basicState.isMainStateAssignLocation()) {
                            this@RobotSettingSteerFragment.showToast(
                                this@RobotSettingSteerFragment.getString(ResourceIds.assignLocationTip)
                            )
                        } else if (viewModel.basicState.isMainStateRemoteControl()) {
                            this@RobotSettingSteerFragment.showToast(
                                this@RobotSettingSteerFragment.getString(ResourceIds.remoteControlTip)
                            )
                        } else if (viewModel.basicState.isMainStateExitStation()) {
                            this@RobotSettingSteerFragment.showToast(
                                this@RobotSettingSteerFragment.getString(ResourceIds.exitStationTip)
                            )
                        } else {
                            viewModel.setSuctionLevel(0)
                        }
                    }
                    openMapHome()
                }
            }
            .show(childFragmentManager, TAG)
    }

    /**
     * Only button 2 resets the steer and leaves for map home; button 1 just dismisses and stays on
     * this page.
     */
    private fun showResetDialog() {
        TipsDialog.newInstance(getString(ResourceIds.resetDialogTitle), "", false, false)
            .apply {
                setTitleTextStyle(Typeface.DEFAULT)
                addButton(1, this@RobotSettingSteerFragment.getString(ResourceIds.cancel))
                addButton(2, this@RobotSettingSteerFragment.getString(ResourceIds.confirm))
                setOnClickListener { which, dialog ->
                    dialog.dismiss()
                    if (which == 2) {
                        viewModel.resetSteer()
                        openMapHome()
                    }
                }
            }
            .show(childFragmentManager, TAG)
    }

    /**
     * The popup offers the privacy policy and a steer reset, and it is anchored at the bottom of
     * contentLayout.
     */
    private fun showActionSheet() {
        settingActivity?.let { activity ->
            val actionSheet = PreviewGuidePopupWindow(
                activity,
                this::openPrivacyPolicy,
                viewModel::resetSteer
            )
            actionSheet.showAtLocation(binding?.contentLayout, Gravity.BOTTOM, 0, 0)
        }
    }

    /**
     * Does nothing while the view binding is null.
     */
    fun setTitleText(text: String) {
        binding?.titleText?.setText(text)
    }

    private fun openPrivacyPolicy() {
        // A missing value counts as 0, so both flags passed on are false; 1 sets the first flag
        // and 2 sets the second.
        val previewValue = viewModel.cleanSizeLiveData.value ?: 0
        settingActivity?.let {
            RobotPreviewPrivacyPolicyActivity.start(
                it,
                viewModel.devId,
                viewModel.channelId,
                viewModel.mapId,
                previewValue == 1,
                previewValue == 2,
            )
        }
    }

    private fun openMapHome() {
        RobotMapHomeActivity.startFromFragment(
            this,
            viewModel.devId,
            viewModel.channelId,
            viewModel.mapId
        )
    }

    private fun openSettingPage() {
        settingActivity?.let {
            // The device ID is taken from the loaded device object, not from viewModel.devId.
            ServiceLocator.deviceSettingService.startDeviceSetting(it, viewModel.device.getDeviceID(), viewModel.mapId, viewModel.channelId)
        }
    }

}
