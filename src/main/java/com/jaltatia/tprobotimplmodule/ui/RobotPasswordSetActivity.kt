/*
 * Lets the user set a new password for one robot, whose device id, channel index and list type
 * come from the launching intent. Two inputs are checked as the user types, and each check result
 * is kept in a field. The save path reads those fields and sends the new password only when both
 * results are non-negative. A value of 0 on wifiStatusLiveData counts as success and either
 * returns a result to the caller or opens the robot video screen, depending on mJumpFrom. Skipping
 * asks for confirmation first and then stores a per-device flag in SPUtils.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseVMActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import androidx.core.content.ContextCompat
import databinding.TprobotChangePasswordBinding
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as ResourceIds
import app.robot.RobotWifiMapSettingsViewModel

class RobotPasswordSetActivity :
    RobotBaseVMActivity<RobotWifiMapSettingsViewModel, TprobotChangePasswordBinding>(false) {

    /**
     * Read from extra_jump_from, default 0. With 1, success and skip return result code 1 to the
     * caller and the skip button is hidden. With 0, back opens the map home and success opens the
     * robot video.
     */
    private var mJumpFrom = 0

    // 新密码安全校验结果
    private var mNewPwdCheckResult: SanityCheckResult? = null

    // 确认密码安全校验结果
    private var mAffirmPwdCheckResult: SanityCheckResult? = null

    // onCreate 被拦截时为 true，onDestroy 据此决定是否继续执行
    private var mCreateIntercepted = false

    override fun createViewModel(): RobotWifiMapSettingsViewModel {
        return ViewModelProvider(this)[RobotWifiMapSettingsViewModel::class.java]
    }

    override fun createBinding(): TprobotChangePasswordBinding {
        return TprobotChangePasswordBinding.inflate(layoutInflater)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // A missing device id becomes "" and missing ints become -1; these values are later passed
        // unchanged to openMapHome and into the skip flag key.
        viewModel.deviceId = intent.getStringExtra("extra_device_id") ?: ""
        viewModel.robotIndex = intent.getIntExtra("extra_channel_id", -1)
        viewModel.robotType = intent.getIntExtra("extra_list_type", -1)
        mJumpFrom = intent.getIntExtra("extra_jump_from", 0)
        viewModel.loadDeviceForRobot()
    }

    /**
     * initConfirmPwdInput sets up the new-password field and gives it focus and the keyboard.
     * initNewPwdInput sets up the confirm field.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()
        initConfirmPwdInput()
        initNewPwdInput()
        initSaveButton()
        initSkipButton()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.wifiStatusLiveData.observe(this) {
            // Only the value 0 counts as success; null and any other value are ignored, so the
            // page stays open.
            if (it != null && it == 0) {
                if (mJumpFrom == 1) {
                    val data = Intent()
                    data.putExtra("extra_password_set_success", true)
                    // The caller gets result code 1 plus extra_password_set_success true. The skip
                    // path also sends code 1 but without this extra, so the caller can tell the
                    // two apart.
                    setResult(1, data)
                    finish()
                } else {
                    openRobotHome()
                }
            }
        }
    }

    override fun onBackPressed() {
        // When opened with jump-from 0, back opens the map home for the same device instead of
        // closing this page.
        if (mJumpFrom == 0) {
            openMapHome()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If tryRecoverActivity returns true, super.onCreate is skipped, and the flag is kept so
        // onDestroy can pass it on.
        mCreateIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (mCreateIntercepted) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // The flag from onCreate is passed here; if restoreActivityState returns true,
        // super.onDestroy is not called.
        if (AppRecoveryUtils.restoreActivityState(this, mCreateIntercepted)) {
            return
        }
        super.onDestroy()
    }

    /**
     * 初始化确认密码输入框
     */
    private fun initNewPwdInput() = binding.run {
        // Configures the confirm-password field, which is checked against the current text of the
        // new-password field.
        robotPasswordSetConfirmPwdEtc.run {
            registerStyleWithLineLeftHint(
                getString(ResourceIds.confirm_password_title),
                true,
                false,
                DrawableRes.password_input_line
            )
            leftHintTv.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorRes.normal_text
                )
            )
            clearEditText.hint = getString(ResourceIds.confirm_password_hint)
            setClearEdtForPasswordCommon(null, 0)
            setEditorActionListener { v, actionId, event ->
                if (saveButton.isEnabled) {
                    trySubmitPassword()
                }
                SoftKeyboardUtils.hideSoftInput(this@RobotPasswordSetActivity, clearEditText)
            }
            this.registerState({ result ->
                if (result.errorCode < 0) {
                    this.setErrorViewWithoutLeftHint(result.errorMsg, ColorRes.error_text)
                }
            }, 2)
            // Stores the match result so trySubmitPassword can check it without validating again.
            this.clearEditText.setValidator validator@{ editText, text ->
                mAffirmPwdCheckResult = SanityCheckUtilImpl.sanityCheckNewAffirmPassword(
                    text,
                    robotPasswordSetNewPwdEtc.text
                )
                return@validator mAffirmPwdCheckResult
            }

            this.setTextChanger {
                // Enabling only needs both fields to be non-empty; whether they are valid is
                // checked later in trySubmitPassword.
                saveButton.isEnabled =
                    robotPasswordSetNewPwdEtc.text.isNotEmpty() && robotPasswordSetConfirmPwdEtc.text.isNotEmpty()
            }
        }
    }

    /**
     * 初始化新密码输入框
     */
    private fun initConfirmPwdInput() = binding.run {
        robotPasswordSetNewPwdEtc.run {
            registerStyleWithLineLeftHint(
                getString(ResourceIds.new_password_title),
                true,
                false,
                DrawableRes.password_input_line
            )
            leftHintTv.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorRes.normal_text
                )
            )
            clearEditText.hint = getString(ResourceIds.new_password_hint)
            setClearEdtForPasswordCommon(null, 0)
            setEditorActionListener { v, actionId, event ->
                if (saveButton.isEnabled) {
                    trySubmitPassword()
                }
                SoftKeyboardUtils.hideSoftInput(this@RobotPasswordSetActivity, clearEditText)
            }
            this.registerState({ result ->
                if (mNewPwdCheckResult == null || mNewPwdCheckResult!!.errorCode >= 0) {
                    return@registerState
                }
                this.setErrorViewWithoutLeftHint(mNewPwdCheckResult!!.errorMsg, ColorRes.error_text)
            }, 2)
            this.clearEditText.setValidator validator@{ editText, text ->
                mNewPwdCheckResult =
                    SanityCheckUtilImpl.sanityCheckNewDevicePassword(text.toString(), 8, 32)
                if (mNewPwdCheckResult != null) {
                    robotPasswordSetNewPwdEtc.setPasswordSecurityView(mNewPwdCheckResult!!.errorCode)
                }
                // Re-checks the confirm field whenever the new password changes. For example,
                // typing "abcd1234" in both fields and then editing the first one makes the stored
                // confirm result stale until this runs.
                updateConfirmStatus()
                return@validator mNewPwdCheckResult
            }
            this.setInterceptRules { result ->
                result != null && result.errorCode == -2 || result != null && result.errorCode == -4
            }

            this.setTextChanger {
                saveButton.isEnabled =
                    robotPasswordSetNewPwdEtc.text.isNotEmpty() && robotPasswordSetConfirmPwdEtc.text.isNotEmpty()
            }
            // The page opens with the cursor and keyboard on the new-password field.
            this.clearEditText.requestFocus()
            SoftKeyboardUtils.showSoftInputForCurrentFocusedView(
                this@RobotPasswordSetActivity,
                this.clearEditText
            )
        }
    }

    private fun updateConfirmStatus() = binding.run {
        // Runs only when the confirm field has text, so no mismatch error appears before the user
        // types there.
        if (robotPasswordSetConfirmPwdEtc.text.isNotEmpty()) {
            mAffirmPwdCheckResult = SanityCheckUtilImpl.sanityCheckNewAffirmPassword(
                robotPasswordSetConfirmPwdEtc.text,
                robotPasswordSetNewPwdEtc.text
            )
            robotPasswordSetConfirmPwdEtc.updateEditTextStatus(mAffirmPwdCheckResult)
        }
    }

    private fun trySubmitPassword() {
        // The keyboard is hidden before the checks, so it closes even when submission is refused.
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(binding.saveButton, this)
        // A null result means the validator has not run yet; it blocks submission just as a
        // negative errorCode does.
        if (mNewPwdCheckResult == null || mNewPwdCheckResult!!.errorCode < 0) {
            return
        }
        if (mAffirmPwdCheckResult == null || mAffirmPwdCheckResult!!.errorCode < 0) {
            return
        }
        // The old password is passed as empty, and the new text is taken from the field at the
        // moment of submission.
        viewModel.changePassword("", binding.robotPasswordSetNewPwdEtc.text)
    }

    private fun initSaveButton() {
        // Stays disabled until both text changers see non-empty text.
        binding.saveButton.isEnabled = false
        binding.saveButton.setOnClickListener {
            trySubmitPassword()
        }
    }

    private fun initSkipButton() = binding.run {
        // Hidden when the caller expects a result (jump-from 1), so skipping is only offered in
        // the 0 flow.
        skipButton.visibility = if (mJumpFrom == 1) View.GONE else View.VISIBLE
        skipButton.setOnClickListener {
            requestSkip()
        }
    }

    private fun requestSkip() {
        showSkipConfirmDialog()
    }

    private fun showSkipConfirmDialog() {
        val skipDialog = TipsDialog.newInstance(getString(ResourceIds.skip_password_tip), null, false, false)
        skipDialog.setTitleTextStyle(Typeface.DEFAULT)
        // Button id 2 confirms and id 1 cancels; both close the dialog, but only id 2 acts.
        skipDialog.addButton(2, getString(ResourceIds.dialog_confirm), ColorRes.highlight_text)
            .addButton(1, getString(ResourceIds.dialog_cancel), ColorRes.normal_text)
            .setOnClickListener { id, dialog ->
                dialog.dismiss()
                if (id == 2) {
                    // 记录当前机器人设备已跳过配置密码提示：
                    SPUtils.putBoolean(
                        BaseApplication.INSTANCE,
                        String.format("deviceID%s_robot_pass_set_pwd", viewModel.deviceId),
                        true
                    )

                    if (mJumpFrom == 1) {
                        setResult(1)
                        finish()
                    } else {
                        openRobotHome()
                    }
                }
            }
            .show(supportFragmentManager, className)
    }

    private fun openRobotHome() {
        // Does nothing when the view model has no device loaded, so the page stays open.
        viewModel.device?.let {
            startRobotVideo(this, it)
        }
    }

    private fun openMapHome() {
        // Reuses the three values read from the intent in initData2, including any -1 defaults.
        RobotMapHomeActivity.start(
            this,
            viewModel.deviceId,
            viewModel.robotIndex,
            viewModel.robotType
        )
    }

    private fun initTitleBar() = binding.run {
        // With the left icon hidden, the page can only be left through save, skip or system back.
        titleBar.leftIv.visibility = View.GONE
        titleBar.updateDividerVisibility(View.GONE)
    }

    companion object
}
