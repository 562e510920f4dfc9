/*
 * Asks for a password to verify a batch of selected devices before their passwords are changed.
 * The device list comes in through the intent, is stored on ModifyPwdViewModel in initData2, and
 * initView5 then uses it for the hint count and to decide whether to offer a verification-code
 * route. Confirming, from the title bar or the keyboard action, passes the typed text to
 * viewModel.modifyPassword. The successCount observer then routes by comparing that count with
 * modifiedDevices, or hands the list back to the caller when the screen was opened from the result
 * screen.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.devicelist2.ModifyPwdViewModel
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.devmanager.R
import com.jaltatia.devmanager.ui.bean.ModifyPwdDeviceBean
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils
import databinding.ActivityBatchModifyPwdVerifyBinding
import devicelist.ServiceLocator

class BatchModifyPwdVerifyActivity : BaseVMActivity<ModifyPwdViewModel, ActivityBatchModifyPwdVerifyBinding>(false) {
    /**
     * Both launchers put the list under the same extra key; only startForResult sets the
     * enterFromResult flag and request code 1109.
     */
    companion object LAUNCHER {
        fun start(activity: Activity, selectDeviceList: ArrayList<ModifyPwdDeviceBean>) {
            val intent = Intent(activity, BatchModifyPwdVerifyActivity::class.java)
            intent.putExtra("extra_batch_modify_pwd_device_list", selectDeviceList)
            activity.startActivity(intent)
        }

        /**
         * Passing true for enterFromResult makes the observer return the verified list through
         * setResult instead of opening the next screen.
         */
        fun startForResult(activity: Activity,selectDeviceList: ArrayList<ModifyPwdDeviceBean>, enterFromResult: Boolean) {
            val intent = Intent(activity, BatchModifyPwdVerifyActivity::class.java)
            intent.putExtra("extra_batch_modify_pwd_device_list", selectDeviceList)
            intent.putExtra("extra_enter_from_batch_modify_pwd_result", enterFromResult)
            activity.startActivityForResult(intent, 1109)
        }
    }
    private var hookHandled = false
    private var enterFromResult = false
    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery handles the activity, super.onCreate is skipped and hookHandled is kept so
        // onDestroy can pass it to restoreActivityState.
        hookHandled = AppRecoveryUtils.tryRecoverActivity(this)
        if (hookHandled) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, hookHandled)) {
            return
        }
        super.onDestroy()
    }
    override fun createBinding(): ActivityBatchModifyPwdVerifyBinding =
        ActivityBatchModifyPwdVerifyBinding.inflate(layoutInflater)

    override fun createViewModel(): ModifyPwdViewModel =
        ViewModelProvider(this)[ModifyPwdViewModel::class.java]

    override fun initData2(savedInstanceState: Bundle?) {
        // A missing extra falls back to an empty list, so the hint shows 0 and the
        // verification-code entry stays hidden.
        viewModel.devices = intent.getParcelableArrayListExtra<ModifyPwdDeviceBean>(
            "extra_batch_modify_pwd_device_list") ?: arrayListOf()
        enterFromResult = intent.getBooleanExtra("extra_enter_from_batch_modify_pwd_result", false)

    }

    override fun initView5(savedInstanceState: Bundle?) {
        setupTitleBar()
        setupPasswordInput()
        binding.batchModifyPwdVerifyHint.text =
            String.format(getString(R.string.batch_modify_verify_hint), viewModel.devices.size)
        // The verification-code entry is shown and clickable only when the account service enables
        // it, at least one device supports it and the screen was not opened from the result
        // screen.
        if (ServiceLocator.accessAccountService().isVerificationEntryEnabled() &&
            viewModel.devices.any { it.isSupportVerificationChangePwd } && !enterFromResult) {
            TPViewUtils.setVisibility(View.VISIBLE, binding.notSupportVerifyTv)


            binding.notSupportVerifyTv.setOnClickListener(this)
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Zero shows a failure toast and keeps the user here. For example, 3 out of 3
        // modifiedDevices goes to the modify screen, while 2 out of 3 goes to the result screen
        // with true.
        viewModel.successCount.observe(this){
            if (it == 0) {
                showToast(getString(R.string.batch_modify_pwd_verify_fail))
            } else if (it == viewModel.modifiedDevices.size) {
                // When entered from the result screen, both non-zero branches return result code 1
                // with modifiedDevices, whether all or only some devices passed.
                if (enterFromResult) {
                    val data = Intent().apply {
                        putExtra("extra_batch_modify_pwd_device_list", viewModel.modifiedDevices)
                    }
                    setResult(1, data)
                    finish()
                } else {
                    BatchModifyPwdModifyActivity.start(this, viewModel.modifiedDevices)
                }
            } else {
                if (enterFromResult) {
                    val data = Intent().apply {
                        putExtra("extra_batch_modify_pwd_device_list", viewModel.modifiedDevices)
                    }
                    setResult(1, data)
                    finish()
                }else {
                    BatchModifyPwdResultActivity.start(this, viewModel.modifiedDevices, true)
                }
            }
        }
    }


    private fun setupTitleBar() {
        with(binding.titleBar) {
            updateDividerVisibility(View.GONE)
            updateLeftImage(-1, null)
            updateLeftText(getString(R.string.cancel)) {
                finish()
            }

            updateRightTextWithBg(
                getString(R.string.confirm),
                ContextCompat.getColor(context, R.color.confirm_button_bg)
            ) {
                submitPassword()
            }
            // Confirm starts disabled, and the text listener below enables it once the input is
            // non-empty.
            rightText.isEnabled = false
        }
    }

    private fun setupPasswordInput() {
        with(binding.batchModifyPwdVerifyEtc) {
            registerStyleWithLineLeftHint(
                getString(R.string.password),
                true,
                false,
                R.drawable.edit_text_clear
            )
            leftHintTv.setTextColor(ContextCompat.getColor(context, R.color.edit_left_hint_text))
            clearEditText.hint = getString(R.string.batch_modify_pwd_verify_input_hint)
            setClearEdtForPasswordCommon(null, 0)

            setEditorActionListener  { _, _, _ ->
                if (binding.titleBar.rightText.isEnabled) {
                    submitPassword()
                }
                SoftKeyboardUtils.hideSoftInput(this@BatchModifyPwdVerifyActivity, clearEditText)
            }

            setTextChanger {
                binding.titleBar.rightText.isEnabled = binding.batchModifyPwdVerifyEtc.getText().isNotEmpty()
            }

            clearEditText.requestFocus()
            SoftKeyboardUtils.showSoftInputForCurrentFocusedView(this@BatchModifyPwdVerifyActivity, binding.batchModifyPwdVerifyEtc.clearEditText)
        }


    }

    private fun submitPassword() {
        val password = binding.batchModifyPwdVerifyEtc.getText()
        // The keyboard is hidden and focus is dropped before the request is sent, using the value
        // read just above.
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(binding.titleBar.rightText, this)
        viewModel.modifyPassword(password)
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v) {
            binding.notSupportVerifyTv -> {
                // If any selected device lacks verification-code support, the dialog lets the user
                // continue with the supported ones or view the unsupported ones. Otherwise the
                // user goes straight to the code screen.
                if (viewModel.devices.any { !it.isSupportVerificationChangePwd }) {
                    showNotSupportDialog()
                } else {
                    navigateToVerifyCode()
                }
            }

            else -> {}
        }
    }

    private fun navigateToVerifyCode() {
        var support  = viewModel.devices.filter { it.isSupportVerificationChangePwd }
        // Only the first 20 supported devices are passed on, in list order. For example, 25
        // supported devices show the limit toast and send devices 1 to 20.
        if (support.size > 20) {
            showToast(getString(R.string.batch_modify_pwd_verification_limit_tip))
            support = support.subList(0, 20)
        }

        // Wrapping the result in a new ArrayList copies the subList view into a standalone list
        // for the launcher.
        BatchModifyPwdByVerifyCodeActivity.start(this, ArrayList(support))
    }
    private fun showNotSupportDialog() {
        // 显示不支持验证码修改的弹窗
        TipsDialog.newInstance(
            getString(R.string.batch_modify_pwd_not_support_verification_tip),
            null,
            false,
            false
        )
            .setButtonStyle(1)
            .addButton(2, getString(R.string.batch_modify_pwd_continue_verification), R.color.dialog_highlight_text)
            .addButton(0, getString(R.string.batch_modify_pwd_view_not_support_devices))
            .addButton(1, getString(R.string.cancel))
            .setOnClickListener { id, tipsDialog ->
                tipsDialog.dismiss()
                // Button id 0 opens the list of unsupported devices and 2 continues with the
                // supported ones. Id 1, Cancel, has no branch and only dismisses.
                when (id) {
                    0 -> {
                        val list = arrayListOf<ModifyPwdDeviceBean>()
                        viewModel.devices.forEach {
                            if (!it.isSupportVerificationChangePwd) {
                                list.add(it)
                            }
                        }
                        BatchModifyPwdNotSupportVerificationActivity.start(this, list)
                    }
                    2 -> {
                        navigateToVerifyCode()
                    }
                }
            }
            .show(supportFragmentManager, "tag_not_support_verification_change_pwd_dialog")
    }



}
