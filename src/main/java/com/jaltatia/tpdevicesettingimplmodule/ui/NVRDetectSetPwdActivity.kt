/*
 * Lets the user enter a new password twice for one or more channels of a device, hands it to the
 * view model, and closes with a result code once the view model reports the outcome. startActivity
 * packs the device id, list type, channel ids, a name string and the set-password type into the
 * Intent. initData2 copies these into the view model, and initView5 reads them to build the
 * description and the two input fields. Each field's validator stores its check in pwdResult or
 * affirmResult. submitPassword forwards the text only when both checks have non-negative error
 * codes, and the optimizeStatus observer then drives the loading dialog and finishing.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import app.filter.codes.ServiceLocator
import databinding.ActivityNvrDetectSetPwdBinding
import app.devicesetting.DeviceSettingManagerImpl
import app.utils.AppRecoveryUtils
import app.audio.NvrDetectSetPwdViewModel
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tpdevicesettingimplmodule.bean.OptimizeStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.SetPwdType
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.util.TPViewUtils
import java.util.ArrayList
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes

class NVRDetectSetPwdActivity :
    BaseVMActivity<NvrDetectSetPwdViewModel, ActivityNvrDetectSetPwdBinding>(false) {

    companion object{
        /**
         * Starts the screen for a result with request code 2902, passing setPwdType as its int
         * value. The caller gets back result code 1 on success or 260201 for any other final
         * status, as set in observeViewModel.
         */
        fun startActivity(
            activity: Activity,
            deviceID: String,
            listType: Int,
            chnIDList:ArrayList<Int>,
            chnName: String,
            setPwdType: SetPwdType
        ){
            val intent = Intent(activity, NVRDetectSetPwdActivity::class.java)
            intent.putExtra("extra_device_id", deviceID)
            intent.putExtra("extra_list_type", listType)
            intent.putIntegerArrayListExtra("extra_channel_id", chnIDList)
            intent.putExtra("channel_name", chnName)
            intent.putExtra("set_pwd_type", setPwdType.value)
            activity.startActivityForResult(intent, 2902)
        }
    }


    /**
     * Both stay null until their field's validator runs. submitPassword treats null the same as a
     * failed check.
     */
    private var pwdResult: SanityCheckResult? = null
    private var affirmResult: SanityCheckResult? = null

    private var dm = DeviceSettingManagerImpl

    /**
     * Set in onCreate and passed back to restoreActivityState in onDestroy, so both lifecycle ends
     * agree on whether recovery took over.
     */
    private var intercepted: Boolean = false


    override fun createBinding(): ActivityNvrDetectSetPwdBinding {
        return ActivityNvrDetectSetPwdBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): NvrDetectSetPwdViewModel {
        return ViewModelProvider(this)[NvrDetectSetPwdViewModel::class.java]
    }

    /**
     * SET_ONE checks only the first channel, so channelList must hold at least one entry. In the multi
     * case an empty list yields true.
     */
    private fun isSupportActivateAll(): Boolean {
        return if (viewModel.setPwdType == SetPwdType.SET_ONE.value){
            val deviceForSetting = DeviceSettingManagerImpl.getDeviceForSetting(
                viewModel.deviceId,
                viewModel.channelList[0],
                viewModel.channel
            )
            deviceForSetting.isSupportActivate
        }else{
            // Returns false at the first channel without activation support, so later channels are
            // not looked up.
            for (b in viewModel.channelList) {
                val deviceForSetting = DeviceSettingManagerImpl.getDeviceForSetting(
                    viewModel.deviceId,
                    b,
                    viewModel.channel
                )
                if (!deviceForSetting.isSupportActivate){
                    return false
                }
            }
            true
        }
    }

    private fun initPwdEdit() {
        binding.btnSetPwdConfirm.setOnClickListener {
            submitPassword()
        }
        binding.deviceAddPwdEt.run {
            registerStyleWithLineLeftHint(getString(StringRes.nvr_detect_set_pwd_left_hint), true, ResourceIds.line_left_hint)
            // Both the hint and the maximum length in the validator below depend on this check, so
            // they always agree.
            if (isSupportActivateAll()){
                setClearEdtForPasswordCommon(null, StringRes.nvr_detect_set_pwd_activate_hint)
            }else{
                setClearEdtForPasswordCommon(null, StringRes.nvr_detect_set_pwd_hint)
            }
            // The keyboard action submits only when the confirm button is enabled; otherwise it
            // just hides the soft keyboard.
            setEditorActionListener { v, actionId, event ->
                if (binding.btnSetPwdConfirm.isEnabled){
                    submitPassword()
                }else{
                    SoftKeyboardUtils.hideSoftInput(this@NVRDetectSetPwdActivity, binding.deviceAddPwdEt.clearEditText)
                }
            }
            // The error view appears only when a check has run and returned a negative error code.
            registerState({
                if (pwdResult != null && pwdResult!!.errorCode < 0){
                    setErrorView(pwdResult?.errorMsg, ColorRes.nvr_detect_set_pwd_error)
                }
            }, 2)
            // Matches only non-null results whose error code is -2 or -4; other negative codes are
            // not matched.
            setInterceptRules {
                it != null && (it.errorCode == -2 || it.errorCode == -4)
            }
            setValidator { s, text ->
                pwdResult = if (isSupportActivateAll()){
                    SanityCheckUtilImpl.sanityCheckNewDevicePassword(text, 8, 64)
                }else{
                    SanityCheckUtilImpl.sanityCheckNewDevicePassword(text, 8, 32)
                }
                pwdResult?.let {
                    setPasswordSecurityView(it.errorCode)
                }
                // Re-checks the confirmation against the changed first password, so a confirmation
                // that matched earlier is marked again if it no longer does.
                updateAffirmStatus()
                pwdResult
            }
            //监听输入框内容变化
            setTextChanger { s ->
                /**
                 * 判断按钮是否可点，两个输入框都有内容以及密码一致
                 */
                binding.btnSetPwdConfirm.isEnabled = binding.deviceAddPwdEt.text.isNotEmpty()
                        && binding.newPwdAffirmEdt.text.isNotEmpty()
                        && TextUtils.equals(
                    binding.deviceAddPwdEt.text,
                    binding.newPwdAffirmEdt.text
                )
            }
            getClearEditText().isFocusable = true
            getClearEditText().requestFocusFromTouch()
        }
        // The button starts disabled until a text changer enables it.
        binding.btnSetPwdConfirm.isEnabled = false
    }

    /**
     * 提交数据
     */
    private fun submitPassword() {
        // The keyboard is hidden even when one of the guards below returns early.
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(binding.btnSetPwdConfirm, this)
        if (pwdResult == null || pwdResult!!.errorCode < 0) return
        if (affirmResult == null || affirmResult!!.errorCode < 0) return

        // The password text goes to the view model as typed, together with every selected channel
        // id.
        viewModel.onConfirmClick(viewModel.channelList.toIntArray(), binding.deviceAddPwdEt.text)
    }

    private fun initAffirmEdit() {
        binding.newPwdAffirmEdt.run {
            setClearEdtForPasswordCommon(null, StringRes.nvr_detect_set_pwd_affirm_hint)
            registerStyleWithLineLeftHint(getString(StringRes.nvr_detect_set_pwd_left_hint), true, ResourceIds.line_left_hint)
            setClearEdtForPasswordCommon(null, 0)

            setEditorActionListener { v, actionId, event ->
                if (binding.btnSetPwdConfirm.isEnabled)
                    submitPassword()
            }

            // 校验确认密码与新密码是否一致
            setValidator { s, text ->
                affirmResult = SanityCheckUtilImpl.sanityCheckNewAffirmPassword(
                    text,
                    binding.deviceAddPwdEt.text
                )
                affirmResult
            }

            // Edits in this field enable the button whenever both fields are non-empty. Equality
            // is left to affirmResult, which submitPassword checks.
            setTextChanger {
                binding.btnSetPwdConfirm.isEnabled = (binding.deviceAddPwdEt.text.isNotEmpty()
                        && binding.newPwdAffirmEdt.text.isNotEmpty())
            }
        }
    }

    private fun updateAffirmStatus(){
        binding.newPwdAffirmEdt.run {
            // Skipped while the confirmation is empty, so typing the first password shows no
            // confirmation error before the user reaches the second field.
            if (text.isNotEmpty()) {
                affirmResult = SanityCheckUtilImpl.sanityCheckNewAffirmPassword(
                    binding.newPwdAffirmEdt.text,
                    binding.deviceAddPwdEt.text
                )
                updateEditTextStatus(affirmResult)
            }
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.optimizeStatus.observe(this){
            // OPTIMIZING shows a loading dialog with empty text. SUCCESS finishes with result 1,
            // and every other status finishes with result 260201.
            when(it){
                OptimizeStatus.OPTIMIZING->{
                    showLoadingText("")
                }
                OptimizeStatus.SUCCESS->{
                    dismissLoadingDialog()
                    setResult(1)
                    finish()
                }
                else ->{
                    // 优化失败
                    dismissLoadingDialog()
                    setResult(260201)
                    finish()
                }
            }
        }
    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.settingToolbar.run{
            updateDividerVisibility(View.GONE)
            updateLeftImage { finish() }
        }
        binding.tvNvrSetPwdTitle.text = getString(StringRes.nvr_detect_set_pwd_title)
        // The single-channel description is formatted with viewModel.password, which initData2
        // fills from the "channel_name" extra. The multi-channel one uses the channel count, for
        // example 3 for three selected channels.
        if (viewModel.setPwdType == SetPwdType.SET_ONE.value){
            binding.tvSetPwdDesc.text = getString(StringRes.nvr_detect_set_pwd_desc_single, viewModel.password)
        }else{
            binding.tvSetPwdDesc.text = getString(StringRes.nvr_detect_set_pwd_desc_multi, viewModel.channelList.size)
        }

        val params = binding.deviceAddPwdEt.layoutParams
        // Sets only the top margin, to 12 pixels, and only when the field sits in a LinearLayout.
        if (params is LinearLayout.LayoutParams) {
            params.setMargins(
                0,
                12,
                0,
                0
            )
        }

        TPViewUtils.setVisibility(View.GONE, binding.ivNvrChnPwdQrcode)

        initPwdEdit()
        initAffirmEdit()
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // A missing extra falls back to an empty string or an empty list. For the two ints, it
        // falls back to the view model's current value.
        viewModel.deviceId = intent.getStringExtra("extra_device_id")?:""
        viewModel.channel = intent.getIntExtra("extra_list_type", viewModel.channel)
        viewModel.channelList = intent.getIntegerArrayListExtra("extra_channel_id")?: arrayListOf()
        viewModel.password = intent.getStringExtra("channel_name")?:""
        viewModel.setPwdType = intent.getIntExtra("set_pwd_type", viewModel.setPwdType)
    }

    override fun onDepositAdded(deviceId: String) {
        super.onDepositAdded(deviceId)
        // Opens the deposit page only when the given id equals the cloud device id of this
        // device's setting and the list type is 0.
        if (TextUtils.equals(
                deviceId,
                dm.getDeviceSettingByName(
                    viewModel.deviceId,
                    viewModel.channel
                ).getCloudDeviceID()
            ) && viewModel.channel == 0
        ) {
            val depositService = ServiceLocator.getDepositService()
            depositService.openDepositPage(this, className)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery intercepts, super.onCreate and all view and data setup are skipped.
        intercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (intercepted) return
        super.onCreate(savedInstanceState)

    }

    override fun onDestroy() {
        // When restoreActivityState returns true, super.onDestroy is not called.
        if (AppRecoveryUtils.restoreActivityState(this, intercepted)) return
        super.onDestroy()
    }
}
