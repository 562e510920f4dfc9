/*
 * Runs a password-reset screen: the user enters a security code, the screen sends it with a phone
 * value taken from the launching intent to ResetPwdViewModel, and it reacts to the view model's
 * LiveData. The base class calls createBinding and createViewModel, then initView5 wires the title
 * bar, the code input and a read-only phone field. observeViewModel routes resetState into
 * applyResetState and routes message into the phone field. The confirm button is disabled while a
 * reset is requested, and it is re-enabled on failure or when the typed code differs from the last
 * code sent. On success the title bar's right text becomes a tap target that navigates onward, and
 * safeCode is shared between the click handler and the text watcher.
 */
package com.jaltatia.tpmineimplmodule.tool

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.mirario.ResetPwdUiModel
import app.mirario.ResetPwdViewModel
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringIds
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpmineimplmodule.mine.MineDeviceManagerActivity
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombineEx
import com.jaltatia.util.TPViewUtils
import mine.MiraRioNavigator
import com.alibaba.android.arouter.launcher.ARouter
import viewbinding.ActivityMiraRioResetPwdBinding
import androidx.core.content.ContextCompat

class MiraRioResetPwdActivity : BaseVMActivity<ResetPwdViewModel, ActivityMiraRioResetPwdBinding>(false) {

    /**
     * Holds the last security code submitted; the text watcher compares against it, so retyping
     * the same code does not re-enable the confirm button.
     */
    private var safeCode: String? = null
    /**
     * Holds the result of tryRecoverActivity from onCreate, which is handed back to
     * restoreActivityState in onDestroy so both lifecycle ends follow the same recovery decision.
     */
    private var isSecurityHandled = false

    override fun createBinding(): ActivityMiraRioResetPwdBinding {
        return ActivityMiraRioResetPwdBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): ResetPwdViewModel {
        return ViewModelProvider(this).get(ResetPwdViewModel::class.java)
    }

    override fun initData2(savedInstanceState: Bundle?) {}

    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()
        initSecurityCodeInput()
        initPhoneField()
        TPViewUtils.setOnClickListenerTo(this, binding.confirmBtn, binding.disclaimerTv, binding.findPwdGuideTv)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.resetState.observe(this) { model ->
            applyResetState(model)
        }
        viewModel.message.observe(this) { text ->
            showAccountText(text)
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v) {
            binding.findPwdGuideTv -> MiraRioNavigator.openPwdResetGuide(this, "")
            binding.disclaimerTv -> MiraRioNavigator.openDisclaimer(this)
            binding.confirmBtn -> {
                // A reset is requested only when the code input shows no warning, but the keyboard
                // is hidden in either case.
                if (!binding.resetPwdSafeCodeEt.hasWarning()) {
                    safeCode = binding.resetPwdSafeCodeEt.text
                    // A missing extra becomes an empty string, so resetPassword always receives a
                    // non-null phone value.
                    val phoneSt = intent.getStringExtra("mine_phone_st") ?: ""
                    viewModel.resetPassword(phoneSt, binding.resetPwdSafeCodeEt.text)
                }
                SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(binding.confirmBtn, this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        isSecurityHandled = AppRecoveryUtils.tryRecoverActivity(this)
        // When recovery handles the activity, super.onCreate is skipped, so none of the base class
        // setup for binding, view model or views runs.
        if (isSecurityHandled) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Mirrors onCreate: if restoreActivityState reports that it handled teardown,
        // super.onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, isSecurityHandled)) return
        super.onDestroy()
    }

    fun initTitleBar() {
        binding.titleBar.run {
            updateDividerVisibility(View.INVISIBLE)
            updateLeftImage { allowBackResetPwd() }
            // The third argument is null here, while applyResetState passes a lambda in the same
            // position after a successful reset.
            updateRightText(
                getString(StringIds.resetPwdRightText),
                ContextCompat.getColor(context, ColorRes.colorRightText),
                null
            )
        }
    }

    private fun allowBackResetPwd() {
        finish()
    }

    fun initSecurityCodeInput() {
        binding.resetPwdSafeCodeEt.run {
            underLine.visibility = View.VISIBLE
            clearEditText.hint = getString(StringIds.safeCodeHint)
            clearEditText.setSingleLine()
            underHintTv.setBackgroundColor(
                ContextCompat.getColor(context, ColorRes.colorHintBackground)
            )
            setStatusChangeListener(
                TPCommonEditTextCombineEx.SimpleETListener(
                    ColorRes.colorStatusNormal,
                    ColorRes.colorStatusWarning,
                    ColorRes.colorStatusError
                )
            )
            // Validation of each typed code is delegated to
            // SanityCheckUtilImpl.sanityCheckSecurityCode.
            setSanityChecker { SanityCheckUtilImpl.sanityCheckSecurityCode(it) }
            clearEditText.setTextChanger {
                // For example, after "1234" is submitted, resetRequested disables the button;
                // typing "12345" re-enables it, while retyping "1234" leaves it disabled.
                if (it.toString() != safeCode
                    && !binding.confirmBtn.isEnabled)
                {
                    binding.confirmBtn.isEnabled = true
                }
            }
        }
    }

    fun initPhoneField() {
        binding.phoneField.run {
            underLine.visibility = View.VISIBLE
            clearEditText.hint = getString(StringIds.phoneHint)
            clearEditText.enableClearBtnDrawable(false)
            clearEditText.setSingleLine()
            setStatusChangeListener(
                TPCommonEditTextCombineEx.SimpleETListener(
                    ColorRes.colorStatusNormal,
                    ColorRes.colorStatusWarning,
                    ColorRes.colorStatusError
                )
            )
            // The phone field is display only, because both the inner edit text and the wrapper
            // are disabled; its text comes from the view model's message LiveData.
            clearEditText.isEnabled = false
            isEnabled = false
        }
    }

    private fun applyResetState(model: ResetPwdUiModel) {
        // The three flags are checked independently, so a model with several flags set applies
        // each matching block in this order.
        if (model.resetRequested) {
            binding.confirmBtn.isEnabled = false
        }
        if (model.resetSuccess) {
            binding.titleBar.updateRightText(
                getString(StringIds.resetPwdRightText),
                ContextCompat.getColor(this, ColorRes.colorTitle)
            ) {
                // This lambda runs when the right text is tapped; the foreground check wins over
                // isAovEnabled, and the device manager screen is the fallback.
                when {
                    BaseApplication.getInstance().isAppInForeground() -> {
                        // The object built from this ARouter path is cast to DeviceSettingService,
                        // and showSwitchDialog is called on it with false.
                        ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation().let { path ->
                            (path as DeviceSettingService).showSwitchDialog(this, false)
                        }
                    }
                    BaseApplication.getInstance().isAovEnabled() -> {
                        MiraRioListActivity.startMiraRioListActivity(this)
                    }
                    else -> MineDeviceManagerActivity.start(this)
                }
            }
        }
        if (model.resetFail) {
            // On failure the button is re-enabled and the right text goes back to its initial
            // color with a null third argument, as set in initTitleBar.
            binding.confirmBtn.isEnabled = true
            binding.titleBar.updateRightText(
                getString(StringIds.resetPwdRightText),
                ContextCompat.getColor(this, ColorRes.colorRightText),
                null
            )
        }
    }

    private fun showAccountText(text: String) {
        binding.phoneField.setText(text)
    }
}
