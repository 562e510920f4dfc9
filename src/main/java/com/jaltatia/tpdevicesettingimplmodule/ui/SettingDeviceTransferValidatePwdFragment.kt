/*
 * Asks the user to re-enter the device password and checks it through DeviceAccountViewModel. When
 * the check succeeds, it opens the device-modify screen with the phone number and that password.
 * initView builds the title bar and the password field. Two listeners feed checkAndSubmit: the
 * confirm button and the keyboard Done key. Results come back only through the LiveData observers
 * set up in startObserve, which then either navigate or mark the field with an error. The field's
 * validator writes its result into checkResult, and checkAndSubmit and showValidationError both
 * read that shared field.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import binding.SettingDeviceTransferValidatePwdBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.drawable as ResourceIds
import app.filter.codes.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.utils.showWakeUpDialog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.uifoundation.edittext.TPCommonEditText
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine
import devicesetting.viewmodel.DeviceAccountViewModel
import devicesetting.viewmodel.LoginStatus
import androidx.core.content.ContextCompat

class SettingDeviceTransferValidatePwdFragment : BaseDeviceDetailSettingVMFragment<DeviceAccountViewModel, SettingDeviceTransferValidatePwdBinding>(false), View.OnClickListener {
    private val application = BaseApplication.getInstance()
    private var phoneNumber = ""
    /**
     * Holds the result of the most recent validator run, and stays null until the validator has
     * run at least once. While it is null, checkAndSubmit submits nothing.
     */
    private  var checkResult : SanityCheckResult ?= null

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingDeviceTransferValidatePwdBinding {
        return SettingDeviceTransferValidatePwdBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): DeviceAccountViewModel {
        return ViewModelProvider(this).get(DeviceAccountViewModel::class.java)
    }

    override fun initData() {
        // The phone number comes from the arguments and falls back to an empty string. It is not
        // used on this screen; it is only forwarded in jumpToModifyPage's bundle.
        phoneNumber = arguments?.getString("setting_phone_number") ?: ""
    }
    override fun initView() {
        setupTitleBar()
        updateHintText()
        setupInputView()
        binding?.forgetPasswordTv?.setOnClickListener(this)
    }

    private fun setupTitleBar() {
        titleBar.updateDividerVisibility(View.GONE)
        titleBar.updateLeftText(getString(StringRes.cancel)) { settingActivity.finish() }
            .updateRightTextWithBg(
                getString(StringRes.confirm),
                ContextCompat.getColor(
                    BaseApplication.getInstance(),
                    ColorRes.accentBackground
                )
            ) {
            checkAndSubmit()
        }

        // Confirm starts disabled, and updateConfirmButton turns it on once the field holds at
        // least one character.
        titleBar.rightText.isEnabled = false
    }


    private fun updateHintText() {
        binding?.hintTv?.text = if (deviceForSetting.isStrictNVRDevice) getString(StringRes.strictNvrTransferHint) else getString(
            StringRes.transferHint)
    }
    private  fun setupInputView() {
        binding?.passwordEdt?.let { combine ->
            val underLine = combine.getUnderLine()
            underLine.visibility = View.VISIBLE
            underLine.setBackgroundColor(ContextCompat.getColor(application, ColorRes.underlineNormal))
            val leftHintTv = combine.getLeftHintTv()
            leftHintTv.visibility = View.VISIBLE
            leftHintTv.text = getString(StringRes.passwordLabel)
            leftHintTv.setTextColor(ContextCompat.getColor(application, ColorRes.leftHint))
            leftHintTv.layoutParams.width = TPScreenUtils.dp2px(98, application)
            val rightHintIv = combine.rightHintIv
            rightHintIv.visibility = View.VISIBLE
            rightHintIv.setImageResource(ResourceIds.rightHintIcon)
            combine.setClearEdtForPasswordCommon(null,StringRes.passwordHint)
            combine.setShowRealTimeErrorMsg(false)
            // The validator stores every result it builds in checkResult as a side effect, so
            // later checks read that field rather than re-running validation. Each result built
            // here has error code 0 and an empty message.
            combine.setValidator { edt: TPCommonEditText?, pwd: String? ->
                SanityCheckResult(
                    0, ""
                ).also { checkResult = it }
                }
            // Each text change re-evaluates whether the confirm button is enabled.
            combine.setTextChanger { s -> updateConfirmButton(s) }
            combine.clearEditText.setOnEditorActionListener { v, actionId, event ->  handleImeAction(v, actionId, event) }
            // Three handlers are registered under the state numbers 0, 1 and 2. They set the
            // normal underline, the focused underline, or the validation error display.
            combine.registerState({ result -> applyDefaultUnderline(combine, result) }, 0)
            combine.registerState({ result -> applyFocusUnderline(combine, result) }, 1)
            combine.registerState({ result -> showValidationError(combine, result) }, 2)
            //EditText请求获取焦点
            combine.clearEditText.isFocusable = true
            // Focus is requested as soon as the field is set up.
            combine.clearEditText.requestFocus()
        }

        // SOFT_INPUT_ADJUST_RESIZE makes the window resize, rather than pan, when the keyboard
        // shows.
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        val id = v.id
        if (id == IdRes.forgetPasswordTv) {
            // The verify method arrives later through the getVerifyMethod observer, and
            // handleLoginState then acts on it.
            viewModel.checkVerifyMethod()
        }
    }

    private fun jumpToModifyPage() {
        val mBundle = Bundle()
        val tempPassword = binding?.passwordEdt?.text
        mBundle.putString("setting_phone_number",phoneNumber)
        // The typed password goes into the bundle as plain text together with the phone number. If
        // the binding is gone, both the password and the bundle entry are null.
        mBundle.putString("setting_device_password",tempPassword)
        DeviceSettingModifyActivity.startFromFragmentWithBundle(requireActivity(),this ,deviceForSetting.deviceID, channelId, listType, 5701, mBundle)
    }

    override fun startObserve() {
        super.startObserve()
        // Observing with viewLifecycleOwner means results stop being delivered once the fragment's
        // view is destroyed.
        viewModel.getPwdVerified().observe(viewLifecycleOwner) { handleVerifyResult(it) }
        viewModel.getVerifyMethod().observe(viewLifecycleOwner) { handleLoginState(it) }
        // A true value opens the wake-up dialog, and a false value is ignored.
        viewModel.getUnsupportedSubType().observe(viewLifecycleOwner) { showWakeUpDialog(it) }
    }

    private fun handleVerifyResult(success: Boolean) {
        if (success) {
            jumpToModifyPage()
        } else {
            // A failed check only turns the underline to the error colour. No message text is
            // shown, unlike the error path in checkAndSubmit.
            binding?.passwordEdt?.let { combine ->
                combine.underLine?.setBackgroundColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(), ColorRes.underlineError
                    )
                )
            }
        }
    }

    private fun showWakeUpDialog(needWakeUp: Boolean) {
        if (needWakeUp) {
            val fragmentTag = "SettingDeviceTransferValidatePwdFragmentwake_up_dialog"
            // This call has a different argument list from the enclosing function, so it resolves
            // to the imported showWakeUpDialog. The first lambda re-sends the password, and the
            // last one starts the device-add flow for this device and channel.
            showWakeUpDialog(childFragmentManager, fragmentTag, viewModel.currentDeviceSetting, { submitPassword() }, null
            ) { ServiceLocator.getStartDeviceAddActivity().startDeviceAddForFragment(this, channelId, deviceForSetting.deviceID) }
        }
    }

    private  fun handleLoginState(status: LoginStatus?) {
        // NORMAL and ACCOUNT_NOT_EXIST each call into BaseApplication. LOGIN_TIMEOUT also does,
        // passing false as the visibility flag. Null and any other status do nothing.
        when (status) {
            LoginStatus.NORMAL -> {
                BaseApplication.getInstance().showToast(settingActivity, BaseApplication.getInstance().getAppDeviceId())
            }

            LoginStatus.ACCOUNT_NOT_EXIST -> {
                //账号不存在
                BaseApplication.getInstance().setActivityVisible(settingActivity, true)
            }

            LoginStatus.LOGIN_TIMEOUT -> {
                BaseApplication.getInstance().setActivityVisible(settingActivity, false)
            }

            LoginStatus.VERIFY_CODE -> {
                // Opens the verification-code password screen for this device's cloud ID, channel
                // index and stream index.
                SettingModifyDevPwdByVerifyCodeActivity.start(settingActivity, viewModel.currentDeviceSetting.getCloudDeviceID(), viewModel.channelIndex, viewModel.streamIndex )
            }

            else -> {
            }
        }
    }

    private fun checkAndSubmit(){
        // The keyboard is hidden before the cached result is examined, so this happens even when
        // nothing is submitted.
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(titleBar, activity)
        //验证密码
        checkResult ?.let { result ->
            if (result.errorCode < 0) {
                // A negative error code counts as a failure. The field then shows the stored error
                // message below it in the error colour, and no request is sent.
                binding?.passwordEdt?.let { combine ->
                    combine.underLine?.setBackgroundColor(
                        ContextCompat.getColor(
                            application, ColorRes.underlineError
                        )
                    )
                    combine.underHintTv?.setTextColor(ContextCompat.getColor(application, ColorRes.errorHint))
                    combine.underHintTv?.text = result.errorMsg
                    combine.underHintTv?.visibility = View.VISIBLE
                    combine.underHintTv?.setBackgroundColor(
                        ContextCompat.getColor(
                            application, ColorRes.accentBackground
                        )
                    )
                }
            } else {
                binding?.passwordEdt?.let { combine -> combine.dismissTPCommonEditTextHint() }
                // Any stale hint is cleared before the password is sent for verification.
                submitPassword()
            }
        }
    }

    private fun submitPassword(){
        val password = binding?.passwordEdt?.getText()
        // A missing binding or null text is sent as an empty string, never as null.
        viewModel.verifyDevicePassword(password ?: "")
    }

    private fun handleImeAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        var actionHandled = false
        when (actionId) {
            EditorInfo.IME_ACTION_DONE -> {
                // Done submits only when confirm is enabled, so an empty field just closes the
                // keyboard.
                if (titleBar.rightText.isEnabled) {
                    checkAndSubmit()
                } else {
                    SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(titleBar, activity)
                }
                // Returning true consumes Done. Other actions return false and keep their default
                // handling.
                actionHandled = true
            }
            else ->{}
        }
        return actionHandled
    }

    private fun applyDefaultUnderline(combine: TPCommonEditTextCombine, result: SanityCheckResult?) {
        // Any error hint is cleared before the underline is set to the normal colour.
        combine.dismissTPCommonEditTextHint()
        combine.underLine.setBackgroundColor(ContextCompat.getColor(application, ColorRes.underlineNormal))
    }

    private fun applyFocusUnderline(combine: TPCommonEditTextCombine, result: SanityCheckResult?) {
        combine.dismissTPCommonEditTextHint()
        // Clears the hint the same way, but uses the focused underline colour.
        combine.underLine.setBackgroundColor(ContextCompat.getColor(application, ColorRes.underlineFocused))
    }

    private fun showValidationError(combine: TPCommonEditTextCombine, result: SanityCheckResult?) {
        // This uses the shared checkResult, not the result argument, so it reflects the last
        // validator run. If that run has not happened, nothing changes.
        checkResult ?.let { checked ->
            if (checked.errorCode < 0) {
                combine.underLine.setBackgroundColor(ContextCompat.getColor(application, ColorRes.underlineError))
                combine.underHintTv.setTextColor(ContextCompat.getColor(application, ColorRes.errorHint))
                combine.underHintTv.text = checkResult?.errorMsg
                combine.underHintTv.visibility = View.VISIBLE
            } else {
                combine.dismissTPCommonEditTextHint()
            }
        }
    }

    private fun updateConfirmButton(editable: Editable) {
        // For example, text "a" enables confirm, and deleting back to "" disables it again.
        titleBar.rightText.isEnabled = editable.toString().isNotEmpty()
    }
}
