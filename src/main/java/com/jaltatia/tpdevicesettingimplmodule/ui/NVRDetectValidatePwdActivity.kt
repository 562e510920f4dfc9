/*
 * Asks the user to re-enter a password for an NVR channel and passes it to
 * NvrDetectValidatePwdViewModel, which reports progress through optimizeStatus. The field's text
 * watcher enables the confirm button only while text is present. Both the button and the
 * keyboard's editor action lead to submitPassword(). The optimizeStatus observer shows a loading
 * state. On success it finishes with result code 1 after one second, and on failure it clears the
 * message after one second so the user can retry. Those delayed steps share mainHandler, which
 * onDestroy empties.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.audio.NvrDetectValidatePwdViewModel
import databinding.ActivityNvrDetectValidatePwdBinding
import app.devicesetting.DeviceSettingManagerImpl
import app.filter.codes.ServiceLocator
import app.utils.AppRecoveryUtils
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tpdevicesettingimplmodule.bean.OptimizeStatus
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.edittext.TPCommonEditText
import androidx.core.content.ContextCompat
import com.melsaro.ipc.R.anim as AnimResources
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes

class NVRDetectValidatePwdActivity : BaseVMActivity<NvrDetectValidatePwdViewModel, ActivityNvrDetectValidatePwdBinding>(false) {
    /**
     * Holds the last result stored by validateInput. submitPassword stops when it holds a negative
     * errorCode; null or a code of zero or above lets the submit through.
     */
    var sanityCheckResult: SanityCheckResult? = null
    var deviceManager = DeviceSettingManagerImpl
    var shouldFinish = false

    /**
     * Main-thread handler for the one-second delayed steps posted in observeViewModel; its queue
     * is cleared in onDestroy.
     */
    var mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery reports true, super.onCreate is skipped entirely, and the flag is kept so
        // onDestroy can hand it to restoreActivityState.
        shouldFinish = AppRecoveryUtils.tryRecoverActivity(this)
        if (shouldFinish) return

        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // A true return skips both super.onDestroy and the handler cleanup below.
        if (AppRecoveryUtils.restoreActivityState(this, shouldFinish)) return
        super.onDestroy()
        // Drops any pending finishWithSuccess or dismissLoading so neither runs on a destroyed
        // activity.
        mainHandler.removeCallbacksAndMessages(null)
    }

    private fun handleBackClick(v: View) {
        finish()
    }

    private fun handleConfirmClick(v: View) {
        submitPassword()
    }

    fun submitPassword() {
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(binding.nvrDetectRevalidatePwdTitleBar, this)
        if (sanityCheckResult != null && sanityCheckResult!!.errorCode < 0) return
        // The outcome is not returned here; it arrives as optimizeStatus changes handled in
        // observeViewModel.
        viewModel.validatePwd(binding.nvrDetectRevalidatePwdEnterEdt.getText())
    }

    // Every input is accepted; the result is kept for submitPassword()
    private fun validateInput(text: TPCommonEditText?, input: String): SanityCheckResult {
        val ret = SanityCheckResult(0, "")
        sanityCheckResult = ret
        return ret
    }

    private fun handleEditorAction(view: TextView, actionId: Int, event: KeyEvent?) {
        // The button state mirrors whether the field has text (see handleTextChanged), so an
        // editor action on an empty field only closes the keyboard.
        if (binding.nvrDetectRevalidatePwdConfirmBtn.isEnabled()) {
            submitPassword()
        } else {
            SoftKeyboardUtils.forceCloseSoftKeyboard(this)
        }
    }

    private fun handleTextChanged(editable: Editable?) {
        // TextUtils.isEmpty treats null as empty, so a null Editable also disables the button.
        binding.nvrDetectRevalidatePwdConfirmBtn.setEnabled(!TextUtils.isEmpty(editable))
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // Extras use the keys written by launch(). extra_list_type feeds channelIndex,
        // extra_channel_id feeds detectChannel and extra_channel_name feeds serialNumber. Each
        // falls back to an empty string or -1 when absent.
        viewModel.nvrDeviceId = intent.getStringExtra("extra_device_id") ?: ""
        viewModel.channelIndex = intent.getIntExtra("extra_list_type", -1)
        viewModel.detectChannel = intent.getIntExtra("extra_channel_id", -1)
        viewModel.serialNumber = intent.getStringExtra("extra_channel_name") ?: ""
    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.nvrDetectRevalidatePwdTitleBar.updateLeftText(getString(StringRes.common_cancel)) { handleBackClick(it) }
        binding.nvrDetectRevalidatePwdTitleBar.updateLeftImage(0, this)
        binding.nvrDetectRevalidatePwdTitleBar.updateDividerVisibility(View.GONE)
        binding.nvrDetectRevalidatePwdTitleTv.setText(getString(StringRes.nvr_detect_validate_pwd_title))
        binding.nvrDetectRevalidatePwdTitleTv.setTextColor(ContextCompat.getColor(this, ColorRes.title_text_color))
        // The hint is formatted with serialNumber, so it needs the intent extras read first;
        // without them it shows an empty string.
        binding.nvrDetectRevalidatePwdHintTv.setText(getString(StringRes.nvr_detect_validate_pwd_tips, viewModel.serialNumber))

        binding.nvrDetectRevalidatePwdConfirmBtn.setOnClickListener { handleConfirmClick(it) }
        initPasswordInput()
    }

    fun initPasswordInput() {
        binding.nvrDetectRevalidatePwdEnterEdt.registerStyleWithLineLeftImage(
            ResourceIds.password_icon_normal,
            ResourceIds.password_icon_focus,
            ResourceIds.password_icon_error,
            ResourceIds.password_icon_disabled
        )
        binding.nvrDetectRevalidatePwdEnterEdt.setClearEdtForPasswordCommon(null, 0)
        binding.nvrDetectRevalidatePwdEnterEdt.setShowRealTimeErrorMsg(false)
        binding.nvrDetectRevalidatePwdEnterEdt.setValidator { text, input -> validateInput(text, input) }
        binding.nvrDetectRevalidatePwdEnterEdt.setEditorActionListener { textView, actionId, event ->
            return@setEditorActionListener handleEditorAction(textView, actionId, event)
        }
        binding.nvrDetectRevalidatePwdEnterEdt.setTextChanger { handleTextChanged(it) }
        binding.nvrDetectRevalidatePwdEnterEdt.getClearEditText().isFocusable = true
        binding.nvrDetectRevalidatePwdEnterEdt.getClearEditText().requestFocusFromTouch()
        // Starts disabled because the field starts empty; handleTextChanged enables it once text
        // is entered.
        binding.nvrDetectRevalidatePwdConfirmBtn.setEnabled(false)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.optimizeStatus.observe(this) {
            when (it) {
                OptimizeStatus.OPTIMIZING -> showLoadingText(getString(StringRes.nvr_detect_optimizing))
                OptimizeStatus.SUCCESS -> {
                    showLoading(getString(StringRes.nvr_detect_optimize_success), ResourceIds.toast_success_icon)
                    // Keeps the success message visible for 1000 ms before closing with a result.
                    mainHandler.postDelayed({ finishWithSuccess() }, 1000L)
                }
                OptimizeStatus.FAIL -> {
                    showLoading(getString(StringRes.nvr_detect_optimize_fail), ResourceIds.toast_fail_icon)
                    // After 1000 ms only the loading view is dismissed; the page stays open for
                    // another attempt.
                    mainHandler.postDelayed({ dismissLoading() }, 1000L)
                }
                else -> {}
            }
        }
    }

    private fun finishWithSuccess() {
        dismissLoading()
        // Result code 1 is returned to the caller, which started this page with request code 2901.
        setResult(1)
        finish()
    }

    override fun createBinding(): ActivityNvrDetectValidatePwdBinding {
        return ActivityNvrDetectValidatePwdBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): NvrDetectValidatePwdViewModel {
        return ViewModelProvider(this)[NvrDetectValidatePwdViewModel::class.java]
    }

    override fun onDepositAdded(deviceId: String) {
        super.onDepositAdded(deviceId)
        // Opens the deposit page only when the added device ID equals the cloud device ID of the
        // device at nvrDeviceId and channelIndex, and channelIndex is 0.
        if (TextUtils.equals(
                deviceId,
                deviceManager.getDeviceSettingByName(viewModel.nvrDeviceId, viewModel.channelIndex).getCloudDeviceID()
            )
            && viewModel.channelIndex == 0
        ) {
            ServiceLocator.getDepositService().openDepositPage(this, className)
        }
    }

    override fun finish() {
        super.finish()
        // Applied on every finish, including cancel and success, so the exit animation pairs with
        // the enter animation used in launch().
        overridePendingTransition(AnimResources.anim_hold, AnimResources.anim_exit)
    }

    companion object {
        fun launch(
            activity: Activity, deviceID: String, listType: Int,
            detectChannel: Int, chnName: String
        ) {
            val intent = Intent(activity, NVRDetectValidatePwdActivity::class.java)
            intent.putExtra("extra_device_id", deviceID)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_channel_id", detectChannel)
            intent.putExtra("extra_channel_name", chnName)
            activity.startActivityForResult(intent, 2901)
            activity.overridePendingTransition(AnimResources.anim_enter, AnimResources.anim_hold)
        }
    }
}
