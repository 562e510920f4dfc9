/*
 * Runs a phone-verification screen with a phone field and a numeric code field, each checked by a
 * sanity checker before anything reaches the view model. A code request goes out from the get-code
 * button, or from Next on the phone field, but only while the phone field has no warning. When the
 * ui model reports sendSuccess, a 120-second countdown locks the button, and sendFail cancels it.
 * Submitting sends the phone and code for checking, and the ui model's check flags then open
 * either the reset-password screen or the user-info screen, passing the phone text along.
 */
package com.jaltatia.tpmineimplmodule.tool

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import androidx.core.content.ContextCompat
import app.mirario.MiraRioRegisterAccountViewModel
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as StringIds
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombineEx
import com.jaltatia.util.TPViewUtils
import mine.MiraRioNavigator
import viewbinding.ActivityRegisterAccountBinding

class MiraRioRegisterAccountActivity : BaseVMActivity<MiraRioRegisterAccountViewModel, ActivityRegisterAccountBinding>(true) {

    /**
     * Holds the running countdown so a send failure and onDestroy can cancel it; startCountdown
     * replaces it each time.
     */
    private var animator: ValueAnimator? = null

    /**
     * The last second written to the button; starting at -1 makes the first animated value (120)
     * differ, so the text is always set once.
     */
    private var countdownSeconds = -1

    /**
     * True when AppRecoveryUtils took over onCreate; super.onCreate is then skipped, and the same
     * flag is handed to restoreActivityState in onDestroy.
     */
    private var intercepted: Boolean = false

    override fun createBinding() = ActivityRegisterAccountBinding.inflate(layoutInflater)

    override fun createViewModel(): MiraRioRegisterAccountViewModel {
        return ViewModelProvider(this).get(MiraRioRegisterAccountViewModel::class.java)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // A missing extra reads as false before it is passed to the view model's loading flag.
        val isRegisterStatus = intent.getBooleanExtra(KEY_IS_REGISTER, false)
        viewModel.setLoadingFlag(isRegisterStatus)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.model = viewModel
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        initTitleBar()
        initTelInput()
        initVerifyInput()
        // This activity is passed with both buttons, and their clicks arrive at onClick below.
        TPViewUtils.setOnClickListenerTo(this, binding.submitBtn, binding.getCodeBtn)
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // Each flag of one emission is tested on its own, so a single update can trigger several
        // of these branches.
        viewModel.getUiModel().observe(this) {
            if (it.sendSuccess) {
                startCountdown()
            }

            if (it.sendFail) {
                // Cancelling a running countdown fires onAnimationCancel, which makes the get-code
                // button usable again.
                TPViewUtils.cancelAnimator(animator)
            }

            if (it.checkSuccessToReset) {
                MiraRioNavigator.openResetPwd(this, binding.registerAccountTelEt.text)
            }

            if (it.checkSuccessToRegister) {
                MiraRioNavigator.openRegisterUserInfo(this, binding.registerAccountTelEt.text)
            }

            // A non-null failure message is shown as the error of the code field.
            it.checkFailMsg?.let { msg ->
                binding.registerAccountVerifyEt.setErrorString(msg)
            }
        }
    }

    //region view

    private fun initTitleBar() {
        binding.titleBar.apply {
            updateLeftImage {
                finish()
            }
            updateDividerVisibility(View.INVISIBLE)
        }
    }

    private fun initTelInput() {
        //电话号码输入框
        styleEditText(binding.registerAccountTelEt, getString(StringIds.registerTelEtHint))
        binding.registerAccountTelEt.clearEditText.imeOptions = EditorInfo.IME_ACTION_NEXT
        // With no warning, Next requests a code by clicking the button and moves focus to the code
        // field; the action is consumed either way, so a bad number keeps focus here.
        binding.registerAccountTelEt.clearEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                if (!binding.registerAccountTelEt.hasWarning()) {
                    binding.getCodeBtn.performClick()
                    binding.registerAccountVerifyEt.requestFocus()
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        binding.registerAccountTelEt.setSanityChecker { inputText ->
            val sanityCheckResult = SanityCheckUtilImpl.sanityCheckPhoneByAreaCode(inputText, "+86")
            // A non-negative errorCode is returned unchanged; any negative code becomes -1 with
            // the local phone error text, e.g. -3 turns into (-1, phoneNumberError).
            if (sanityCheckResult.errorCode >= 0) {
                return@setSanityChecker sanityCheckResult
            } else {
                return@setSanityChecker SanityCheckResult(-1,getString(StringIds.phoneNumberError))
            }
        }

        // Supplies the icon and colour pairs for the normal, focused and alert states.
        binding.registerAccountTelEt.setStatusChangeListener(
            TPCommonEditTextCombineEx.SimpleImageETListener(DrawableRes.telLeftNormal, ColorRes.colorNormal,
                DrawableRes.telRightNormal, ColorRes.colorFocus, DrawableRes.telRightAlert, ColorRes.colorAlert
            )
        )
    }

    private fun initVerifyInput() {
        //验证码输入框
        styleEditText(binding.registerAccountVerifyEt, getString(StringIds.registerVerifyCodeEtHint))
        binding.registerAccountVerifyEt.clearEditText.imeOptions = EditorInfo.IME_ACTION_DONE
        binding.registerAccountVerifyEt.clearEditText.inputType = InputType.TYPE_CLASS_NUMBER
        binding.registerAccountVerifyEt.clearEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Done on the code field runs the same submit path as the submit button.
                submitRegister()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        binding.registerAccountVerifyEt.setSanityChecker { inputText ->  SanityCheckUtilImpl.sanityCheckVerificationCode(inputText) }
        binding.registerAccountVerifyEt.setStatusChangeListener(
            TPCommonEditTextCombineEx.SimpleImageETListener(DrawableRes.verifyLeftNormal, ColorRes.colorNormal,
                DrawableRes.verifyRightNormal, ColorRes.colorFocus, DrawableRes.verifyRightAlert, ColorRes.colorAlert))
    }

    /**
     * Sends the code check only when neither field has a warning; the keyboard is hidden whether
     * or not anything is sent.
     */
    private fun submitRegister() {
        //电话号码和验证码都无报错信息，提交验证码校验请求
        if (!binding.registerAccountTelEt.hasWarning() && !binding.registerAccountVerifyEt.hasWarning()) {
            viewModel.submitVerifyCode(binding.registerAccountTelEt.text, binding.registerAccountVerifyEt.text)
        }
        //隐藏软键盘
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(binding.submitBtn, this)
    }

    /**
     * Applies the styling both fields share: visible underline and left icon, hint colour, hint
     * text and a single line.
     */
    private fun styleEditText(etKit: TPCommonEditTextCombineEx, hint: String) {
        etKit.underLine.visibility = View.VISIBLE
        etKit.leftHintIv.visibility = View.VISIBLE
        etKit.underHintTv.setBackgroundColor(ContextCompat.getColor(this, ColorRes.colorHint))
        etKit.clearEditText.hint = hint
        etKit.clearEditText.setSingleLine()
    }

    private fun startCountdown() {
        // Counts from 120 to 0 over 120000 ms at a linear rate, so the value drops about once per
        // second.
        animator = ValueAnimator.ofInt(120, 0).also {
            it.duration = 120000
            it.interpolator = LinearInterpolator()
            it.addUpdateListener { animation ->
                val curValue = animation.animatedValue
                if (curValue is Int) {
                    // Frames arrive faster than the value changes; e.g. frames giving 120, 120,
                    // 119 cause only two text updates.
                    if (countdownSeconds != curValue) {
                        countdownSeconds = curValue
                        binding.getCodeBtn.text = getString(StringIds.getCodeCountdown, countdownSeconds)
                    }
                }
            }
            it.addListener(object : Animator.AnimatorListener {
                // The button stays unclickable with the disabled background until the end or
                // cancel callback restores it.
                override fun onAnimationStart(animation: Animator) {
                    binding.getCodeBtn.isClickable = false
                    binding.getCodeBtn.setBackgroundResource(DrawableRes.getCodeDisabledBg)
                }

                override fun onAnimationEnd(animation: Animator) {
                    resetGetCodeButton()
                }

                override fun onAnimationCancel(animation: Animator) {
                    resetGetCodeButton()
                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
            it.start()
        }
    }

    private fun resetGetCodeButton() {
        binding.getCodeBtn.isClickable = true
        binding.getCodeBtn.setText(StringIds.getVerifyCode)
        binding.getCodeBtn.setBackgroundResource(DrawableRes.getCodeEnabledBg)
    }

    //endregion

    //region click
    override fun onClick(v: View) {
        // Each click is tracked before it is dispatched.
        TrackProxy.trackClick(v)
        when (v) {
            binding.submitBtn -> submitRegister()
            //请求获取验证码
            binding.getCodeBtn -> {
                // No code is requested while the phone field shows a warning.
                if (!binding.registerAccountTelEt.hasWarning()) {
                    viewModel.requestVerifyCode(binding.registerAccountTelEt.text)
                }
            }
        }
    }
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        intercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (intercepted) return
        super.onCreate(savedInstanceState)
    }

    /**
     * The animator is cancelled before the recovery check, so the countdown stops even when
     * super.onDestroy is skipped.
     */
    override fun onDestroy() { TPViewUtils.cancelAnimator(animator); if (AppRecoveryUtils.restoreActivityState(this, intercepted)) return; super.onDestroy()
    }

    companion object {

        private const val KEY_IS_REGISTER = "is_register"

    }

}
