/*
 * Collects a feedback text and an optional email or phone contact, then uploads them through
 * MineHelpViewModel. The title bar's right text is the submit button. Whenever the text or the
 * contact changes, it is rebuilt either as active with a click handler or as inactive without one.
 * lastSanityResult carries the contact check from the validator to the text watcher and to
 * submitFeedback, so all three agree on whether the contact is usable. Leaving with unsaved input
 * asks for confirmation first.
 */
package com.jaltatia.tpmineimplmodule.mine

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.feedback.MineHelpViewModel
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringIds
import app.utils.AppRecoveryUtils
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.phone.system.TPAppsUtils
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import androidx.core.content.ContextCompat
import viewbinding.EditTextFormBinding

/**
 * 反馈建议界面
 *
 */
class MineAdviceActivity : BaseVMActivity<MineHelpViewModel,EditTextFormBinding>() {

    private var blocked = false
    /**
     * Result of the latest contact check. Error code 0 is used for an empty field, and negative
     * codes are treated as an invalid contact.
     */
    private var lastSanityResult = SanityCheckResult(0, "")
    
    override fun createBinding(): EditTextFormBinding {
        return EditTextFormBinding.inflate(layoutInflater);
    }

    override fun createViewModel(): MineHelpViewModel {
        return ViewModelProvider(this).get(MineHelpViewModel::class.java)
    }

    override fun initData2(savedInstanceState: Bundle?) {
    }

    /**
     * The title bar is set up first, so updateSubmitButton(false) leaves submit inactive before
     * any watcher fires.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()
        initContentWatcher()
        initContactInput()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.uploadResult.observe(this) { success ->
            showSubmitFailDialog()
        }
    }

    override fun onBackPressed() {
        // Asks only when there is something to lose; otherwise the screen closes directly.
        if (hasUnsavedInput()) {
            showLeaveDialog()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery takes over, super.onCreate is skipped, so none of the base class setup
        // runs for this instance.
        blocked = AppRecoveryUtils.tryRecoverActivity(this)
        if (blocked) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        val restored = AppRecoveryUtils.restoreActivityState(this, blocked)
        if (restored) {
            return
        }
        super.onDestroy()
    }
    
    /**
     * Each call replaces the right text. The active colour comes with submitFeedback as its
     * handler, and the inactive colour with null, so taps do nothing while submit is disabled.
     */
    private fun updateSubmitButton(enabled: Boolean) {
        if (enabled) {
            binding.titleBar.updateRightText(
                getString(StringIds.submit),
                ContextCompat.getColor(this, ColorRes.activeColor)
            ) {
                submitFeedback()
            }
        } else {
            binding.titleBar.updateRightText(
                getString(StringIds.submit),
                ContextCompat.getColor(this, ColorRes.inactiveColor), null
            )
        }
    }

    private fun initContentWatcher() {
        val editText = binding.appCompatEditText
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Reads the length from the field rather than from s. Submit is enabled only when the
            // text is non-empty and the contact check code is not negative; for example, 12
            // characters with code 0 enables it.
            override fun afterTextChanged(s: Editable?) {
                val length = binding.appCompatEditText.text?.length ?: 0
                updateCounterText(length)
                updateSubmitButton(
                    length > 0 &&
                            lastSanityResult.errorCode >= 0
                )
            }
        })
        // Input is capped at 500 characters, the same maximum that updateCounterText shows.
        editText.filters = arrayOf(InputFilter.LengthFilter(500))
        updateCounterText(0)
    }

    private fun initContactInput() {
        val field = binding.editTextCombine
        field.setTextOfClearEdt(null, 0)
        field.registerStyleWithChooseableUnder(false, null, 0)
        field.setEditorActionListener { v, actionId, event ->
            SoftKeyboardUtils.forceCloseSoftKeyboard(this)
        }
        // Runs on contact input. A non-empty value that fails the email-or-phone check disables
        // submit and shows the format error in the error colour under the field. Otherwise the
        // hint is cleared, and submit follows whether the feedback text is empty.
        field.setValidator { edt, text ->
                val result = SanityCheckUtilImpl.sanityCheckEmailOrPhone(text)
                if (result.errorCode < 0 && text.isNotEmpty()) {
                    updateSubmitButton(false)
                    result.errorMsg = getString(StringIds.contactFormatError)
                    val underHintTv = field.underHintTv
                    underHintTv.setTextColor(
                        ContextCompat.getColor(
                            underHintTv.context,
                            ColorRes.errorColor
                        )
                    )
                    underHintTv.text = result.errorMsg
                    underHintTv.visibility = View.VISIBLE
                } else {
                    updateSubmitButton(!(binding.appCompatEditText.text?.isEmpty() ?: true))
                    result.errorMsg = ""
                    field.dismissTPCommonEditTextHint()
                }

                // An empty contact is stored as a clean result, so leaving it blank never blocks
                // submission. Any other value keeps the check's own code.
                lastSanityResult = when {
                    text.isEmpty() -> {
                        SanityCheckResult(0, "")
                    }

                    else -> {
                        result
                    }
                }
                // The result, with its message replaced above, is handed back to the field.
                result
        }
    }

    private fun initTitleBar() {
        binding.titleBar.apply {
            updateCenterText(getString(StringIds.mineHelpAdviceAndExpect))
            updateLeftImage {
                onBackPressed()
            }
        }
        updateSubmitButton(false)
    }
    
    private fun hasUnsavedInput(): Boolean {
        // Unsaved input counts only when logged in. It means attached media, feedback text, or
        // contact text.
        return if (viewModel.isLoggedIn()) {
            viewModel.multiMediaList.size > 0
                    || !binding.appCompatEditText.text.isNullOrEmpty()
                    || binding.editTextCombine.text.isNotEmpty()
        } else false
    }
    
    private fun submitFeedback() {
        val problemDescription = binding.appCompatEditText.text.toString()
        // A contact whose last check failed is sent as an empty string.
        val contactInfo = if (lastSanityResult.errorCode < 0) {
            ""
        } else {
            binding.editTextCombine.text.toString()
        }
        val vm = viewModel
        // Fixed platform values are sent along with the OS release and the app version name. The
        // empty lists and the null are passed as they stand.
        vm.cloudReqUploadFeedback(
            getString(StringIds.feedback_app_name),
            problemDescription,
            ArrayList(),
            getString(StringIds.mineHelpAdviceAndExpect),
            contactInfo,
            "Android",
            Build.VERSION.RELEASE,
            TPAppsUtils.getAppVersionName(this),
            "",
            ArrayList(),
            ArrayList(),
            getString(StringIds.feedbackFileName),
            null,
            getString(StringIds.feedbackLoginType)
        )
    }
    
    private fun updateCounterText(counter: Int) {
        // Formats the counter with the current length and the 500 limit, for example 12 and 500.
        binding.secondTextView.text = getString(StringIds.inputCountFormat, counter, 500)
    }
    
    private fun showSubmitFailDialog() {
        // Has a single confirm button, whose click dismisses the tip and closes the screen.
        TipsDialog.newInstance(getString(StringIds.feedbackResultTip), null, false, false)
            .addButton(2, getString(StringIds.confirm), ColorRes.activeColor)
            .setOnClickListener { _, tipsDialog ->
                tipsDialog.dismiss()
                finish()
            }
            .show(supportFragmentManager, className)
    }
    
    private fun showLeaveDialog() {
        // Button 1 only dismisses the dialog. Button 2 dismisses it and finishes the screen
        // without saving.
        TipsDialog.newInstance(getString(StringIds.leaveWithoutSavingTip), null, false, false)
            .addButton(1, getString(StringIds.cancel))
            .addButton(2, getString(StringIds.leave), ColorRes.activeColor)
            .setOnClickListener { dialog, tipsDialog ->
                tipsDialog.dismiss()
                if (dialog == 2) {
                    finish()
                }
            }
            .show(supportFragmentManager, className)
    }
    
    companion object Launcher {
        private val TAG = MineAdviceActivity::class.java.simpleName
        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent(activity, MineAdviceActivity::class.java)
            // The caller's onActivityResult receives this screen's outcome under request code
            // 1107.
            activity.startActivityForResult(intent, 1107)
        }
    }
}
