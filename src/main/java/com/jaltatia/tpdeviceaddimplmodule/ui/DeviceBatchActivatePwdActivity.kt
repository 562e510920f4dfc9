/*
 * Collects a new password and its confirmation, then asks BatchActivateViewModel to activate, in
 * one batch, the ONVIF-discovered devices passed in the launch Intent. initData2 copies the device
 * list and activation mode from the Intent into the view model, and the first password field
 * writes its text to the view model on every edit. Two validators keep newPwdResult and
 * affirmPwdResult current, and submitIfValid proceeds only when both are non-null with
 * non-negative codes. Observers tie the view model's loading state to the submit button and, on
 * result state 1, save the password and open the result list.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import app.binding.DeviceAddActivatePwdBinding
import com.melsaro.ipc.R.color as ColorRes
import app.deviceadd.DeviceAddRepository
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.log.TPLog
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.util.TPViewUtils
import device.add.BatchActivateViewModel
import device.add2.DeviceAddUtils
import androidx.lifecycle.ViewModelProvider

class DeviceBatchActivatePwdActivity :
    BaseVMActivity<BatchActivateViewModel, DeviceAddActivatePwdBinding>(false),
    ViewTreeObserver.OnGlobalLayoutListener {

    companion object {
        private val TAG = DeviceBatchActivatePwdActivity::class.java.simpleName
        /**
         * Added to stringList in initView, so it is among the tags passed to
         * DeviceAddRepository.cancelJobs in onDestroy.
         */
        val requestTag: String = TAG + "_reqMutilActivate"

        /**
         * 跳转批量激活页面
         *
         * @param activity 上一个Activity
         * @param deviceList 需要激活的设备列表
         * @param activateType 列表类型
         */
        fun start(activity: Activity, deviceList: ArrayList<DeviceBeanFromOnvif>, activateType: Int) {
            val intent = Intent(activity, DeviceBatchActivatePwdActivity::class.java).apply {
                // These keys must match the ones read back in initData2.
                putExtra("extra_list_type", activateType)
                putExtra("bundle_onvif_device_bean_list", deviceList)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * Both results stay null until their validator first runs, and submitIfValid treats null as
     * invalid.
     */
    private var newPwdResult: SanityCheckResult? = null
    private var affirmPwdResult: SanityCheckResult? = null
    /**
     * Derived from the stored previous password in initData2: an empty stored value means the
     * shortcut layout is never shown.
     */
    private var hasPreviousPwd: Boolean = false
    private var previousPwd = ""
    /**
     * Replaced in full on each emission of the view model's result ids and handed to the result
     * list screen.
     */
    private val mSelectIdList: ArrayList<Int> = ArrayList()

    override fun createBinding(): DeviceAddActivatePwdBinding {
        return DeviceAddActivatePwdBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): BatchActivateViewModel {
        return ViewModelProvider(this).get(BatchActivateViewModel::class.java)
    }

    override fun initView() {
        stringList.add(requestTag)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // A missing list extra becomes an empty list, and a missing mode becomes -1.
        viewModel.setDevices(intent.getParcelableArrayListExtra("bundle_onvif_device_bean_list") ?: ArrayList())
        viewModel.setActivateMode(intent.getIntExtra("extra_list_type", -1))
        // The password starts empty and then follows the first field through its text changer.
        viewModel.setPassword("")
        previousPwd = SPUtils.getString(this, "device_add_previous_pwd", "")
        hasPreviousPwd = previousPwd.isNotEmpty()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        with(binding.wbgTitle) {
            updateDividerVisibility(View.GONE)
            updateLeftImage {
                finish()
            }
        }
        binding.tvTitleWifiName.text = getString(StringRes.device_batch_activate_title)
        binding.tvDevStep.text = getString(StringRes.device_batch_activate_tips)
        TPViewUtils.setOnClickListenerTo(this, binding.btnAddSubmit)

        // initAffirmField sets up the first (new password) field and also takes focus there, while
        // initNewPasswordField sets up the confirmation field.
        initAffirmField()
        initNewPasswordField()
        initLayoutListener()
    }

    private fun initNewPasswordField() {
        with(binding.deviceActivateNewPwdAffirmEdt) {
            setClearEdtForPasswordCommon(null, StringRes.device_activate_affirm_pwd_hint)
            registerStyleWithLineLeftHint(getString(StringRes.device_activate_affirm_pwd_label), true, DrawableRes.edit_line_left_hint)
            setClearEdtForPasswordCommon(null, 0)
            // Pressing the keyboard action key in the confirmation field submits only when the
            // submit button is already enabled.
            setEditorActionListener { _, _, _ ->
                if (binding.btnAddSubmit.isEnabled) {
                    submitIfValid()
                }
            }

            // The second lambda argument is checked as the confirmation text against the first
            // field's current text. The result is stored so that submitIfValid can gate on it.
            setValidator { tempAffirmPwd, status ->
                affirmPwdResult = SanityCheckUtilImpl.sanityCheckNewAffirmPassword(status, binding.deviceActivatePwdEt.text)
                affirmPwdResult
            }

            setTextChanger {
                // Edits here enable the button whenever both fields are non-empty, even if they
                // differ. Edits in the first field instead set it from the match check through the
                // loading-state observer.
                binding.btnAddSubmit.isEnabled = binding.deviceActivatePwdEt.text.isNotEmpty() && binding.deviceActivateNewPwdAffirmEdt.text.isNotEmpty()
            }
        }
    }

    private fun initLayoutListener() {
        binding.deviceActivateUsePreviousPwdLayout.setOnClickListener(this)
        // Registered on the decor view, so onGlobalLayout runs on every layout pass, including
        // when the soft keyboard opens or closes.
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    private fun initAffirmField() {
        val passwordEditText = binding.deviceActivatePwdEt
        with(passwordEditText) {
            clearEditText.setHint(StringRes.device_activate_new_pwd_hint)
            registerStyleWithLineLeftHint(getString(StringRes.device_activate_new_pwd_label), true, DrawableRes.edit_line_left_hint)
            setClearEdtForPasswordCommon(null, 0)
            // The soft keyboard is hidden whether or not a submit was attempted.
            setEditorActionListener { _, _, _ ->
                if (binding.btnAddSubmit.isEnabled) {
                    submitIfValid()
                } else {
                    SoftKeyboardUtils.hideSoftInput(this@DeviceBatchActivatePwdActivity, binding.deviceActivatePwdEt.clearEditText)
                }
                SoftKeyboardUtils.hideSoftInput(this@DeviceBatchActivatePwdActivity, binding.deviceActivatePwdEt.clearEditText)
            }

            // Shows the stored error message in the error colour whenever the latest new-password
            // check has a negative code.
            registerState({
                if (newPwdResult != null && newPwdResult!!.errorCode < 0) {
                    setErrorView(newPwdResult!!.errorMsg, ColorRes.password_error_color)
                }
            }, 2)

            clearEditText.setValidator { _, tempNewPwd ->
                newPwdResult = SanityCheckUtilImpl.sanityCheckNewDevicePassword(tempNewPwd, 8, 64)
                TPLog.d(className, newPwdResult.toString())
                if (newPwdResult != null) {
                    val newCode = newPwdResult!!.errorCode
                    binding.deviceActivatePwdEt.setPasswordSecurityView(newCode)
                }
                // Rechecks the confirmation whenever the first field changes, so a confirmation of
                // "abcd1234" becomes a mismatch once the first field turns into "abcd12345".
                updateAffirmStatus()
                return@setValidator newPwdResult
            }

            setInterceptRules { sanityCheckResult ->
                sanityCheckResult != null && sanityCheckResult.errorCode == -2 || sanityCheckResult != null && sanityCheckResult.errorCode == -4
            }

            setTextChanger {
                // Requires both fields to be non-empty and equal. For example, "abc12345" against
                // "abc1234" gives false, which the observer turns into a disabled button.
                val isMatching = binding.deviceActivatePwdEt.text.isNotEmpty() && binding.deviceActivateNewPwdAffirmEdt.text.isNotEmpty() &&
                        TextUtils.equals(binding.deviceActivatePwdEt.text, binding.deviceActivateNewPwdAffirmEdt.text)

                viewModel.setLoading(isMatching)
                val updatedPassword = binding.deviceActivatePwdEt.text
                viewModel.setPassword(updatedPassword)
            }

            clearEditText.requestFocus()
            SoftKeyboardUtils.showSoftInputForCurrentFocusedView(this@DeviceBatchActivatePwdActivity, binding.deviceActivatePwdEt.clearEditText)
        }
    }

    private fun updateAffirmStatus() {
        // An empty confirmation field leaves the previous affirmPwdResult unchanged.
        if (binding.deviceActivateNewPwdAffirmEdt.text.isNotEmpty()) {
            affirmPwdResult = SanityCheckUtilImpl.sanityCheckNewAffirmPassword(binding.deviceActivateNewPwdAffirmEdt.text, binding.deviceActivatePwdEt.text)
            binding.deviceActivateNewPwdAffirmEdt.updateEditTextStatus(affirmPwdResult)
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getLoadingState().observe(this) {
            binding.btnAddSubmit.isEnabled = it
        }
        viewModel.getResultState().observe(this) {
            // Only states 0 and 1 are handled here; any other value leaves the screen as it is.
            when (it) {
                0 -> {
                    showLoadingText(null)
                }
                1 -> {
                    dismissLoading()
                    // Read back in initData2 on the next launch to offer the previous-password
                    // shortcut.
                    SPUtils.putString(this@DeviceBatchActivatePwdActivity, "device_add_previous_pwd",
                        binding.deviceActivatePwdEt.text)
                    this.openResultList()
                }
            }
        }
        viewModel.getResultIds().observe(this) {
            mSelectIdList.clear()
            mSelectIdList.addAll(it)
        }
    }

    private fun openResultList() {
        // Passes the list object itself, holding whatever ids the last emission supplied.
        DeviceBatchActivateResultListActivity.launch(
            this, viewModel.getActivateMode(), viewModel.getDevices(), mSelectIdList, viewModel.getPassword()
        )
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v.id) {
            IdRes.btn_add_submit -> {
                submitIfValid()
            }
            IdRes.device_activate_use_previous_pwd_layout -> {
                // The limit of 64 matches the upper length bound used by the new-password
                // validator.
                DeviceAddUtils.fillPrevPassword(this@DeviceBatchActivatePwdActivity, 64, binding.deviceActivatePwdEt, binding.deviceActivateNewPwdAffirmEdt, previousPwd, binding.deviceActivateUsePreviousPwdLayout, this)
            }
        }
    }

    private fun submitIfValid() {
        // Moving focus to the button takes it off both fields, so the next onGlobalLayout hides
        // the previous-password layout.
        SoftKeyboardUtils.hideSoftInput(this, binding.deviceActivatePwdEt.clearEditText)
        binding.btnAddSubmit.isFocusable = true
        binding.btnAddSubmit.requestFocusFromTouch()

        // Returns silently when either check is missing or negative; any error display is left to
        // the fields' own state views.
        if (newPwdResult == null || newPwdResult!!.errorCode < 0 || affirmPwdResult == null || affirmPwdResult!!.errorCode < 0) {
            return
        }

        viewModel.batchActivate()
    }

    override fun onGlobalLayout() {
        // The shortcut appears only when a previous password is stored and one of the two password
        // fields has focus.
        if (hasPreviousPwd && (binding.deviceActivatePwdEt.hasFocus() || binding.deviceActivateNewPwdAffirmEdt.hasFocus())) {
            DeviceAddUtils.adjustLayoutForKeyboard(this, binding.deviceActivateUsePreviousPwdLayout)
        } else {
            TPViewUtils.setVisibility(View.GONE, binding.deviceActivateUsePreviousPwdLayout)
        }
    }

    private var isBlocked = false
    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery reports a block, super.onCreate is skipped, and the flag is kept so that
        // onDestroy can react to it.
        isBlocked = AppRecoveryUtils.tryRecoverActivity(this)
        if (isBlocked) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // If restoreActivityState returns true, both super.onDestroy and the job cancellation are
        // skipped.
        if (AppRecoveryUtils.restoreActivityState(this, isBlocked)) return
        super.onDestroy()

        DeviceAddRepository.cancelJobs(stringList)
    }
}
