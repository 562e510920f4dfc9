/*
 * Shows a screen where the user enters a numeric verification code for the account, requests a
 * code behind a resend countdown, and moves on once the view model reports success. The launch
 * extras set by the companion starters pick the route after success: return a result to the
 * caller, open the batch depositary chooser, or open it for one device. The countdown is started,
 * resumed and stopped along with the activity lifecycle.
 */
package com.jaltatia.tpdepositimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tplibcomm.bean.DepositDeviceBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.view.CommonVerifyCodeView
import databinding.DepositVerifyAccountBinding
import deposit.R
import app.res.attrs.ServiceLocator
import app.utils.AppRecoveryUtils
import androidx.core.content.ContextCompat
import deposit.viewmodel.DepositVerifyAccountViewModel

class DepositVerifyAccountActivity :
    BaseVMActivity<DepositVerifyAccountViewModel, DepositVerifyAccountBinding>(false) {
    /**
     * Set by the recovery check in onCreate and passed back to the restore check in onDestroy, so
     * both ends of the lifecycle act on the same decision.
     */
    @JvmField
    var guardHandled: Boolean = false

    override fun initView5(savedInstanceState: Bundle?) {
        binding.titleBar
            .updateLeftImage(View.OnClickListener { v: View ->
                onBackClicked(
                    v
                )
            })
            .updateDividerVisibility(View.GONE)

        // The subtitle puts the current account name from the service locator into the hint
        // string.
        binding.tvSub.setText(
            getString(
                R.string.deposit_verify_account_hint,
                ServiceLocator.getAccountService().getAccountName()
            )
        )

        binding.depositInputView.setInputType(InputType.TYPE_CLASS_NUMBER)
        binding.depositInputView.setInputListener(object : CommonVerifyCodeView.InputListener {
            override fun deleteContent() {
            }

            override fun inputContent() {
            }

            // Verification is requested only when the view reports the code as complete; the
            // delete and per-keystroke callbacks do nothing.
            override fun inputFinished() {
                viewModel.verifyAccount(binding.depositInputView.getInputString())
            }
        })
        binding.btnSendCode.setOnClickListener(View.OnClickListener { v: View ->
            onSendCodeClicked(
                v
            )
        })
    }

    override fun initData2(savedInstanceState: Bundle?) {
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // When the recovery check returns true, onCreate returns before super.onCreate and before
        // the countdown starts, so no normal setup runs.
        guardHandled = AppRecoveryUtils.tryRecoverActivity(this)
        if (guardHandled) {
            return
        }
        super.onCreate(savedInstanceState)
        // The countdown starts only on a normal creation, after super.onCreate.
        viewModel.startCountdown()
    }

    public override fun onResume() {
        super.onResume()
        viewModel.resumeCountdown()
    }

    public override fun onPause() {
        super.onPause()
        // Stopping on pause and resuming on resume ties the countdown to the activity being in the
        // foreground.
        viewModel.stopCountdown()
    }

    public override fun onDestroy() {
        // Passes the flag set in onCreate; when this check returns true, super.onDestroy and the
        // reset of codeSentTime are both skipped.
        if (AppRecoveryUtils.restoreActivityState(this, guardHandled)) {
            return
        }
        super.onDestroy()
        viewModel.codeSentTime = 0L
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // A true verification result drives navigation, and each countdown value redraws the send
        // button.
        viewModel.historyLoaded
            .observe(this) { success: Boolean -> handleVerifyResult(success) }
        viewModel.countdownSeconds
            .observe(this) { seconds: Long -> updateCountdown(seconds) }
    }

    private fun handleVerifyResult(success: Boolean) {
        if (!success) {
            return
        }
        // The detect flow is checked first: it returns result code 1 with the original intent and
        // never opens the chooser.
        if (getIntent().getBooleanExtra("deposit_from_nvr_detect", false)) {
            setResult(1, getIntent())
            finish()
            return
        }
        // A missing batch extra defaults to true, so an intent without it opens the batch chooser.
        if (getIntent().getBooleanExtra("deposit_is_batch", true)) {
            DepositChooseDepositaryActivity.launch(this)
        } else {
            // The single-device path passes the device bean and builds a fallback bean when the
            // extra is absent, so the call always gets a non-null value.
            DepositChooseDepositaryActivity.launchForResult(
                this,
                getIntent().getParcelableExtra<DepositDeviceBean?>("deposit_device_bean")
                    ?: DepositDeviceBean("")
            )
        }
        // Both chooser paths close this screen afterwards.
        finish()
    }

    private fun onBackClicked(v: View) {
        finish()
    }

    private fun onSendCodeClicked(v: View) {
        viewModel.sendVerifyCode()
    }

    override fun createBinding(): DepositVerifyAccountBinding {
        return DepositVerifyAccountBinding.inflate(getLayoutInflater())
    }

    override fun createViewModel(): DepositVerifyAccountViewModel {
        return ViewModelProvider(this).get(
            DepositVerifyAccountViewModel::class.java
        )
    }

    // A non-negative value means the resend countdown is still running
    private fun updateCountdown(countdownSeconds: Long) {
        // The label shows 60 minus the value, so a value of 15 shows 45. The button stays disabled
        // in the disabled colour until a negative value enables it again with the resend label.
        if (countdownSeconds >= 0) {
            binding.btnSendCode.setEnabled(false)
            binding.btnSendCode.setText(
                String.format(
                    getString(R.string.account_send_again_countdown),
                    60L - countdownSeconds
                )
            )
            binding.btnSendCode.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.text_disabled
                )
            )
        } else {
            binding.btnSendCode.setText(R.string.account_send_again)
            binding.btnSendCode.setEnabled(true)
            binding.btnSendCode.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.text_enabled
                )
            )
        }
    }

    companion object {
        /**
         * Starts without a device bean or a result request, so handleVerifyResult takes the batch
         * route.
         */
        fun startBatchVerify(activity: Activity) {
            val intent: Intent = Intent(activity, DepositVerifyAccountActivity::class.java)
            intent.putExtra("deposit_is_batch", true)
            activity.startActivity(intent)
        }

        fun startForDevice(
            activity: Activity,
            depositDeviceBean: DepositDeviceBean,
            isAddDevice2NvrDetect: Boolean
        ) {
            val intent: Intent = Intent(activity, DepositVerifyAccountActivity::class.java)
            intent.putExtra("deposit_device_bean", depositDeviceBean)
            intent.putExtra("deposit_is_batch", false)
            intent.putExtra("deposit_from_nvr_detect", isAddDevice2NvrDetect)
            // Request code 2904 goes with result code 1, which handleVerifyResult sets for the
            // detect flow.
            activity.startActivityForResult(intent, 2904)
        }
    }
}
