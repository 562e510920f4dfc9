/*
 * Lets the user enter the email or phone number of the account the device should move to, checks
 * it locally, then checks it through DeviceAccountViewModel before opening the next settings
 * screen. SanityCheckUtilImpl writes its result into emailOrPhoneResult, which the field's
 * validator, its state callback and submitPhoneNumber all share. Submitting calls checkTplinkId.
 * The observed status either shows an error on the field or leads, through checkNeedRebind and the
 * rebind result, to launchPhoneVerify or launchPhoneModify.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import app.binding5.DeviceTransferBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as ResourceIds
import app.filter.codes.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import app.utils.showWakeUpDialog
import app.track.TrackProxy
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import devicesetting.viewmodel.DeviceAccountViewModel
import devicesetting.viewmodel.TPLinkIdStatus

class SettingDeviceTransferFragment :
    BaseDeviceDetailSettingVMFragment<DeviceAccountViewModel, DeviceTransferBinding>(false),
    View.OnClickListener {

    /**
     * Latest sanity-check result for the input. The field validator and submitPhoneNumber write
     * it; the state callback and hasInputError read it. It stays null until the first check, and
     * hasInputError treats null as false.
     */
    private var emailOrPhoneResult: SanityCheckResult? = null

    override fun createViewModel(): DeviceAccountViewModel =
        ViewModelProvider(this)[DeviceAccountViewModel::class.java]

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): DeviceTransferBinding =
        DeviceTransferBinding.inflate(inflater, container, false)

    override fun initView() {
        setupTitleBar()
        setupPhoneInput()
        updateTipText()
        // Clicks go to onClick, which reacts only to this button.
        binding?.confirmButton?.setOnClickListener(this)
    }

    override fun initData() {

    }

    /**
     * TrackProxy records every click before dispatch. Views other than the confirm button are
     * tracked but otherwise ignored, and a null binding matches nothing.
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v) {
            binding?.confirmButton -> {
                submitPhoneNumber()
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.apply {

            getTplinkIdStatus().observe(viewLifecycleOwner) { status ->
                if (status == TPLinkIdStatus.NORMAL) {
                    // This reduces to: the setting has no media encryption and the device has no
                    // verification-based password change. For example, both false goes straight to
                    // verification; if either is true, checkNeedRebind decides through
                    // getNeedRebind.
                    if (!currentDeviceSetting.isSupportMediaEncrypt &&
                        (currentDeviceSetting.isSupportMediaEncrypt || !deviceForSetting.isSupportVerificationChangePwd)) {
                        dismissLoading()
                        launchPhoneVerify()
                    } else {
                        checkNeedRebind()
                    }
                } else {
                    // Unregistered and locked accounts get their own messages; any other
                    // non-normal status shows the generic format error.
                    val errorMsg = when (status) {
                        TPLinkIdStatus.UNREGISTERED -> getString(StringRes.transferAccountUnregistered)
                        TPLinkIdStatus.LOCKED -> getString(StringRes.transferAccountLocked)
                        else -> getString(StringRes.transferAccountFormatError)
                    }
                    // The keyboard is hidden and loading is dismissed so the error is visible and
                    // the screen is usable again.
                    SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(titleBar, activity)
                    binding?.phoneInput?.setErrorView(errorMsg, ColorRes.inputErrorText)
                    dismissLoading()
                }
            }
            // Result of checkNeedRebind: true opens the modify flow, false the verify flow.
            getNeedRebind().observe(viewLifecycleOwner) {
                if (it) {
                    launchPhoneModify()
                } else {
                    launchPhoneVerify()
                }
            }
            getUnsupportedSubType().observe(viewLifecycleOwner) {
                if (it) {
                    // The first callback reruns checkNeedRebind, the second slot is null, and the
                    // third starts adding the device for this channelId and device ID.
                    showWakeUpDialog(
                        childFragmentManager,
                        "SettingDeviceTransferFragmentwake_up_dialog",
                        currentDeviceSetting,
                        {
                            checkNeedRebind()
                        },
                        null,
                        {
                            ServiceLocator.getStartDeviceAddActivity().startDeviceAddForFragment(
                                this@SettingDeviceTransferFragment,
                                channelId,
                                deviceForSetting.deviceID)
                        }
                    )
                }
            }
        }
    }

    private fun setupPhoneInput() {
        binding?.run {
            phoneInput.apply {
                setInputType(InputType.TYPE_CLASS_NUMBER)
                registerStyleWithUnderLine()
                getClearEditText().hint =
                    this@SettingDeviceTransferFragment.getString(StringRes.transferAccountInputHint)
                // Each validation stores its result, so the state callback below and hasInputError
                // see the same outcome the field saw.
                setValidator { _, value ->
                    SanityCheckUtilImpl.sanityCheckEmailOrPhone(value).also {
                        emailOrPhoneResult = it
                    }
                }
                // Starts the field empty; the text changer below enables confirm once any text is
                // entered.
                getClearEditText().setText("")

                // Confirm is enabled for any non-empty text; the format is judged only on submit
                // or by the state callback.
                setTextChanger { editable ->
                    binding?.confirmButton?.isEnabled = editable.toString().isNotEmpty()
                }

                getClearEditText().apply {
                    // Only the DONE action is consumed (returns true). With confirm disabled, DONE
                    // just hides the keyboard. Other actions return false and keep their default
                    // handling.
                    setOnEditorActionListener { v, actionId, _ ->
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            if (binding?.confirmButton?.isEnabled == true) {
                                submitPhoneNumber()
                            } else {
                                SoftKeyboardUtils.hideSoftInput(
                                    this@SettingDeviceTransferFragment.context,
                                    v
                                )
                            }

                            true
                        } else {
                            false
                        }
                    }
                }

                registerState({
                    // A negative error code shows the format error, while zero or a positive code
                    // clears the hint. Nothing happens before the first check has stored a result.
                    emailOrPhoneResult?.let {
                        if (it.errorCode < 0) {
                            setErrorView(
                                this@SettingDeviceTransferFragment.getString(StringRes.transferAccountFormatError),
                                ColorRes.inputErrorText
                            )
                        } else {
                            dismissTPCommonEditTextHint()
                        }
                    }
                }, 2)
            }
        }
    }

    private fun submitPhoneNumber() {
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(titleBar, activity)
        // Rechecks the current text instead of relying on the last validator run; with a null
        // binding an empty string is checked.
        emailOrPhoneResult = SanityCheckUtilImpl.sanityCheckEmailOrPhone(binding?.phoneInput?.getText() ?: "")
        // Submission continues only when hasInputError is true, meaning errorCode is above zero. A
        // zero, negative or null result stops here without any message.
        if (hasInputError()) {
            // Entering the signed-in account's own name is rejected locally, without a server
            // check.
            if (binding?.phoneInput?.getText() == ServiceLocator.getAccountService().getAccountName()) {
                SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(titleBar, activity) // 新账号校验，去掉键盘
                binding?.phoneInput?.setErrorView(getString(StringRes.transferAccountSameAsCurrent), ColorRes.inputErrorText)
            } else {
                binding?.phoneInput?.dismissTPCommonEditTextHint()
                // The answer arrives through getTplinkIdStatus, observed in startObserve.
                viewModel.checkTplinkId(binding?.phoneInput?.getText() ?: "")
            }
        }
    }

    private fun launchPhoneVerify() {
        // The entered text is passed on to the next screen under setting_phone_number.
        val bundle = Bundle().apply {
            putString("setting_phone_number", binding?.phoneInput?.getText())
        }
        DeviceSettingModifyActivity.startFromFragmentWithBundle(
            requireActivity(),
            this,
            deviceForSetting.deviceID,
            channelId,
            listType,
            5701,
            bundle
        )
    }

    private fun launchPhoneModify() {
        val bundle = Bundle().apply {
            putString("setting_phone_number", binding?.phoneInput?.getText())
        }
        // Same as launchPhoneVerify, except the request code is 5702 instead of 5701.
        DeviceSettingModifyActivity.startFromFragmentWithBundle(
            requireActivity(),
            this,
            deviceForSetting.deviceID,
            channelId,
            listType,
            5702,
            bundle
        )
    }

    private fun updateTipText() {
        // The NVR tip is shown only for an NVR that is not displayed as a camera; every other
        // setting gets the device tip.
        if (!viewModel.currentDeviceSetting.isNVR() || viewModel.currentDeviceSetting.isCameraDisplay) {
            binding?.tipTextView?.text = getString(StringRes.transferTipDevice)
        } else {
            binding?.tipTextView?.text = getString(StringRes.transferTipNvr)
        }
    }

    private fun setupTitleBar() {
        // The title bar is made focusable and takes focus, so the input does not hold focus when
        // the screen opens.
        titleBar.apply {
            updateDividerVisibility(View.GONE)
            updateLeftImage(ResourceIds.titleBarBack) {
                // Back finishes the whole settings activity, not just this fragment.
                settingActivity.finish()
            }
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
            requestFocusFromTouch()
        }
    }

    private fun hasInputError() = emailOrPhoneResult?.let { it.errorCode > 0 } ?: false
}
