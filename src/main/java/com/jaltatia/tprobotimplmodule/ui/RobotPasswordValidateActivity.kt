/*
 * Asks the user for a robot password and sends it to RobotWifiMapSettingsViewModel. The jumpFrom
 * value from the launch intent decides whether the password goes to unlockWifiMap or
 * confirmPassword. The start helper writes the device id, channel, list type and jumpFrom extras;
 * initData2 copies them into the view model before loading the device, and initView5 wires up the
 * input and buttons. Answers come back through three LiveData streams, whose integer codes pick
 * the next step: open the robot video, return a success result, mark the input as wrong, show a
 * dialog or open the map home page. onCreate and onDestroy skip the normal lifecycle when
 * AppRecoveryUtils takes over.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.adddevice.AddDeviceEntry
import databinding.ActivityRobotPasswordValidateBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as ResourceIds
import app.res3.ServiceLocator
import app.robot.RobotWifiMapSettingsViewModel
import app.robot.manager.RobotDialogs
import app.utils.AppRecoveryUtils
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseVMActivity
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine
import androidx.core.content.ContextCompat

class RobotPasswordValidateActivity : RobotBaseVMActivity<RobotWifiMapSettingsViewModel, ActivityRobotPasswordValidateBinding>(false) {

    /**
     * Set in onCreate from the recovery check and handed back to AppRecoveryUtils in onDestroy, so
     * both calls act on the same decision.
     */
    private var recovering = false

    // Where this page was opened from: 1 opens the robot video after validation, 2 returns a success result
    private var jumpFrom: Int = 0

    /**
     * Keyboard action handler. The enabled state of the confirm button serves as the non-empty
     * check, so with an empty field the keyboard closes and nothing is submitted.
     */
    private fun onEditorDone(binding: ActivityRobotPasswordValidateBinding, passwordEdit: TPCommonEditTextCombine, view: TextView, actionId: Int, event: KeyEvent?) {
        if (binding.confirmButton.isEnabled) {
            submitPassword()
        }
        SoftKeyboardUtils.hideSoftInput(this, passwordEdit.clearEditText)
    }

    /**
     * Keeps the confirm button enabled exactly while the field has text; deleting the last
     * character disables it again.
     */
    private fun onPasswordTextChanged(binding: ActivityRobotPasswordValidateBinding, s: Editable?) {
        binding.confirmButton.isEnabled = binding.robotPasswordValidatePwdEtc.text.isNotEmpty()
    }

    private fun onBackClicked(view: View?) {
        finish()
    }

    private fun onConfirmClicked(view: View?) {
        submitPassword()
    }

    private fun onActionClicked(view: View?) {
        openDeviceAction()
    }

    /**
     * Login status codes: 0 is success, 1 is a wrong password, 2 routes onward. When jumpFrom is
     * neither 1 nor 2, codes 0 and 2 do nothing.
     */
    private fun handleLoginStatus(status: Int?) {
        when (status) {
            0 -> {
                if (jumpFrom == 1) {
                    openRobotVideo()
                } else if (jumpFrom == 2) {
                    putSuccessResult()
                    showToast2(getString(ResourceIds.passwordValidateSuccess))
                    finish()
                }
            }

            // The underline takes the error colour here; nothing in this class sets it back when
            // the user types again.
            1 -> {
                binding
                    .robotPasswordValidatePwdEtc
                    .underLine
                    .setBackgroundResource(ColorRes.underlineError)
            }

            2 -> {
                if (jumpFrom == 1) {
                    RobotMapHomeActivity.start(this, viewModel.deviceId, viewModel.robotIndex, viewModel.robotType)
                } else if (jumpFrom == 2) {
                    finish()
                }
            }

            else -> {}
        }
    }

    /**
     * Driven by securityModeLiveData: 0 opens the preview dialog, 1 the privacy dialog, and 2 asks
     * the view model to refresh the Wi-Fi status.
     */
    private fun handleDialogRequest(dialogType: Int?) {
        when (dialogType) {
            0 -> showPreviewDialog()

            1 -> showPrivacyDialog()

            2 -> viewModel.refreshWifiStatus()

            else -> {}
        }
    }

    /**
     * Code 0 opens the video whatever jumpFrom is, unlike handleLoginStatus, which checks it.
     */
    private fun handlePasswordStatus(status: Int?) {
        when (status) {
            0 -> {
                openRobotVideo()
            }

            else -> {}
        }
    }

    private fun setupPasswordInput() {
        val binding = this.binding
        val passwordEdit = binding.robotPasswordValidatePwdEtc

        passwordEdit.registerStyleWithLineLeftHint(
            getString(ResourceIds.passwordLabel),
            true,
            false,
            DrawableRes.password_icon
        )

        passwordEdit.leftHintTv.setTextColor(ContextCompat.getColor(passwordEdit.context, ColorRes.textPrimary))

        passwordEdit.clearEditText.hint = getString(ResourceIds.passwordHint)

        passwordEdit.setClearEdtForPasswordCommon(null, 0)

        passwordEdit.setEditorActionListener { view, actionId, event -> onEditorDone(binding, passwordEdit, view, actionId, event) }
        passwordEdit.setTextChanger { s -> onPasswordTextChanged(binding, s) }

        // Focus is requested first because the keyboard is then shown for the currently focused
        // view.
        passwordEdit.clearEditText.requestFocus()

        SoftKeyboardUtils.showSoftInputForCurrentFocusedView(this, binding.robotPasswordValidatePwdEtc.clearEditText)
    }

    private fun setupButtons() {
        val binding = this.binding

        binding.backButton.setOnClickListener { view -> onBackClicked(view) }

        // The field starts empty, so confirm starts disabled; onPasswordTextChanged enables it on
        // the first typed character.
        binding.confirmButton.isEnabled = false
        binding.confirmButton.setOnClickListener { view -> onConfirmClicked(view) }
    }

    /**
     * Result code 1 plus the boolean extra tells the caller that validation succeeded;
     * handleLoginStatus sets it just before finish.
     */
    private fun putSuccessResult() {
        val intent = Intent()
        intent.putExtra("extra_password_validate_success", true)
        setResult(1, intent)
    }

    /**
     * The first callback switches the Wi-Fi map with option 1; the second skips that and opens the
     * map home page for the same device.
     */
    private fun showPreviewDialog() {
        RobotDialogs.showOpenPreviewDialog(
            this,
            supportFragmentManager,
            {
                viewModel.toggleWifiMap(1)
            },
            {
                RobotMapHomeActivity.start(this, viewModel.deviceId, viewModel.robotIndex, viewModel.robotType)
            }
        )
    }

    /**
     * Three choices: switch the Wi-Fi map with option 2, open the privacy policy page with its
     * agree button shown, or go straight to the map home page.
     */
    private fun showPrivacyDialog() {
        RobotDialogs.showPrivacyPolicyDialog(
            this,
            supportFragmentManager,
            {
                viewModel.toggleWifiMap(2)
            },
            {
                RobotPreviewPrivacyPolicyActivity.start(this, viewModel.deviceId, viewModel.robotIndex, viewModel.robotType, true)
            },
            {
                RobotMapHomeActivity.start(this, viewModel.deviceId, viewModel.robotIndex, viewModel.robotType)
            }
        )
    }

    /**
     * The keyboard is hidden in every case. The text goes to unlockWifiMap for jumpFrom 1 or to
     * confirmPassword for jumpFrom 2, and any other value sends nothing. The answer arrives later
     * through loginStatusLiveData.
     */
    private fun submitPassword() {
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(binding.confirmButton, this)
        if (jumpFrom == 1) {
            val password = binding.robotPasswordValidatePwdEtc.text
            viewModel.unlockWifiMap(password)
        } else if (jumpFrom == 2) {
            val password = binding.robotPasswordValidatePwdEtc.text
            viewModel.confirmPassword(password)
        }
    }

    /**
     * robotType 1 opens the local device-add flow with the device's QR code. robotType 0 opens
     * device settings, but only for a logged-in account. Any other type, or a null device, does
     * nothing.
     */
    private fun openDeviceAction() {
        val device = viewModel.device
        if (device == null) {
            return
        }

        if (viewModel.robotType == 1) {
            ServiceLocator.deviceAddService.openDeviceAddWithSource(this, viewModel.robotType, AddDeviceEntry.Local, device.getQRCode())
        } else if (ServiceLocator.accountService.isLoggedIn() && viewModel.robotType == 0) {
            ServiceLocator.deviceSettingService.startDeviceSetting(this, device.getDeviceID(), viewModel.robotType, viewModel.robotIndex)
        }
    }

    /**
     * Returns without starting the video while viewModel.device is null.
     */
    private fun openRobotVideo() {
        val device = viewModel.device ?: return

        startRobotVideo(this, device)
    }

    override fun createBinding(): ActivityRobotPasswordValidateBinding {
        return ActivityRobotPasswordValidateBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): RobotWifiMapSettingsViewModel {
        return ViewModelProvider(this).get(RobotWifiMapSettingsViewModel::class.java)
    }

    /**
     * Missing extras fall back to an empty id, -1 for index and type, and 0 for jumpFrom, which
     * matches neither branch in submitPassword or handleLoginStatus. The view model fields are
     * filled in before loadDeviceForRobot is called.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        val viewModel = this.viewModel

        val intent = getIntent()

        viewModel.deviceId = intent.getStringExtra("extra_device_id") ?: ""
        viewModel.robotIndex = intent.getIntExtra("extra_channel_id", -1)
        viewModel.robotType = intent.getIntExtra("extra_list_type", -1)
        this.jumpFrom = intent.getIntExtra("extra_jump_from", 0)

        viewModel.loadDeviceForRobot()
    }

    /**
     * setupButtons runs first, so the confirm button is already disabled when the password
     * listeners are attached.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        setupButtons()
        setupPasswordInput()

        binding.actionButton.setOnClickListener { view -> onActionClicked(view) }
    }

    override fun observeViewModel() {
        super.observeViewModel()

        val viewModel = this.viewModel

        // Each stream feeds one handler, and every observer is tied to this activity's lifecycle.
        viewModel.loginStatusLiveData.observe(this) { status -> handleLoginStatus(status) }

        viewModel.securityModeLiveData.observe(this) { status -> handleDialogRequest(status) }

        viewModel.passwordStatusLiveData.observe(this) { status -> handlePasswordStatus(status) }
    }

    /**
     * A result code 1 from request 407 closes this page as well.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 407 && resultCode == 1) {
            finish()
        }
    }

    /**
     * Reloads the security mode. If a password was verified, the verified status is cleared both
     * through updateSecurityModeStatus and in pwdVerified, so a later change starts out
     * unverified.
     */
    override fun onRealTimeVideoChanged(devID: String) {
        val viewModel = this.viewModel

        viewModel.loadSecurityMode()

        if (viewModel.pwdVerified) {
            viewModel.updateSecurityModeStatus(false)
            viewModel.pwdVerified = false
        }
    }

    companion object {
        /**
         * Launches for a result with request code 3208; the extra keys must match those read in
         * initData2.
         */
        fun start(activity: Activity, devID: String, channelId: Int, listType: Int, jumpFrom: Int) {
            val intent = Intent(activity, RobotPasswordValidateActivity::class.java)

            intent.putExtra("extra_device_id", devID)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_jump_from", jumpFrom)

            activity.startActivityForResult(intent, 3208)
        }
    }

    /**
     * When the recovery helper takes over, this returns before super.onCreate, so none of the base
     * class setup runs for this instance.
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
     * teardown, mirroring the check in onCreate.
     */
    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, recovering)) {
            return
        }

        super.onDestroy()
    }
}
