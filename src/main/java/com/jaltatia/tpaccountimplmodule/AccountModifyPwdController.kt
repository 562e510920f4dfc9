/*
 * Handles password checks, re-login, password change and account verification for the route
 * "/Account/ModifyPwdController" by passing each request to AccountManagerImpl, which holds the
 * account state, and using its current account id as the cloud id. Verification starts in
 * showDialog and runs through checkAccountAndVerify to checkVerifyCode. PwdResultCallback then
 * calls back into showAccountTypeTipsDialog, and that dialog's confirm button requests a code and
 * opens AccountForgetActivity. login only compares a password with the stored one, while fetchInfo
 * and requestToken report cloud results through the ResponseHandler they are given.
 */
package com.jaltatia.tpaccountimplmodule

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tpaccountimplmodule.ui.AccountForgetAccountFragment
import com.jaltatia.tpaccountimplmodule.ui.AccountForgetActivity
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tplibcomm.ui.provider.ModifyPwdController
import com.jaltatia.uifoundation.dialog.TipsDialog
import app.account.cloud.AccountManagerImpl
import com.melsaro.ipc.R.string as StringIds
import callbacks.ResponseHandler
import metrics.LoginEventType

@Route(path = "/Account/ModifyPwdController")
class AccountModifyPwdController : ModifyPwdController {
    @Override
    override fun checkPassword(devID: String, channelID: Int, componentIndex: Int): Boolean {
        // The arguments are ignored, so every device, channel and component gets false.
        return false
    }

    /**
     * A non-empty stored password, read with getPassword(false), counts as logged in, so this can
     * differ from isEnabled, which reads the remembered flag.
     */
    override val isLoggedIn: Boolean
        get() = AccountManagerImpl.getPassword(false).isNotEmpty()

    override val isEnabled: Boolean
        get() = AccountManagerImpl.isRemembered()

    @Override
    override fun login(
        devID: String,
        channelID: Int,
        componentIndex: Int,
        pwd: String,
        callback: ResponseHandler<String>
    ) {
        // -1 when the given password differs from the stored one
        val error = if (AccountManagerImpl.getPassword(false) != pwd) -1 else 0
        // The comparison is local, so the callback runs synchronously before login returns,
        // onRequest is not called, and the response and error strings are both empty.
        callback.onResponse(error, "", "")
    }

    @Override
    override fun fetchInfo(newPwd: String, callback: ResponseHandler<String>) {
        // Inside run the receiver is AccountManagerImpl, so getAccountId and loginWithPassword
        // resolve there. LoginCallback turns the outcome into calls on the caller's handler and
        // returns cloudId as the response on failure.
        AccountManagerImpl.run {
            val cloudId = getAccountId()
            loginWithPassword(
                cloudId, newPwd, LoginCallback(callback, cloudId),
                LoginEventType.MODIFY_PASSWORD
            )
        }
    }


    @Override
    override fun showDialog(
        activity: Activity,
        devID: String,
        channelID: Int,
        componentIndex: Int,
        callback: ResponseHandler<Int>
    ) {
        (activity as? CommonBaseActivity<*>)?.run {
            // Reached only when the activity is a CommonBaseActivity. For any other activity
            // nothing happens, and the device arguments and the callback passed in are never used.
            checkAccountAndVerify(this)
        }
    }

    @Override
    override fun requestToken(
        oldPwd: String,
        newPwd: String,
        devID: String,
        channelID: Int,
        componentIndex: Int,
        callback: ResponseHandler<String>
    ) {
        AccountManagerImpl.run {
            val cloudId = getAccountId()
            // The caller's handler goes straight to changePassword, so its results reach the
            // caller without being changed here.
            changePassword(cloudId, oldPwd, newPwd, callback)
        }
    }

    /**
     * The format check runs before the request because PwdResultCallback later uses its errorCode
     * to choose the dialog header. The result arrives asynchronously in PwdResultCallback, which
     * keeps this controller so it can open the tips dialog.
     */
    fun checkAccountAndVerify(activity: CommonBaseActivity<*>) {
        AccountManagerImpl.run {
            val cloudId = getAccountId()

            val sanityCheckResult: SanityCheckResult =
                SanityCheckUtilImpl.sanityCheckEmailOrPhone(cloudId)
            // this@AccountModifyPwdController is needed because inside run the plain this refers
            // to AccountManagerImpl.
            checkVerifyCode(
                cloudId, PwdResultCallback(activity, this@AccountModifyPwdController, sanityCheckResult, cloudId)
            )
        }
    }


    fun showAccountTypeTipsDialog(activity: CommonBaseActivity<*>, type: Int, phoneOrEmail: String) {
        val accountTypeText = if (type == 1) {
            activity.getString(StringIds.emailAccountDialogHead)
        } else {
            activity.getString(StringIds.phoneAccountDialogHead)
        }
        val content = "$accountTypeText $phoneOrEmail ${activity.getString(StringIds.accountDialogTail)}"
        val tipsDialog = TipsDialog.newInstance(content, null, true, true)
        // Button ids matter: onTipsDialogClick treats only id 2, the confirm button, as a
        // go-ahead.
        tipsDialog.addButton(1, activity.getString(StringIds.cancelButtonText))
        tipsDialog.addButton(2, activity.getString(StringIds.confirmButtonText))
        tipsDialog.setOnClickListener { which, dialog1 ->
            onTipsDialogClick(tipsDialog, phoneOrEmail, activity, which, dialog1)
        }
        // The dialog is shown with AccountForgetAccountFragment.TAG as its fragment tag.
        tipsDialog.show(activity.supportFragmentManager, AccountForgetAccountFragment.TAG)
    }

    private fun onTipsDialogClick(
        tipsDialog: TipsDialog,
        phoneOrEmail: String,
        activity: CommonBaseActivity<*>,
        which: Int,
        dialog: TipsDialog,
    ) {
        // The dialog is dismissed on any button before the id is checked, so cancel (id 1) only
        // closes it.
        tipsDialog.dismiss()
        if (which == 2) {
            // Loading text appears in onRequest and is removed in onResponse, so the spinner
            // covers the request for the code.
            AccountManagerImpl.verifyEmailCode(phoneOrEmail, object : ResponseHandler<String> {
                @Override
                override fun onResponse(errorCode: Int, response: String, error: String) {
                    // The response can arrive after the activity is gone, and returning early
                    // keeps the code from touching the UI of a destroyed activity.
                    if (activity.isDestroyed) return
                    (activity as CommonBaseActivity<*>).dismissLoading()
                    if (errorCode == 0) {
                        val intent = Intent(activity, AccountForgetActivity::class.java)
                        // AccountForgetActivity receives the account and index 1. Its result comes
                        // back to this activity's onActivityResult under request code 203.
                        intent.putExtra("account_id", phoneOrEmail)
                        intent.putExtra("account_forget_index", 1)
                        activity.startActivityForResult(intent, 203)
                    } else {
                        activity.showToast2(error)
                    }
                }

                @Override
                override fun onRequest() {
                    if (activity.isDestroyed) return
                    activity.showLoadingText(activity.getString(StringIds.loadingText))
                }
            })
        }
    }

    @Override
    override fun modifyPassword(
        activity: CommonBaseActivity<*>?,
        tplinkId: String,
        pwd: String,
        accountStatus: Long?,
        responseHandler: Boolean,
        responsehandler: (() -> Unit)?,
        tag: String
    ) {
        // All arguments are passed in order to showBindDialog. The Boolean responseHandler and the
        // lambda responsehandler differ only in case, so keep them in this order.
        AccountManagerImpl.showBindDialog(
            activity,
            tplinkId,
            pwd,
            accountStatus,
            responseHandler,
            responsehandler,
            tag
        )
    }

    @Override
    override fun verifyAccount(
        activity: CommonBaseActivity<*>?,
        tplinkId: String,
        pwd: String,
        handler: (() -> Unit)?,
        processType: Boolean
    ) {
        // Passes the arguments to showBindTips without change, including processType.
        AccountManagerImpl.showBindTips(activity, tplinkId, pwd, handler, processType)

    }

    @Override
    override fun sendCode(
        activity: CommonBaseActivity<*>?,
        tplinkId: String,
        pwd: String,
        handler: (() -> Unit)?,
        tag: String
    ) {
        // Passes the arguments to showBindDialogIfNeeded, which decides whether a dialog is shown.
        AccountManagerImpl.showBindDialogIfNeeded(activity, tplinkId, pwd, handler, tag)
    }


    /**
     * Nothing is set up here, so the other methods need no earlier init call.
     */
    @Override
    override fun init(context: Context) {

    }
}
