/*
 * Lets the user change a password, or set one on a channel that has none, either for a channel
 * (deviceIndex other than -1) or for the device itself (deviceIndex -1). initData2 copies intent
 * extras into the view model, and initView5 wires three password fields. Their validators store
 * SanityCheckResult values in the three check fields, and their text changers enable or disable
 * the labelOne submit view. confirmModify reads the stored results. Channel mode calls
 * devReqModifyChannelPassword; device mode first calls setMotionParams with the old-password text
 * and, on success, saveDeviceAddRecord. Other failures go to handleRequireAuth with a retry that
 * reruns the failed step, and onWakeUpFinished reruns confirmModify.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting
import com.jaltatia.tpdevicesettingexportmodule.manager.DeviceWakeUpActivity
import com.melsaro.ipc.R
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.uifoundation.edittext.TPCommonEditText
import com.jaltatia.util.TPViewUtils
import app.binding5.EditFormBinding
import deviceadd.FinishCallback
import app.adddevice.AddDeviceEntry
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingManagerImpl
import devicesetting.viewmodel.WakeUpSettingViewModel
import app.filter.codes.ServiceLocator
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import app.utils.wakeUpDeviceOrShowError
import settingcallback.LoadCallback

class DeviceModifyPwdActivity : DeviceWakeUpActivity<WakeUpSettingViewModel, EditFormBinding>() {

    /**
     * Stays null until the field's validator runs; isAllCheckPassed reads null as errorCode -1,
     * which fails, while any non-negative errorCode passes.
     */
    private var oldPwdCheckResult: SanityCheckResult? = null
    private var newPwdCheckResult: SanityCheckResult? = null
    private var affirmPwdCheckResult: SanityCheckResult? = null
    /**
     * Looked up by deviceIndex in initData2. When it is null, both `isHasPwd() == true` and
     * `isHasPwd() == false` evaluate false, so neither the has-password branches nor the
     * no-password branches run.
     */
    private var channelDevice: ChannelForSetting? = null
    /**
     * True when AppRecoveryUtils.tryRecoverActivity handled creation; onCreate then skips
     * super.onCreate, and onDestroy hands the flag to restoreActivityState.
     */
    private var pluginHandled = false
    private val presenter = DeviceSettingManagerImpl
    /**
     * String identifier passed to every request and to the channel-change notification; it is
     * separate from viewModel.cloudDeviceId, which holds the Long extra.
     */
    private var cloudDeviceId = ""

    override fun initData2(savedInstanceState: Bundle?) {
        // channelIndex takes the "extra_list_type" extra and deviceIndex takes "extra_channel_id",
        // matching the companion starters; a missing extra yields -1, and deviceIndex -1 selects
        // device mode everywhere below.
        viewModel.channelIndex = intent.getIntExtra("extra_list_type", -1)
        viewModel.cloudDeviceId = intent.getLongExtra("extra_device_id", -1L)
        viewModel.deviceIndex = intent.getIntExtra("extra_channel_id", -1)
        cloudDeviceId = viewModel.deviceForSetting.getCloudDeviceID()
        // Must follow the assignment of deviceIndex just above, since the channel lookup uses it.
        channelDevice = viewModel.deviceForSetting.getChannelBeanByID(viewModel.deviceIndex)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        initTopBar()
        updateHintTexts()
        initOldPwdField()
        initNewPwdField()
        initSubmitButton()
        initAffirmField()
        updateVerifyView()
        // A channel without a password hides the old field, so confirmModify takes its dedicated
        // branch that skips the old-password result.
        if (channelDevice?.isHasPwd() == false) {
            TPViewUtils.setVisibility(View.GONE, binding.oldPwdEdt)
        }
    }

    private fun initTopBar() = with(binding) {
        titleBar.updateLeftImage(this@DeviceModifyPwdActivity)
        titleBar.updateDividerVisibility(View.GONE)
    }

    /**
     * Device mode and channels with a password get the modify labels. In channel mode a null
     * channelDevice fails the `== true` test and gets the create labels.
     */
    private fun updateHintTexts() = with(binding) {
        if (viewModel.deviceIndex == -1) {
            TPViewUtils.setText(labelTwo, getString(R.string.new_pwd))
            TPViewUtils.setText(labelThree, getString(R.string.confirm_pwd))
        } else {
            if (channelDevice?.isHasPwd() == true) {
                TPViewUtils.setText(labelTwo, getString(R.string.new_pwd))
                TPViewUtils.setText(labelThree, getString(R.string.confirm_pwd))
            } else {
                TPViewUtils.setText(labelTwo, getString(R.string.create_pwd))
                TPViewUtils.setText(labelThree, getString(R.string.confirm_new_pwd))
            }
        }
    }

    private fun initOldPwdField() = with(binding.oldPwdEdt) {
        // The old-password field only blanks its check: its validator always stores errorCode 0,
        // so the real check of its text happens remotely in verifyOldPwdOnCloud or in the channel
        // request.
        setClearEdtForPasswordCommon(null, R.string.historical_pwd)
        registerStyleWithLineLeftHint(getString(R.string.old_pwd), true, R.drawable.line_left_hint)
        setEditorActionListener { view, actionId, event -> onOldPwdEditorAction(this@DeviceModifyPwdActivity, view, actionId, event) }
        setValidator { input, value -> validateOldPassword(this@DeviceModifyPwdActivity, input, value) }
        setTextChanger { updateOldPasswordButtonState(this@DeviceModifyPwdActivity, it) }
        setShowRealTimeErrorMsg(false)
        // Gives the old field initial focus; IME_ACTION_NEXT moves on to the new-password field.
        requestFocus()
        setImeOptions(EditorInfo.IME_ACTION_NEXT)
    }

    private fun initNewPwdField() = with(binding.newPwdEdt) {
        // The strength hint uses the extended text when the device supports activation or the new
        // password rule (device mode), or when the channel supports activation (channel mode). A
        // null channel leaves the hint unset here.
        if (viewModel.deviceIndex == -1) {
            //支持激活或新密码规则时使用新的密码提示
            if (viewModel.deviceForSetting.isSupportActivate || viewModel.deviceForSetting.isSupportNewPwdRule) {
                setClearEdtForPasswordCommon(null, R.string.new_pwd_strength_with_support_extra)
            } else {
                setClearEdtForPasswordCommon(null, R.string.new_pwd_strength)
            }
        } else {
            channelDevice?.let {
                if (it.isSupportActivate()) {
                    setClearEdtForPasswordCommon(null, R.string.new_pwd_strength_with_support_extra)
                } else {
                    setClearEdtForPasswordCommon(null, R.string.new_pwd_strength)
                }
            }
        }
        val hint = if (channelDevice?.isHasPwd() == false) getString(R.string.new_pwd_hint1) else getString(R.string.new_pwd_left_hint)
        registerStyleWithLineLeftHint(hint, true, R.drawable.line_left_hint)
        setClearEdtForPasswordCommon(null, 0)
        setEditorActionListener { view, actionId, event -> onNewPwdEditorAction(this@DeviceModifyPwdActivity, view, actionId, event) }
        // Renders the stored new-password error through showNewPwdError.
        registerState({ showNewPwdError(this@DeviceModifyPwdActivity, it) }, 2)
        setValidator { input, value -> validateNewPassword(this@DeviceModifyPwdActivity, input, value) }
        // Marks results with errorCode -2 or -4 via isNeedRetryError.
        setInterceptRules { isNeedRetryError(it) }
        setTextChanger { updateNewPasswordButtonState(this@DeviceModifyPwdActivity, it) }
        setImeOptions(EditorInfo.IME_ACTION_NEXT)
    }

    private fun initAffirmField() = with(binding.newPwdAffirmEdt) {
        if (channelDevice?.isHasPwd() == false) {
            setClearEdtForPasswordCommon(null, R.string.affirm_pwd_hint_create)
        } else {
            setClearEdtForPasswordCommon(null, R.string.affirm_pwd_hint_modify)
        }
        registerStyleWithLineLeftHint(getString(R.string.affirm_pwd), true, R.drawable.line_left_hint)
        setClearEdtForPasswordCommon(null, 0)
        setEditorActionListener { view, actionId, event -> onAffirmEditorAction(this@DeviceModifyPwdActivity, view, actionId, event) }
        setValidator { input, value -> validateAffirmPassword(this@DeviceModifyPwdActivity, input, value) }
        setTextChanger { updateAffirmButtonState(this@DeviceModifyPwdActivity, it) }
    }

    private fun updateVerifyView() {
        // Example: channelIndex 0 on an NVR with deviceIndex 3 gives isSupportSafeCheck true, so
        // the entry stays visible if the channel has a password. channelIndex 0 on a non-NVR
        // without isSupportVerificationChangePwd hides it. channelIndex 5 always hides it.
        val isSupportSafeCheck = viewModel.deviceForSetting.isSupportVerificationChangePwd ||
                (viewModel.deviceForSetting.isNVR() && viewModel.deviceIndex != -1)
        //无密码通道、列表类型5、或列表类型0且不支持安全校验时隐藏其他修改方式入口
        val hideVerify = (viewModel.deviceIndex != -1 && channelDevice?.isHasPwd() == false) ||
                viewModel.channelIndex == 5 ||
                (viewModel.channelIndex == 0 && !isSupportSafeCheck)
        if (hideVerify) {
            binding.formBlock.visibility = View.GONE
        } else {
            binding.formBlock.visibility = View.VISIBLE
            // The click listener is attached only when the block is visible; onClick routes it to
            // jumpToVerifyMethod.
            binding.hintText.setOnClickListener(this@DeviceModifyPwdActivity)
        }
    }

    private fun initSubmitButton() = with(binding.labelOne) {
        setOnClickListener(this@DeviceModifyPwdActivity)
        // Starts disabled; only the three text changers enable it, and only when their required
        // fields are non-empty.
        isEnabled = false
        imeOptions = EditorInfo.IME_ACTION_DONE
    }

    /**
     * Every click is tracked before dispatch; ids not listed are ignored.
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v.id) {
            R.id.title_bar_left_back_iv -> onBackPressed()
            R.id.label_one -> confirmModify()
            R.id.hint_text -> jumpToVerifyMethod()
        }
    }

    private fun isAllCheckPassed(): Boolean {
        // Example: old 0, new 3, affirm null gives 0 >= 0, 3 >= 0 and -1 >= 0 false, so nothing is
        // submitted.
        return (oldPwdCheckResult?.errorCode ?: -1) >= 0 && (newPwdCheckResult?.errorCode
            ?: -1) >= 0 && (affirmPwdCheckResult?.errorCode ?: -1) >= 0
    }

    private fun confirmModify() {
        // The keyboard is hidden before any check, so pressing confirm with invalid fields still
        // dismisses it.
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(binding.labelOne, this)
        //无密码通道直接设置新密码
        if (viewModel.deviceIndex != -1 && channelDevice?.isHasPwd() == false) {
            // A no-password channel needs only the new and confirm results, and sends an empty old
            // value. If either check fails, control falls through to the general check below.
            if ((newPwdCheckResult?.errorCode ?: -1) >= 0 && (affirmPwdCheckResult?.errorCode ?: -1) >= 0) {
                val pwd = binding.newPwdEdt.getText()
                submitPwd("", pwd)
                return
            }
        }
        //修改账号密码
        if (isAllCheckPassed()) {
            // Channel mode sends the old text straight with the request; device mode must first
            // pass the old text through verifyOldPwdOnCloud.
            if (viewModel.deviceIndex != -1) {
                submitPwd(binding.oldPwdEdt.getText(), binding.newPwdEdt.getText())
            } else {
                //验证账号密码
                verifyOldPwdOnCloud()
            }
        }
    }

    /**
     * The second parameter receives the old-password text, or an empty string for a no-password
     * channel.
     */
    private fun submitPwd(email: String, pwd: String) {
        requestModifyPwd(intArrayOf(viewModel.deviceIndex), email, pwd)
    }

    private fun requestModifyPwd(deviceIndexArray: IntArray, email: String, pwd: String) {
        // The new password's errorCode is forwarded as the safety level. A null result returns
        // without sending anything.
        val safeLv = newPwdCheckResult?.errorCode ?: return
        presenter.devReqModifyChannelPassword(
            scope, cloudDeviceId, viewModel.channelIndex, deviceIndexArray[0],
            safeLv, pwd, email, object : LoadCallback {
                override fun onRequest(errorCode: Int) {
                    dismissLoading()
                    // The loading view is dismissed before any branch. -71554 becomes an error
                    // under the old field; any other negative code goes to handleRequireAuth,
                    // which retries the whole confirmModify.
                    if (errorCode < 0) {
                        if (errorCode == -71554) run {
                            binding.oldPwdEdt.setErrorViewWithoutLeftHint(getString(R.string.change_pwd_email_error), R.color.error_text)
                        } else run {
                            handleRequireAuth(errorCode) { retryConfirm(this@DeviceModifyPwdActivity) }
                        }
                    } else {
                        // On success the caller gets result code 1 with an empty Intent.
                        // SettingManagerContext is told which cloud id, channelIndex and
                        // deviceIndex changed, and then the screen closes.
                        setResult(1, Intent())
                        SettingManagerContext.notifyChannelPwdChanged(
                            getCloudDeviceId(this@DeviceModifyPwdActivity),
                            getViewModel(this@DeviceModifyPwdActivity).channelIndex,
                            getViewModel(this@DeviceModifyPwdActivity).deviceIndex
                        )
                        showToast2(getString(R.string.set_success))
                        finish()
                    }
                }

                override fun onLoading() {
                    showLoadingText(null)
                }
            }
        )
    }

    /**
     * After a wake-up completes, the confirm is retried from the start: the channel request in
     * channel mode, else the old password's check before the save.
     */
    override fun onWakeUpFinished() {
        // Calls the base first, then restarts the confirm, which re-reads the stored check
        // results.
        super.onWakeUpFinished()
        confirmModify()
    }

    /**
     * Second step of device mode, reached after verifyOldPwdOnCloud succeeds. That success path
     * does not dismiss the loading view, so it stays up until onFinish here.
     */
    private fun submitNewPassword() {
        val oldPwd: String = binding.oldPwdEdt.getText()
        val newPwd: String = binding.newPwdEdt.getText()
        ServiceLocator.getDeviceAddService().saveDeviceAddRecord(cloudDeviceId, viewModel.channelIndex, oldPwd, newPwd, false, object : FinishCallback {
            override fun onLoading() {}

            override fun onFinish(errCode: Int) {
                dismissLoading()
                if (errCode < 0) {
                    // -60506 becomes an error under the old field. Other negative codes retry only
                    // this save, through retrySubmit, not the earlier verify.
                    if (errCode == -60506) run {
                        binding.oldPwdEdt.setErrorViewWithoutLeftHint(getString(R.string.change_pwd_email_error), R.color.error_text)
                    } else run {
                        handleRequireAuth(errCode) { retrySubmit(this@DeviceModifyPwdActivity) }
                    }
                } else {
                    showToast2(getString(R.string.modify_success))
                    finish()
                }
            }
        })
    }

    /**
     * Forwards the code, the device, the fragment manager, TAG and the retry lambda to
     * wakeUpDeviceOrShowError. That function decides whether to retry, show an error, or run the
     * trailing lambda, which opens the offline help screen.
     */
    private fun handleRequireAuth(errorCode: Int, onRetry: () -> Unit) {
        wakeUpDeviceOrShowError(
            this, errorCode, viewModel.deviceForSetting, supportFragmentManager,
            TAG, onRetry, null
        ) {
            ServiceLocator.getStartDeviceAddActivity().startDeviceAddOfflineHelpActivity(
                this, viewModel.channelIndex, viewModel.cloudDeviceId
            )
        }
    }

    private fun jumpToVerifyMethod() {
        // channelIndex 1 opens the add dialog with the Local entry, 2 with WifiDirect, and 0 opens
        // the verify-code screen. Any other value, for example 5, does nothing, and
        // updateVerifyView already hides the entry for 5.
        when (viewModel.channelIndex) {
            1 -> {
                ServiceLocator.getDeviceAddService().openDeviceAddDialog(
                    this, viewModel.channelIndex, AddDeviceEntry.Local, viewModel.cloudDeviceId
                )
            }

            2 -> {
                ServiceLocator.getDeviceAddService().openDeviceAddDialog(
                    this, viewModel.channelIndex, AddDeviceEntry.WifiDirect, viewModel.cloudDeviceId
                )
            }
            0 -> {
                SettingModifyDevPwdByVerifyCodeActivity.start(
                    this,
                    viewModel.deviceForSetting.getDevID(),
                    viewModel.deviceIndex, viewModel.channelIndex
                )
            }
        }
    }

    private fun verifyOldPwdOnCloud() {
        // The old-password field's text is sent to setMotionParams with -1 and false.
        val newEmail = binding.oldPwdEdt.getText()
        presenter.setMotionParams(cloudDeviceId, -1, viewModel.channelIndex, newEmail, false, object : DevCallback {
            override fun onResponse(response: DevResponse) {
                // -40401 shows an error under the old field. -69601 only dismisses loading. Other
                // negative codes retry this verify; a non-negative code proceeds to the save.
                if (response.error < 0) {
                    dismissLoading()
                    if (response.error == -40401) {
                        binding.oldPwdEdt.setErrorViewWithoutLeftHint(getString(R.string.change_pwd_email_error), R.color.error_text)
                    } else if (response.error != -69601) {
                        //其余错误统一处理，并可重试
                        handleRequireAuth(response.error) { retryVerify(this@DeviceModifyPwdActivity) }
                    }
                } else {
                    submitNewPassword()
                }
            }

            override fun onLoading() = showLoadingText(null)
        })
    }

    /**
     * Called after each new-password validation, so editing the new password rechecks an already
     * typed confirmation against it. An empty confirmation keeps its previous result.
     */
    private fun updateAffirmStatus() {
        val input = binding.newPwdAffirmEdt.getText()
        if (input.isNotEmpty()) {
            affirmPwdCheckResult = SanityCheckUtilImpl.sanityCheckNewAffirmPassword(binding.newPwdAffirmEdt.getText(), binding.newPwdEdt.getText())
            binding.newPwdAffirmEdt.updateEditTextStatus(affirmPwdCheckResult)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1 from request 407 closes this screen; other results leave it open.
        if (resultCode == 1 && requestCode == 407) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery handles the activity, super.onCreate is skipped entirely.
        pluginHandled = AppRecoveryUtils.tryRecoverActivity(this)
        if (pluginHandled) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, super.onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this@DeviceModifyPwdActivity, pluginHandled)) return
        super.onDestroy()
    }

    override fun createBinding() = EditFormBinding.inflate(layoutInflater)

    override fun createViewModel(): WakeUpSettingViewModel {
        // ViewModelProvider(this) scopes the view model to this activity, so it survives
        // configuration changes.
        return ViewModelProvider(this).get(WakeUpSettingViewModel::class.java)
    }

    companion object {
        /**
         * Both starters use request code 413 and write the same extras. Their parameter order
         * differs, though: here channelID comes before listType, while startForFragment takes
         * listType first.
         */
        fun startActivity(
            activity: Activity,
            cloudDevID: Long,
            channelID: Int,
            listType: Int
        ) {
            val intent = Intent(activity, DeviceModifyPwdActivity::class.java)
            intent.putExtra("extra_device_id", cloudDevID)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_channel_id", channelID)
            activity.startActivityForResult(intent, 413)
        }

        @JvmStatic
        fun startForFragment(fragment: Fragment, activity: Activity, cloudDevID: Long, listType: Int, channelID: Int) {
            val intent = Intent(activity, DeviceModifyPwdActivity::class.java)
            intent.putExtra("extra_device_id", cloudDevID)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_channel_id", channelID)
            fragment.startActivityForResult(intent, 413)
        }

        @JvmStatic
        private fun getCloudDeviceId(activity: DeviceModifyPwdActivity) = activity.cloudDeviceId

        @JvmStatic
        private fun retrySubmit(activity: DeviceModifyPwdActivity) = activity.submitNewPassword()

        @JvmStatic
        private fun getViewModel(activity: DeviceModifyPwdActivity) = activity.viewModel

        @JvmStatic
        private fun updateOldPasswordButtonState(activity: DeviceModifyPwdActivity, editable: Editable) = with(activity) {
            binding.labelOne.isEnabled = binding.newPwdEdt.getText().isNotEmpty() &&
                    binding.oldPwdEdt.getText().isNotEmpty() &&
                    binding.newPwdAffirmEdt.getText().isNotEmpty()
        }

        @JvmStatic
        private fun validateAffirmPassword(activity: DeviceModifyPwdActivity, input: TPCommonEditText?, value: String): SanityCheckResult? {
            // Compares the confirmation with the current new-password text and stores the result
            // for the submit checks.
            activity.affirmPwdCheckResult = SanityCheckUtilImpl.sanityCheckNewAffirmPassword(value, activity.binding.newPwdEdt.getText())
            return activity.affirmPwdCheckResult
        }

        @JvmStatic
        private fun showNewPwdError(activity: DeviceModifyPwdActivity, result: SanityCheckResult?) {
            if ((activity.newPwdCheckResult?.errorCode ?: 0) < 0) {
                val errorMsg = activity.newPwdCheckResult?.errorMsg
                activity.binding.newPwdEdt.setErrorView(errorMsg, R.color.error_text)
            }
        }

        /**
         * 确认密码输入变化时更新确认按钮状态
         */
        @JvmStatic
        private fun updateAffirmButtonState(activity: DeviceModifyPwdActivity, editable: Editable) = with(activity) {
            if (channelDevice?.isHasPwd() == true) {
                binding.labelOne.isEnabled = binding.newPwdEdt.getText().isNotEmpty() &&
                        binding.oldPwdEdt.getText().isNotEmpty() &&
                        binding.newPwdAffirmEdt.getText().isNotEmpty()
            } else {
                binding.labelOne.isEnabled = binding.newPwdEdt.getText().isNotEmpty() && binding.newPwdAffirmEdt.getText().isNotEmpty()
            }
        }

        @JvmStatic
        private fun validateNewPassword(activity: DeviceModifyPwdActivity, input: TPCommonEditText?, value: String): SanityCheckResult? {
            // Limits are 8 to 64 when activation or the new rule is supported (device mode) or the
            // channel supports activation; otherwise, including a null channel, they are 8 to 32.
            val result = if (activity.viewModel.deviceIndex == -1) {
                //支持激活或新密码规则的设备允许更长的密码
                if (activity.viewModel.deviceForSetting.isSupportActivate || activity.viewModel.deviceForSetting.isSupportNewPwdRule) {
                    SanityCheckUtilImpl.sanityCheckNewDevicePassword(value, 8, 64)
                } else {
                    SanityCheckUtilImpl.sanityCheckNewDevicePassword(value, 8, 32)
                }
            } else {
                activity.channelDevice?.let {
                    if (it.isSupportActivate()) {
                        SanityCheckUtilImpl.sanityCheckNewDevicePassword(value, 8, 64)
                    } else {
                        SanityCheckUtilImpl.sanityCheckNewDevicePassword(value, 8, 32)
                    }
                } ?: SanityCheckUtilImpl.sanityCheckNewDevicePassword(value, 8, 32)
            }
            activity.newPwdCheckResult = result
            //密码强度在3..5时不留上边距
            val childAt = activity.binding.newPwdAffirmEdt.layoutParams
            (childAt as? ConstraintLayout.LayoutParams)?.apply {
                // A null errorCode is not in 3..5, so it gets the 8 dp margin. For example,
                // errorCode 4 gives 0 dp and -1 gives 8 dp.
                topMargin = TPScreenUtils.dp2px(
                    if (activity.newPwdCheckResult?.errorCode in 3..5) 0 else 8,
                    activity
                )
            }
            activity.newPwdCheckResult?.let {
                val errorCode = it.errorCode
                // Drives the strength indicator from the same errorCode that requestModifyPwd
                // later sends as the safety level.
                activity.binding.newPwdEdt.setPasswordSecurityView(errorCode)
            }
            // Runs last so the confirmation check sees the just-validated new password.
            activity.updateAffirmStatus()
            return activity.newPwdCheckResult
        }

        @JvmStatic
        private fun retryConfirm(activity: DeviceModifyPwdActivity) {
            activity.confirmModify()
        }

        @JvmStatic
        private fun updateNewPasswordButtonState(activity: DeviceModifyPwdActivity, editable: Editable) = with(activity) {
            if (channelDevice?.isHasPwd() == true) {
                binding.labelOne.isEnabled = binding.newPwdEdt.getText().isNotEmpty() &&
                        binding.oldPwdEdt.getText().isNotEmpty() &&
                        binding.newPwdAffirmEdt.getText().isNotEmpty() &&
                        TextUtils.equals(binding.newPwdEdt.getText(), binding.newPwdAffirmEdt.getText())
            } else {
                binding.labelOne.isEnabled = binding.newPwdEdt.getText().isNotEmpty() &&
                        binding.newPwdAffirmEdt.getText().isNotEmpty() &&
                        TextUtils.equals(binding.newPwdEdt.getText(), binding.newPwdAffirmEdt.getText())
            }
        }

        /**
         * The IME action on the new field submits just like the button.
         */
        @JvmStatic
        private fun onNewPwdEditorAction(
            activity: DeviceModifyPwdActivity,
            view: TextView?,
            actionId: Int,
            event: KeyEvent?
        ) = activity.confirmModify()

        /**
         * Retries only the cloud check of the old password.
         */
        @JvmStatic
        private fun retryVerify(activity: DeviceModifyPwdActivity) = activity.verifyOldPwdOnCloud()

        @JvmStatic
        private fun validateOldPassword(activity: DeviceModifyPwdActivity, input: TPCommonEditText?, value: String): SanityCheckResult? {
            activity.oldPwdCheckResult = SanityCheckResult(0, "")
            return activity.oldPwdCheckResult
        }

        @JvmStatic
        private fun onOldPwdEditorAction(activity: DeviceModifyPwdActivity, view: TextView?, actionId: Int, event: KeyEvent?) = activity.confirmModify()

        @JvmStatic
        private fun onAffirmEditorAction(activity: DeviceModifyPwdActivity, view: TextView?, actionId: Int, event: KeyEvent?) = activity.confirmModify()

        /**
         * True only for errorCode -2 or -4; a null result gives false.
         */
        @JvmStatic
        private fun isNeedRetryError(checkResult: SanityCheckResult?) =
            checkResult?.errorCode == -2 || checkResult?.errorCode == -4
    }
}
