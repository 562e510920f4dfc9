package com.jaltatia.devmanager.ui.devicelist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.devicelist2.BatchModifyPwdViewModel2
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.track.TrackProxy
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.devmanager.ui.bean.ModifyPwdDeviceBean
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.util.TPViewUtils
import databinding.ActivityBatchModifyPwdByVerifyCodeBinding
import devmanager.R

/**
 * Batch password change verified with a code that the cloud sends to the account instead of the
 * devices' current password. The new password is typed here, unless the result screen hands on
 * the one tried last time; the devices' answers then go to the result screen.
 */
class BatchModifyPwdByVerifyCodeActivity :
    BaseVMActivity<BatchModifyPwdViewModel2, ActivityBatchModifyPwdByVerifyCodeBinding>(false) {

    private var lastTimePwd: String = ""

    override fun createBinding() = ActivityBatchModifyPwdByVerifyCodeBinding.inflate(layoutInflater)

    override fun createViewModel() = ViewModelProvider(this)[BatchModifyPwdViewModel2::class.java]

    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.setDevices(
            intent.getParcelableArrayListExtra("extra_batch_modify_pwd_device_list") ?: arrayListOf()
        )
        lastTimePwd = intent.getStringExtra("extra_batch_modify_pwd_last_time_pwd") ?: ""
    }

    override fun initView5(savedInstanceState: Bundle?) {
        with(binding.titleBar) {
            updateDividerVisibility(View.GONE)
            updateLeftImage { finish() }
            updateCenterText(getString(R.string.batch_modify_pwd_by_code_title))
            updateRightTextWithBg(
                getString(ResourceIds.submit),
                ContextCompat.getColor(context, R.color.colorPrimary)
            ) { submit() }
            rightText.isEnabled = false
        }
        binding.byCodeHintTv.text =
            getString(R.string.batch_modify_pwd_by_code_hint, viewModel.getDevices().size)
        with(binding.verifyCodeEtc) {
            registerStyleWithLineLeftHint(
                getString(R.string.batch_modify_pwd_code_label), true, false, R.drawable.edit_text_clear
            )
            clearEditText.hint = getString(R.string.batch_modify_pwd_code_input_hint)
            setTextChanger { updateSubmit() }
        }
        binding.sendCodeTv.setOnClickListener(this)
        // A password handed on by the result screen is sent again; no new one is asked for.
        if (lastTimePwd.isNotEmpty()) {
            TPViewUtils.setVisibility(View.GONE, binding.newPwdLayout)
        } else {
            setupPasswordField(binding.newPwdEtc, ResourceIds.newPasswordLabel, ResourceIds.newPasswordHint)
            setupPasswordField(binding.newPwdAffirmEtc, ResourceIds.affirmPasswordLabel, ResourceIds.affirmPasswordHint)
        }
    }

    private fun setupPasswordField(
        field: com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine,
        label: Int,
        hint: Int
    ) = with(field) {
        registerStyleWithLineLeftHint(getString(label), true, DrawableIds.passwordLeftIcon)
        setClearEdtForPasswordCommon(null, 0)
        clearEditText.setHint(hint)
        setTextChanger { updateSubmit() }
    }

    /** Submit is on once a code is typed and, when asked for, the new password twice alike. */
    private fun updateSubmit() {
        val code = binding.verifyCodeEtc.text
        val pwdReady = lastTimePwd.isNotEmpty() || (binding.newPwdEtc.text.isNotEmpty()
                && TextUtils.equals(binding.newPwdEtc.text, binding.newPwdAffirmEtc.text))
        binding.titleBar.rightText.isEnabled = code.isNotEmpty() && pwdReady
    }

    private fun newPassword(): String =
        if (lastTimePwd.isNotEmpty()) lastTimePwd else binding.newPwdEtc.text

    private fun submit() {
        val pwd = newPassword()
        // The new password is checked as on the modify screen (8 to 64 characters).
        val check = SanityCheckUtilImpl.sanityCheckNewDevicePassword(pwd, 8, 64)
        if (check.errorCode < 0) {
            showToast(check.errorMsg)
            return
        }
        val ids = ArrayList<Long>()
        viewModel.getDevices().forEach { ids.add(it.deviceID) }
        viewModel.requestModifyPwd(ids, pwd, binding.verifyCodeEtc.text)
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        if (v == binding.sendCodeTv) {
            viewModel.sendVerifyCode()
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getModifyResult().observe(this) { sent ->
            if (sent) {
                showToast(getString(R.string.batch_modify_pwd_code_sent))
            }
        }
        viewModel.getBatchResults().observe(this) { results ->
            val pwd = newPassword()
            var successCount = 0
            // Each device takes its own answer, with the statuses the modify screen gives.
            viewModel.getDevices().forEach { device ->
                val result = results.find { it.deviceID == device.deviceID }
                device.modifyStatus = when (result?.errorCode) {
                    0 -> 2
                    -60512 -> 5
                    -20571 -> 3
                    else -> 6
                }
                if (device.modifyStatus == 2) {
                    device.oldPwd = pwd
                    successCount++
                }
                device.newPwd = pwd
            }
            if (lastTimePwd.isNotEmpty()) {
                // Opened by the result screen for its failed devices: the answers go back to it.
                setResult(1, Intent().putExtra("extra_batch_modify_pwd_device_list", viewModel.getDevices()))
                finish()
            } else if (successCount == viewModel.getDevices().size) {
                showToast(getString(ResourceIds.batchModifyPwdSuccessToast, successCount))
                ARouter.getInstance().build("/ModuleMine/MineDeviceManagerActivity")
                    .withFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    ).navigation(this)
            } else {
                BatchModifyPwdResultActivity.start(this, viewModel.getDevices(), false, pwd)
            }
        }
    }

    companion object {
        fun start(activity: Activity, selectDeviceList: ArrayList<ModifyPwdDeviceBean>) {
            activity.startActivity(
                Intent(activity, BatchModifyPwdByVerifyCodeActivity::class.java)
                    .putExtra("extra_batch_modify_pwd_device_list", selectDeviceList)
            )
        }

        /**
         * From the result screen: the password tried last time is sent again to the devices
         * chosen there, and their answers come back to it (request 1110, result 1).
         */
        fun start(activity: Activity, selectDeviceList: ArrayList<ModifyPwdDeviceBean>, lastTimePwd: String) {
            activity.startActivityForResult(
                Intent(activity, BatchModifyPwdByVerifyCodeActivity::class.java)
                    .putExtra("extra_batch_modify_pwd_device_list", selectDeviceList)
                    .putExtra("extra_batch_modify_pwd_last_time_pwd", lastTimePwd),
                1110
            )
        }
    }
}
