/*
 * Lets the user enter and confirm one new password for a batch of devices and submit it for all of
 * them. The device list arrives as a parcelable intent extra and is stored on the view model. Each
 * field's validator stores its latest sanity-check result in newPwdResult or affirmPwdResult.
 * Those results gate submission, and the new-password error code is sent as the password level.
 * The view model's result LiveData then picks the next screen: a result list, or the device
 * manager.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import dialogs.showGoToDeviceManagerDialog
import app.devicelist2.ModifyPwdViewModel2
import com.melsaro.ipc.R.color as ColorIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.utils.AppRecoveryUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.devmanager.ui.bean.ModifyPwdDeviceBean
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import databinding.ActivityBatchModifyPwdModifyBinding

class BatchModifyPwdModifyActivity :
    BaseVMActivity<ModifyPwdViewModel2, ActivityBatchModifyPwdModifyBinding>(false) {

    /**
     * Latest check of the new-password field, set by its validator. It stays null until that
     * validator has run, and submission aborts while it is null.
     */
    private var newPwdResult: SanityCheckResult? = null
    /**
     * Latest check of the confirm field. It is written both by that field's validator and by
     * refreshAffirmStatus.
     */
    private var affirmPwdResult: SanityCheckResult? = null
    /**
     * Set to whether onCreate was diverted by recovery, so onDestroy can pass the same answer to
     * restoreActivityState.
     */
    private var isRedirected: Boolean = false

    override fun createBinding(): ActivityBatchModifyPwdModifyBinding {
        return ActivityBatchModifyPwdModifyBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): ModifyPwdViewModel2 {
        return ViewModelProvider(this).get(ModifyPwdViewModel2::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery handles this launch, super.onCreate is skipped entirely and no view or
        // view model setup from this class runs.
        if (AppRecoveryUtils.tryRecoverActivity(this).also { isRedirected = it }) return

        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Returning early here also skips super.onDestroy.
        if (AppRecoveryUtils.restoreActivityState(this,isRedirected)) return
        super.onDestroy()
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // A missing extra yields an empty list rather than null.
        viewModel.devices =
            intent.getParcelableArrayListExtra("extra_batch_modify_pwd_device_list")
                ?: arrayListOf()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        setupTitleBar()
        setupNewPwdField()
        setupPwdField()
    }

    private fun setupTitleBar() = with(binding.titleBar) {
        updateDividerVisibility(View.GONE)
        updateLeftImage { showBackTipDialog() }
        updateRightTextWithBg(
            getString(ResourceIds.submit),
            ContextCompat.getColor(context, ColorIds.colorPrimary)
        ) {
            submitNewPassword()
        }
        // Submit starts disabled; only the two text-changed listeners below enable it.
        rightText.isEnabled = false
    }

    private fun setupNewPwdField() = with(binding.batchModifyPwdModifyEtc) {
        clearEditText.setHint(ResourceIds.newPasswordHint)
        registerStyleWithLineLeftHint(
            getString(ResourceIds.newPasswordLabel),
            true,
            DrawableIds.passwordLeftIcon
        )
        setClearEdtForPasswordCommon(null, 0)
        // The keyboard "done" action submits only while the submit button is enabled, and it hides
        // the keyboard either way.
        setEditorActionListener { v, actionID, event ->
            if (binding.titleBar.rightText.isEnabled) {
                submitNewPassword()
            }
            SoftKeyboardUtils.hideSoftInput(this@BatchModifyPwdModifyActivity, clearEditText)
        }
        registerState({
            newPwdResult?.let { result ->
                if (result.errorCode < 0) {
                    setErrorView(result.errorMsg, ColorIds.colorPrimary)
                }
            }
        }, 2)
        // The validator returns the stored result, so the field and submitNewPassword share the
        // same object.
        clearEditText.setValidator { text, validateObj ->
            newPwdResult = SanityCheckUtilImpl.sanityCheckNewDevicePassword(
                validateObj,
                8,
                64
            )
            newPwdResult?.let { result ->
                setPasswordSecurityView(result.errorCode)
            }
            // The confirm result depends on this field's text, so it is recomputed on every change
            // here. Without this it would keep checking against the old new-password text.
            refreshAffirmStatus()
            newPwdResult
        }
        // A null result never intercepts. Only error codes -2 and -4 return true.
        setInterceptRules { result ->
            result?.let { sClearEdtForPwd ->
                sClearEdtForPwd.errorCode == -2
                        || sClearEdtForPwd.errorCode == -4

            } ?: false
        }
        setTextChanger {
            // Enables submit only when both fields are non-empty and their texts are equal. For
            // example, "abc12345" against "abc1234" keeps it disabled.
            binding.titleBar.rightText.isEnabled =
                text.isNotEmpty() && binding.batchModifyPwdNewPwdAffirmEtc.text.isNotEmpty()
                        && TextUtils.equals(text, binding.batchModifyPwdNewPwdAffirmEtc.text)
        }
        clearEditText.requestFocus()
        SoftKeyboardUtils.showSoftInputForCurrentFocusedView(
            this@BatchModifyPwdModifyActivity,
            clearEditText
        )
    }

    private fun setupPwdField() = with(binding.batchModifyPwdNewPwdAffirmEtc) {
        setClearEdtForPasswordCommon(null, ResourceIds.affirmPasswordHint)
        registerStyleWithLineLeftHint(
            getString(ResourceIds.affirmPasswordLabel),
            true,
            DrawableIds.passwordLeftIcon
        )
        setClearEdtForPasswordCommon(null, 0)
        setEditorActionListener { v, actionID, event ->
            if (binding.titleBar.rightText.isEnabled) {
                submitNewPassword()
            }
        }

        setValidator { text, validateObj ->
            affirmPwdResult = SanityCheckUtilImpl.sanityCheckNewAffirmPassword(
                validateObj,
                binding.batchModifyPwdModifyEtc.text
            )
            affirmPwdResult
        }
        setTextChanger {
            // Unlike the new-password listener, this does not compare the two texts. Submission
            // still aborts if affirmPwdResult has a negative code.
            binding.titleBar.rightText.isEnabled =
                binding.batchModifyPwdModifyEtc.text.isNotEmpty() && text.isNotEmpty()
        }
    }


    private fun refreshAffirmStatus() {
        // An empty confirm field is left unchecked, so typing the first password shows no mismatch
        // error yet.
        if (binding.batchModifyPwdNewPwdAffirmEtc.text.isNotEmpty()) {
            affirmPwdResult = SanityCheckUtilImpl.sanityCheckNewAffirmPassword(
                binding.batchModifyPwdNewPwdAffirmEtc.text,
                binding.batchModifyPwdModifyEtc.text
            )
            binding.batchModifyPwdNewPwdAffirmEtc.updateEditTextStatus(affirmPwdResult)
        }
    }

    private fun submitNewPassword() {
        // The keyboard is hidden and focus cleared before the checks, so this happens even when
        // submission aborts.
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(binding.titleBar.rightText, this)
        // Aborts if the new password was never validated. Its error code doubles as the password
        // level sent with the request.
        val pwdLevel = newPwdResult?.errorCode ?: return
        // The Elvis operator binds tighter than "<", so a missing confirm result counts as -1
        // and aborts. Either negative code aborts.
        if (affirmPwdResult?.errorCode ?: -1 < 0 || pwdLevel < 0) return
        // Worked example: newPwdResult code 3 and affirmPwdResult code 0 send the confirm text
        // with level 3. A confirm code of -1 sends nothing.
        viewModel.modifyPassword(
            binding.batchModifyPwdNewPwdAffirmEtc.text,
            pwdLevel
        )
    }

    private fun showBackTipDialog() {
        showGoToDeviceManagerDialog(
            this,
            supportFragmentManager,
            "tag_batch_modify_pwd_modify_back_tip_dialog"
        )
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // For example, with a result of 5 and 5 result devices, it shows the success toast and
        // leaves. With 3 of 5, or a null result, it opens the result screen with the device list
        // and false.
        viewModel.result.observe(this) { schemeVal ->
            val total = viewModel.resultDevices.size
            if (schemeVal == null || schemeVal != total) {
                BatchModifyPwdResultActivity.start(
                    this,
                    viewModel.resultDevices,
                    false
                )
            } else {
                // Result count matches the device count: go back to the device manager
                showToast(getString(ResourceIds.batchModifyPwdSuccessToast, viewModel.resultDevices.size))
                // CLEAR_TOP with SINGLE_TOP removes this flow's screens above an existing device
                // manager in the task and reuses that instance.
                ARouter.getInstance().build("/ModuleMine/MineDeviceManagerActivity")
                    .withFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    ).navigation(this)
            }
        }
    }

    override fun onBackPressed() {
        // super is not called, so back never closes the screen directly; it always goes through
        // the dialog.
        showBackTipDialog()
    }

    companion object {
        fun start(activity: Activity, selectDeviceList: ArrayList<ModifyPwdDeviceBean>) {
            activity.startActivity(Intent(activity, BatchModifyPwdModifyActivity::class.java).apply {
                // This key must match the one read in initData2.
                putExtra("extra_batch_modify_pwd_device_list", selectDeviceList)
            })
        }
    }
}
