/*
 * Collects a verification code for transferring a device and asks the view model to reset the
 * device password with it. initData reads the password and phone number from the arguments and
 * calls queryCloudBind; a true bind result starts a 120-second countdown that locks the resend
 * button. When the code is complete, shadow-capable devices first go through queryOwnership, whose
 * verify result either triggers the reset or opens a wake-up dialog. Other devices reset directly,
 * after a wake-up prompt if wake-up is enabled. A successful reset removes the device from the
 * list and returns to the main screen, while an offline result reopens device settings.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import androidx.lifecycle.ViewModelProvider
import app.binding5.SettingDeviceTransferVerifyBinding
import com.alibaba.android.arouter.launcher.ARouter
import androidx.core.content.ContextCompat
import app.devicesetting.pwd.WakeUpCallback
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as ResourceIds
import app.filter.codes.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import app.utils.showWakeUpDialog
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.uifoundation.view.CommonVerifyCodeView
import com.jaltatia.util.TPViewUtils
import devicesetting.viewmodel.DeviceAccountViewModel
import devicesetting.viewmodel.PoeResultCode
import callback.LoadingCallback

class SettingDeviceTransferVerifyFragment :
    BaseDeviceDetailSettingVMFragment<DeviceAccountViewModel, SettingDeviceTransferVerifyBinding>(
        false
    ) {

    /**
     * Fallback used when the setting_device_password argument is missing; every
     * resetDevicePassword call forwards it unchanged as the last argument.
     */
    private var password = "nopwd"
    private var phoneNumber = ""
    private var account = ""

    private var countdownAnimator: ValueAnimator? = null
    /**
     * Last whole-second value shown on the resend button; it starts at -1 so the first update
     * (120) always differs and renders text.
     */
    private var countdownValue = -1

    /**
     * Back closes the whole host activity rather than popping this fragment.
     */
    fun initTopBar() {
        titleBar.updateDividerVisibility(View.GONE)
        titleBar.updateLeftImage(ResourceIds.ic_back) {
            settingActivity.finish()
        }
    }

    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SettingDeviceTransferVerifyBinding {
        return SettingDeviceTransferVerifyBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): DeviceAccountViewModel {
        return ViewModelProvider(this).get(DeviceAccountViewModel::class.java)
    }

    /**
     * Clear-top with single-top reuses an existing main activity instead of stacking a new one,
     * opens it on tab 0 with request code 101, then finishes the setting activity so it does not
     * remain behind.
     */
    fun navigateToMainActivity() {
        ARouter.getInstance().build("/ModuleMain/MainActivity")
            .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .withInt("tab_index", 0)
            .navigation(settingActivity, 101)
        settingActivity.finish()
    }

    override fun initData() {
        password = arguments?.getString("setting_device_password") ?: "nopwd"
        phoneNumber = arguments?.getString("setting_phone_number") ?: ""
        account = ServiceLocator.getAccountService().getAccountName() ?: ""
        // Requests a code on entry; the outcome arrives through getCloudBindSuccess, observed in
        // startObserve, which starts or cancels the countdown.
        viewModel.queryCloudBind()
    }

    override fun initView() {
        initTopBar()
        // An all-digit account gets the phone wording and anything else gets the email wording;
        // TextUtils.isDigitsOnly returns true for an empty string, so an empty account takes the
        // phone branch.
        if (TextUtils.isDigitsOnly(account)) binding?.hintView?.text = getString(StringRes.setting_transfer_code_sent_phone, account)
        else binding?.hintView?.text = getString(StringRes.setting_transfer_code_sent_email, account)

        binding?.verifyCodeView?.setInputListener(object : CommonVerifyCodeView.InputListener {
            override fun deleteContent() {}
            override fun inputContent() {}
            override fun inputFinished() {
                // For shadow devices the reset is not sent here; it waits for the verify result
                // that queryOwnership produces, handled in startObserve.
                if (deviceForSetting.isSupportShadow) {
                    viewModel.queryOwnership(deviceForSetting.getCloudDeviceID())
                } else {
                    if (!deviceForSetting.isDeviceWakeUpEnable) {
                        viewModel.resetDevicePassword(
                            binding?.verifyCodeView?.getInputString() ?: "",
                            deviceForSetting.getCloudDeviceID(),
                            phoneNumber,
                            deviceForSetting.userName,
                            password
                        )
                    } else {
                        // The reset is sent only when the wake-up callback reports position 0; any
                        // other position leaves the entered code unused.
                        val activity = activity as? DeviceSettingModifyActivity
                        activity?.requestSettings(
                            true,
                            true,
                            object : WakeUpCallback {
                                override fun onResult(position: Int) {
                                    if (position == 0) {
                                        viewModel.resetDevicePassword(
                                            binding?.verifyCodeView?.getInputString() ?: "",
                                            deviceForSetting.getCloudDeviceID(),
                                            phoneNumber,
                                            deviceForSetting.userName,
                                            password
                                        )
                                    }
                                }
                            }
                        )
                    }
                }
            }
        })
        // Resending repeats the same bind request; the countdown makes this button unclickable
        // until it ends or is cancelled.
        binding?.resendView?.setOnClickListener {
            viewModel.queryCloudBind()
        }
        // Resizes the window when the soft keyboard opens, instead of panning it.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    fun startCountdown() {
        // Counts from 120 to 0 over 120 000 ms with a linear curve, so the value drops by one each
        // second; for example, after 30.5 s the fraction is about 0.254 and the truncated value is
        // 89.
        val animator = ValueAnimator.ofInt(120, 0).apply {
            duration = 120 * 1000L
            interpolator = LinearInterpolator()
            addUpdateListener {
                val count = it.animatedValue as? Int ?: return@addUpdateListener
                // The update listener fires every frame, so the text is rewritten only when the
                // whole-second value changes.
                if (countdownValue != count) {
                    countdownValue = count
                    binding?.resendView?.text = getString(StringRes.setting_transfer_resend_countdown, countdownValue)
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    binding?.resendView?.isClickable = false
                    binding?.resendView?.setTextColor(ContextCompat.getColor(settingActivity, ColorRes.resend_disabled))
                }

                override fun onAnimationEnd(animation: Animator) {
                    binding?.resendView?.isClickable = true
                    binding?.resendView?.text = getString(StringRes.setting_transfer_resend)
                    binding?.resendView?.setTextColor(
                        ContextCompat.getColor(
                            settingActivity,
                            ColorRes.resend_enabled
                        )
                    )
                }

                // On ValueAnimator a cancel is followed by onAnimationEnd, so the same restore
                // runs twice with the same result.
                override fun onAnimationCancel(animation: Animator) {
                    binding?.resendView?.isClickable = true
                    binding?.resendView?.text = getString(StringRes.setting_transfer_resend)
                    binding?.resendView?.setTextColor(
                        ContextCompat.getColor(
                            settingActivity,
                            ColorRes.resend_enabled
                        )
                    )
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }

        animator.start()
        // Kept so that onPause, onDestroyView and a false bind result can stop the countdown.
        countdownAnimator = animator
    }

    override fun onPause() {
        super.onPause()

        countdownAnimator?.also {
            // The countdown keeps running through an ordinary pause and is cancelled only when the
            // activity is finishing.
            if (settingActivity.isFinishing) TPViewUtils.cancelAnimator(it)
        }
    }

    override fun onDestroyView() {
        // Cancelled and dropped before the view goes away, so a recreated view starts without the
        // old countdown.
        countdownAnimator?.let { TPViewUtils.cancelAnimator(it) }
        countdownAnimator = null
        super.onDestroyView()
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.getCloudBindSuccess()
            .observe(viewLifecycleOwner) {
                // A false result cancels any running countdown, and the cancel listener makes
                // resend clickable again.
                if (it) startCountdown()
                else countdownAnimator?.run { TPViewUtils.cancelAnimator(this) }
            }

        viewModel.getPwdChangeResult()
            .observe(viewLifecycleOwner) { value ->
                value?.run {
                    if (this == PoeResultCode.SUCCESS) {
                        // The removal callback ignores its result, so navigation does not wait for
                        // the device list to finish updating.
                        ServiceLocator.getDeviceListService().removeDevices(
                            arrayListOf(deviceForSetting.getCloudDeviceID()), 0, object : LoadingCallback {
                                override fun onLoading() {}
                                override fun onFinish(result: Int) {}
                            }
                        )
                        navigateToMainActivity()
                    } else if (this == PoeResultCode.DEVICE_OFFLINE) {
                        if (deviceForSetting.isSupportShadow) {
                            DeviceSettingActivity.startForResultClearTop(settingActivity)
                        } else {
                            // Non-shadow devices are also marked offline (status 0) in local
                            // storage for the current channel and stream before device settings
                            // reopen.
                            TPDeviceInfoStorageContext.setOnlineStatus(
                                viewModel.currentDeviceSetting.getCloudDeviceID(),
                                viewModel.channelIndex,
                                viewModel.streamIndex,
                                0
                            )
                            DeviceSettingActivity.startForResultClearTop(settingActivity)
                        }
                    }
                }
            }

        // Value 1 means ownership was confirmed and the reset proceeds with the entered code;
        // value 0 opens the wake-up dialog; other values do nothing.
        viewModel.getVerifyResult().observe(viewLifecycleOwner) { value ->
            if (value == 1) {
                viewModel.resetDevicePassword(
                    binding?.verifyCodeView?.getInputString() ?: "",
                    deviceForSetting.getCloudDeviceID(),
                    phoneNumber,
                    deviceForSetting.userName,
                    password
                )
            } else if (value == 0) {
                showWakeUpDialog(
                    childFragmentManager,
                    "SettingDeviceTransferVerifyFragment_wake_up_dialog",
                    viewModel.currentDeviceSetting,
                    {
                        // The dialog's first action retries the ownership query, so a confirmed
                        // result loops back into this observer.
                        viewModel.queryOwnership(deviceForSetting.getCloudDeviceID())
                    },
                    null,
                    {
                        // The dialog's third action starts the device-add flow for this channel
                        // and device.
                        ServiceLocator.getStartDeviceAddActivity().startDeviceAddForFragment(
                            this,
                            channelId,
                            deviceForSetting.deviceID
                        )
                    }
                )
            }
        }
    }
}
