/*
 * initData2 reads the start marker and mac and initializes the view model. initView5 wires the
 * buttons from the view model's stored accounts and can start a credentials sign-in at once.
 * observeViewModel turns the view model's LiveData into leaving, a bind-limit dialog, the sign-in
 * screen or a toast. startFrom and mac are the screen's only own state, and every forwarded
 * sign-in carries them.
 */
package com.jaltatia.tpaccountimplmodule.ui

import account.AccountLoginViewModel2
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.account.cloud.AccountManagerImpl
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tpaccountimplmodule.router.StartAccountActivityImpl
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.melsaro.ipc.R.string as StringIds
import databinding.AccountLoginEntranceBinding

/**
 * Where signing in starts (AccountLoginViewModel2): one tap signs in with the account stored last,
 * or with WeChat; another account, or credentials handed in, go on to the sign-in screen; a new
 * user registers. A finished sign-in leaves with 20103 (to the main screen when the start asked
 * for it).
 */
@Route(path = "/Account/AccountLoginEntranceActivity")
class AccountLoginEntranceActivity : BaseVMActivity<AccountLoginViewModel2, AccountLoginEntranceBinding>() {

    companion object {
        /**
         * REQUEST_LOGIN is the code the sign-in screen answers under. FROM_START is the start
         * marker that asks for the main screen after signing in.
         */
        private const val REQUEST_LOGIN = 101
        private const val FROM_START = 102
    }

    private var startFrom = 0
    private var mac: String? = null

    override fun createBinding(): AccountLoginEntranceBinding = AccountLoginEntranceBinding.inflate(layoutInflater)

    override fun createViewModel(): AccountLoginViewModel2 =
        ViewModelProvider(this).get(AccountLoginViewModel2::class.java)

    override fun initData2(savedInstanceState: Bundle?) {
        // A missing extra gives 0, which never equals FROM_START, so a finished sign-in then only
        // returns 20103.
        startFrom = intent.getIntExtra("account_start_from_activity", 0)
        mac = intent.getStringExtra("extra_account_login_extra_mac")
        viewModel.initialize()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.titleBar.updateLeftImage { finish() }
        binding.accountText.text = viewModel.defaultAccountName
        // With no stored account the one-tap button is hidden, leaving only the other-account,
        // register and WeChat entries.
        binding.loginButton.visibility = if (viewModel.accountList.isEmpty()) View.GONE else View.VISIBLE
        binding.loginButton.setOnClickListener {
            // The tap signs in with the first stored account.
            viewModel.currentUser = viewModel.accountList.firstOrNull()
            viewModel.loginCloud()
        }
        binding.otherAccountButton.setOnClickListener { openSignIn(null, null) }
        binding.registerButton.setOnClickListener {
            StartAccountActivityImpl.instance.openRegisterActivityWithAccount(this, null, mac, false)
        }
        binding.wechatButton.setOnClickListener { viewModel.setCloudState("wechat_login_") }
        // Credentials handed in (from the tools' own account pages) are checked, then signed in.
        val accountId = intent.getStringExtra("account_id")
        if (!accountId.isNullOrEmpty()) {
            viewModel.loginWithCredentials(accountId, intent.getStringExtra("account_pwd"))
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // needLogin and loginSuccess both end the screen the same way, whichever one reports true.
        viewModel.needLogin.observe(this) { signedIn -> if (signedIn) finishSignedIn() }
        viewModel.loginSuccess.observe(this) { signedIn -> if (signedIn) finishSignedIn() }
        // Bind-limit case: one action opens the bind screen for this account as type 1 (a phone).
        // The other action carries on as signed in.
        viewModel.accountAndTime.observe(this) { (accountId, limitTime) ->
            AccountManagerImpl.showBindLimitDialog(this, supportFragmentManager, limitTime,
                { StartAccountActivityImpl.instance.startBindActivity(this, accountId, 1, null) },
                { finishSignedIn() }, "bind_limit_dialog_tag")
        }
        // When the view model hands back credentials, the sign-in screen opens with them filled
        // in.
        viewModel.credentials.observe(this) { (accountId, password) -> openSignIn(accountId, password) }
        viewModel.errorMessage.observe(this) { showToast(it) }
    }

    private fun openSignIn(accountId: String?, password: String?) {
        // startFrom and mac are forwarded, so the sign-in screen honours the same start marker,
        // and its answer comes back under REQUEST_LOGIN.
        ARouter.getInstance().build("/Account/AccountLoginActivity")
            .withInt("account_start_from_activity", startFrom)
            .withString("account_id", accountId)
            .withString("account_pwd", password)
            .withString("extra_account_login_extra_mac", mac)
            .navigation(this, REQUEST_LOGIN)
    }

    private fun finishSignedIn() {
        // Only a FROM_START launch opens the main screen, with clear-top flags. Every path then
        // returns 20103 and closes.
        if (startFrom == FROM_START) {
            ARouter.getInstance().build("/ModuleMain/MainActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(this)
        }
        setResult(20103)
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A finished sign-in on the sign-in screen passes its result and data on to this screen's
        // caller. Any other result keeps the entrance open.
        if (requestCode == REQUEST_LOGIN && resultCode == 20103) {
            setResult(resultCode, data)
            finish()
        }
    }
}
