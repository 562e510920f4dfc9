/*
 * initData2 asks the view model to filter the stored accounts around the current one, and
 * showAccounts builds a new adapter from that list each time something changes. Selecting an
 * account records it in switchingAccountId and calls viewModel.login with REQUEST_SWITCH. The
 * outcome then arrives on three LiveData: success opens the main screen, a switch result opens the
 * sign-in screen, and a bind limit shows a dialog. A 20103 answer from the sign-in screen under
 * REQUEST_SWITCH also leads to the main screen, which closes this one.
 */
package com.jaltatia.tpaccountimplmodule.ui

import account.AccountListAdapter
import account.AccountLoginViewModel
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.cloud.AccountManagerImpl
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tpaccountimplmodule.router.StartAccountActivityImpl
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.melsaro.ipc.R.string as StringIds
import databinding.AccountSwitchBinding

/**
 * The accounts signed in on this phone, the current one first. Choosing another one signs the
 * current account out and that one in (AccountLoginViewModel); when it can't sign in by itself,
 * or for a new account, the sign-in screen opens in switching mode. Edit mode deletes stored
 * accounts.
 */
class AccountSwitchActivity : BaseVMActivity<AccountLoginViewModel, AccountSwitchBinding>(),
    AccountListAdapter.AccountListener {

    companion object {
        /**
         * 206 is both the request code for the sign-in screen and the code passed to
         * viewModel.login.
         */
        const val REQUEST_SWITCH = 206

        @JvmStatic
        fun start(activity: Activity, accountId: String?) {
            // A plain start: this screen sends nothing back, it opens the main screen itself.
            activity.startActivity(Intent(activity, AccountSwitchActivity::class.java)
                .putExtra("account_id", accountId))
        }
    }

    private var currentAccountId = ""
    private var switchingAccountId = ""
    private var editMode = false

    override fun createBinding(): AccountSwitchBinding = AccountSwitchBinding.inflate(layoutInflater)

    override fun createViewModel(): AccountLoginViewModel =
        ViewModelProvider(this).get(AccountLoginViewModel::class.java)

    override fun initData2(savedInstanceState: Bundle?) {
        // A missing extra gives an empty id, so the later comparisons deal with strings, never
        // null.
        currentAccountId = intent.getStringExtra("account_id").orEmpty()
        viewModel.filterAccounts(currentAccountId)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.titleBar.updateLeftImage { finish() }
        binding.titleBar.updateCenterText(getString(StringIds.switchAccountTitle))
        binding.titleBar.updateRightText(getString(StringIds.titleEdit)) { toggleEditMode() }
        binding.accountList.layoutManager = LinearLayoutManager(this)
        showAccounts()
    }

    private fun showAccounts() {
        // The current account comes first in the filtered list and is shown as the header.
        val showHeader = viewModel.filteredAccounts.firstOrNull()?.password == currentAccountId
        // A new adapter is built on every change, so edit mode and deletions show without updating
        // the old one.
        binding.accountList.adapter = AccountListAdapter(viewModel.filteredAccounts, currentAccountId,
            editMode, showHeader, this)
    }

    private fun toggleEditMode() {
        editMode = !editMode
        binding.titleBar.updateRightText(getString(if (editMode) StringIds.done else StringIds.titleEdit))
        showAccounts()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Only a successful sign-in acts here; a false value leaves the list on screen.
        viewModel.loginResultLiveData.observe(this) { success ->
            if (success) {
                openMain()
            }
        }
        // The account couldn't sign in by itself: the sign-in screen takes over.
        viewModel.switchResultLiveData.observe(this) { (requestCode, message) ->
            message?.let { showToast(it) }
            // The sign-in screen opens for the account being switched to, with the code the view
            // model reported.
            openSignIn(requestCode, switchingAccountId)
        }
        // One dialog action opens the bind screen for the account being switched to as type 1. The
        // other action goes on to the main screen.
        viewModel.cloudLoginTimeLiveData.observe(this) { (_, limitTime) ->
            AccountManagerImpl.showBindLimitDialog(this, supportFragmentManager, limitTime,
                { StartAccountActivityImpl.instance.startBindActivity(this, switchingAccountId, 1, null) },
                { openMain() }, "bind_limit_dialog_tag")
        }
    }

    override fun onSelectAccount(index: Int) {
        // getOrNull ignores an index that no longer fits the list, for example after a deletion.
        val user = viewModel.filteredAccounts.getOrNull(index) ?: return
        // Choosing the account already in use does nothing.
        if (user.password == currentAccountId) {
            return
        }
        // Kept so that the later LiveData handlers know which account the switch was for.
        switchingAccountId = user.password
        viewModel.login(user.password, user.userName, true, REQUEST_SWITCH)
    }

    override fun onDeleteAccount(index: Int) {
        val user = viewModel.filteredAccounts.getOrNull(index) ?: return
        // After deleting, the list is filtered again and rebuilt, so the row is gone.
        AccountManagerImpl.deleteAccount(user.password)
        viewModel.filterAccounts(currentAccountId)
        showAccounts()
    }

    override fun onAddAccount() {
        // An empty id opens the sign-in screen with no account filled in.
        openSignIn(REQUEST_SWITCH, "")
    }

    private fun openSignIn(requestCode: Int, accountId: String) {
        StartAccountActivityImpl.instance.startAccountLoginActivity(this, requestCode, false, "", accountId)
    }

    private fun openMain() {
        // The main screen opens on tab 3 with clear-top flags, and this screen closes.
        ARouter.getInstance().build("/ModuleMain/MainActivity")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .withInt("tab_index", 3)
            .navigation(this)
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The sign-in screen reports a finished sign-in with 20103.
        if (requestCode == REQUEST_SWITCH && resultCode == 20103) {
            openMain()
        }
    }
}
