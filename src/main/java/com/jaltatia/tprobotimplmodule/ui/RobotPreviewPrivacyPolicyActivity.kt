/*
 * Shows the robot preview privacy policy, with agree and disagree buttons that appear only when
 * the launch intent asks for them. Agreeing calls applyOption(2) directly. Disagreeing first asks
 * for confirmation in a TipsDialog and calls applyOption(1) only on its confirm button. The view
 * model answers through stateData and selectionData, whose codes lead to the map home page, a
 * robot restart, the robot video or RobotPasswordValidateActivity. The launch extras use the same
 * keys as the password page, and onCreate and onDestroy defer to AppRecoveryUtils in the same way.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import databinding.ActivityRobotPreviewPrivacyPolicyBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as ResourceIds
import app.robot.RobotControlViewModel
import app.utils.AppRecoveryUtils
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseVMActivity
import com.jaltatia.uifoundation.dialog.TipsDialog

class RobotPreviewPrivacyPolicyActivity : RobotBaseVMActivity<RobotControlViewModel, ActivityRobotPreviewPrivacyPolicyBinding>(false) {

    private var recovering = false

    /**
     * Read from the intent in initData2 and applied in initView5. A button whose flag is false is
     * removed from layout with GONE, not just made invisible.
     */
    var showAgreeBtn: Boolean = false
    var showDisagreeBtn: Boolean = false

    private fun onAgreeClicked(view: View?) {
        viewModel.applyOption(2)
    }

    private fun onDisagreeClicked(view: View?) {
        showPrivacyConfirmDialog()
    }

    private fun onBackClicked(view: View?) {
        finish()
    }

    /**
     * Button 1 (cancel) only closes the dialog; button 2 (confirm) also applies option 1. The ids
     * are assigned in showPrivacyConfirmDialog.
     */
    private fun onPrivacyDialogClicked(buttonId: Int, dialog: TipsDialog) {
        dialog.dismiss()
        if (buttonId == 2) {
            viewModel.applyOption(1)
        }
    }

    /**
     * stateData code 1 shows the success toast and then opens the map home page. Code 2 restarts
     * the robot, and other codes are ignored.
     */
    private fun handleStateChanged(value: Int?) {
        when (value) {
            1 -> {
                showToast2(getString(ResourceIds.privacyAgreeSuccess))
                RobotMapHomeActivity.start(
                    this,
                    viewModel.devId,
                    viewModel.channelId,
                    viewModel.mapId
                )
            }

            2 -> viewModel.restartRobot()

            else -> Unit
        }
    }

    /**
     * selectionData code 1 opens password validation with jumpFrom 1, so a correct password there
     * leads on to the robot video.
     */
    private fun handleDialogRequest(value: Int?) {
        when (value) {
            0 -> openRobotVideo()

            1 -> {
                RobotPasswordValidateActivity.start(
                    this,
                    viewModel.devId,
                    viewModel.channelId,
                    viewModel.mapId,
                    1
                )
            }

            else -> Unit
        }
    }

    private fun setupAgreeButton() {
        val binding = this.binding

        val agreeButton = binding.agreeButton
        agreeButton.visibility = if (showAgreeBtn) View.VISIBLE else View.GONE
        agreeButton.setOnClickListener { view -> onAgreeClicked(view) }
    }

    private fun setupDisagreeButton() {
        val binding = this.binding

        val disagreeButton = binding.disagreeButton
        disagreeButton.visibility = if (showDisagreeBtn) View.VISIBLE else View.GONE
        disagreeButton.setOnClickListener { headerView -> onDisagreeClicked(headerView) }
    }

    private fun setupTitleBar() {
        val binding = this.binding

        val titleBar = binding.titleBar
        titleBar.updateLeftImage { view -> onBackClicked(view) }
        titleBar.updateDividerVisibility(View.GONE)
    }

    override fun createBinding(): ActivityRobotPreviewPrivacyPolicyBinding {
        return ActivityRobotPreviewPrivacyPolicyBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): RobotControlViewModel {
        return ViewModelProvider(this).get(RobotControlViewModel::class.java)
    }

    /**
     * mapId is filled from the list type extra that start writes. The button flags default to
     * false, which keeps both buttons hidden unless the caller asks for them.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        val viewModel = this.viewModel

        val intent = getIntent()
        viewModel.devId = intent.getStringExtra("extra_device_id") ?: ""
        viewModel.channelId = intent.getIntExtra("extra_channel_id", -1)
        viewModel.mapId = intent.getIntExtra("extra_list_type", -1)

        viewModel.loadDevice()

        this.showAgreeBtn = intent.getBooleanExtra("extra_is_show_agree_btn", false)
        this.showDisagreeBtn = intent.getBooleanExtra("extra_is_show_disagree_btn", false)
    }

    /**
     * The button setup reads showAgreeBtn and showDisagreeBtn, so it relies on initData2 having
     * stored them.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        setupTitleBar()
        setupAgreeButton()
        setupDisagreeButton()
    }

    override fun observeViewModel() {
        super.observeViewModel()

        val viewModel = this.viewModel

        viewModel.stateData.observe(this) { value -> handleStateChanged(value) }
        viewModel.selectionData.observe(this) { value -> handleDialogRequest(value) }
    }

    /**
     * Only result code 1 for request 3214 opens the map home page; any other result leaves this
     * page as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == 1 && requestCode == 3214) {
            RobotMapHomeActivity.start(
                this,
                viewModel.devId,
                viewModel.channelId,
                viewModel.mapId
            )
        }
    }

    /**
     * Built with a title only and no message. Its two buttons carry ids 1 and 2, which
     * onPrivacyDialogClicked checks.
     */
    private fun showPrivacyConfirmDialog() {
        val dialog = TipsDialog.newInstance(
            getString(ResourceIds.privacyDisagreeTitle),
            null,
            false,
            false
        )

        dialog.setTitleTextStyle(Typeface.DEFAULT)
        dialog.addButton(1, getString(ResourceIds.cancel), ColorRes.textPrimary)
            .addButton(2, getString(ResourceIds.confirm), ColorRes.confirmText)
            .setOnClickListener { value, tds -> onPrivacyDialogClicked(value, tds) }
        dialog.show(supportFragmentManager, className)
    }

    private fun openRobotVideo() {
        startRobotVideo(this, viewModel.device)
    }

    /**
     * Reloads the state. When a change is pending, it refreshes once and clears the flag, so the
     * next call does not refresh again.
     */
    override fun onRealTimeVideoChanged(devID: String) {
        val viewModel = this.viewModel

        viewModel.loadState()

        if (viewModel.pending) {
            viewModel.refreshState()
            viewModel.setPending(false)
        }
    }

    companion object {
        /**
         * Both button flags default to false, so callers that omit them get a page with no agree
         * or disagree choice. The page is launched for a result with request code 3211.
         */
        fun start(
            activity: Activity,
            devID: String,
            channelId: Int,
            listType: Int,
            showAgreeBtn: Boolean = false,
            showDisagreeBtn: Boolean = false
        ) {
            val intent = Intent(activity, RobotPreviewPrivacyPolicyActivity::class.java)

            intent.putExtra("extra_device_id", devID)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_is_show_agree_btn", showAgreeBtn)
            intent.putExtra("extra_is_show_disagree_btn", showDisagreeBtn)

            activity.startActivityForResult(intent, 3211)
        }
    }

    /**
     * Returns before super.onCreate while AppRecoveryUtils handles recovery; recovering is passed
     * back to it in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        recovering = AppRecoveryUtils.tryRecoverActivity(this)

        if (recovering) {
            return
        }

        super.onCreate(savedInstanceState)
    }

    /**
     * Returns before super.onDestroy when restoreActivityState reports that it handled the
     * teardown.
     */
    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, recovering)) {
            return
        }

        super.onDestroy()
    }
}
