/*
 * Shows the confirm step for a scanned login code and lets CancelLoginViewModel carry out the
 * actions. The qrcode id comes in through the intent extra and is stored in the view model's
 * accountName. Button taps, back presses and dialog choices call view model methods. resultState
 * codes then decide whether to finish with a success flag, show a dialog or open the terminal bind
 * screen. Every finish sets result code 1 with the "account_login_success" extra, which the scan
 * activity passes on.
 */
package com.jaltatia.tpaccountimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tpaccountimplmodule.router.StartAccountActivityImpl
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import app.account.cloud.AccountManagerImpl
import com.melsaro.ipc.R.string as StringIds
import com.melsaro.ipc.R.id as ViewIds
import account.CancelLoginViewModel
import databinding.AccountLoginUtilityByQrcodeConfirmBinding

class AccountLoginUtilityByQrcodeConfirmActivity : BaseVMActivity<CancelLoginViewModel, AccountLoginUtilityByQrcodeConfirmBinding>(false) {

    /**
     * Set when AppRecoveryUtils redirected this launch, and passed to restoreActivityState in
     * onDestroy.
     */
    private var redirected = false

    companion object {

        /**
         * Request code 1006 is the one the scan activity's onActivityResult looks for.
         */
        fun start(activity: Activity, qrcodeId: String) {
            activity.startActivityForResult(Intent(activity, AccountLoginUtilityByQrcodeConfirmActivity::class.java).apply {
                putExtra("extra_account_login_utility_qrcode_id", qrcodeId)
            }, 1006)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (redirected) {
            return
        }

        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, redirected)) {
            return
        }

        super.onDestroy()
    }

    override fun createBinding(): AccountLoginUtilityByQrcodeConfirmBinding {
        return AccountLoginUtilityByQrcodeConfirmBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): CancelLoginViewModel {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(CancelLoginViewModel::class.java)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty string, so accountName is never null.
        viewModel.accountName = intent.getStringExtra("extra_account_login_utility_qrcode_id").orEmpty()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        setupTitleBar()
        TPViewUtils.setOnClickListenerTo(this, binding.cancelLoginButton,
            binding.cancelUrlButton)
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // Results that arrive after the activity is destroyed are ignored, so no dialog or new
        // screen opens on a dead activity.
        viewModel.resultState.observe(this) { errorCode ->
            if (isDestroyed) {
                return@observe
            }

            // Codes 0 and 1 finish with success true and false. Code 4 shows the invalid-code tip,
            // code 2 asks for confirmation, code 3 opens terminal binding, and any other code
            // shows a toast while the screen stays open.
            if (errorCode == 0) {
                finishWithResult(true)
            } else if (errorCode == 1) {
                finishWithResult(false)
            } else if (errorCode == 4) {
                showErrorDialog()
            } else if (errorCode == 2) {
                showExitDialog()
            } else if (errorCode == 3) {
                // Passes mode 4, the stored account id, password and session id, and the qrcode id
                // held in accountName.
                StartAccountActivityImpl.instance
                    .startTerminalBindActivity(this, 4,
                    AccountManagerImpl.getAccountId(), AccountManagerImpl.getPassword(), AccountManagerImpl.getSessionId(), viewModel.accountName)
            } else {
                showToast(getString(StringIds.operationFailed))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // When the screen opened with request code 205 returns result code 1, this activity
        // finishes with a successful login.
        if (resultCode == 1 && requestCode == 205) {
            val result = Intent()
            result.putExtra("account_login_success", true)
            setResult(1, result)
            finish()
        }
    }

    /**
     * super is not called, so back never closes the screen by itself; the view model call passes
     * true, and any closing happens through resultState.
     */
    override fun onBackPressed() {
        viewModel.cancelAccountLoginUtilityByUrl(true)
    }

    override fun onClick(view: View) {
        TrackProxy.trackClick(view)
        when (view.id) {
            ViewIds.cancelLoginButton -> {
                // cancelLogin and cancelAccountLoginUtilityByUrl report their outcomes through
                // resultState, not through return values.
                viewModel.cancelLogin()
            }

            ViewIds.cancelUrlButton -> {
                viewModel.cancelAccountLoginUtilityByUrl()
            }
        }

    }

    fun setupTitleBar() {
        binding.titleBar.apply {
            updateLeftImage {
                // The title bar's back image goes through the same path as the system back press.
                onBackPressed()
            }
            updateDividerVisibility(View.VISIBLE)
        }
    }

    /**
     * Button 2 (confirm) calls verifyAccountLogin, whose outcome comes back through resultState.
     * Button 1 (cancel) only closes the dialog.
     */
    fun showExitDialog() {
        TipsDialog.newInstance(getString(StringIds.exitDialogTitle),
            "",
            true,
            false)
            .addButton(1, getString(StringIds.cancelButton))
            .addButton(2, getString(StringIds.confirmButton))
            .setOnClickListener { which, dialog ->
                dialog.dismiss()
                if (which == 2) {
                    viewModel.verifyAccountLogin()
                }
            }
            .show(supportFragmentManager)
    }

    /**
     * Closing this dialog leaves the screen open, so the user can still cancel.
     */
    fun showErrorDialog() {
        TipsDialog.newInstance(getString(StringIds.qrcodeInvalidTips),
            null,
            false,
            false)
            .addButton(2, getString(StringIds.knownButton))
            .setOnClickListener { _, dialog ->
                dialog.dismiss()
            }
            .show(supportFragmentManager)
    }

    /**
     * Result code 1 together with the flag is what the scan activity checks before passing the
     * flag on.
     */
    fun finishWithResult(loginSuccess: Boolean) {
        val result = Intent()
        result.putExtra("account_login_success", loginSuccess)
        setResult(1, result)
        finish()
    }

}
