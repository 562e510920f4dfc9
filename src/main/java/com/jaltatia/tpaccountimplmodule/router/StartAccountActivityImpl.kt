/*
 * Each public method builds an ARouter Postcard for one route constant, adds the extras that
 * screen reads and passes it to open. open then chooses between a plain start and a start for a
 * result. Some methods fix their own request code (202, 101, 104, 205), so those screens always
 * answer for a result. startTerminalBindVerifyForResult builds an explicit Intent instead, so the
 * result goes to a Fragment. The lazy instance is the only state, and no call order is needed.
 */
package com.jaltatia.tpaccountimplmodule.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import app.router.ServiceRouter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tpaccountexportmodule.bean.UserBean
import com.jaltatia.tpaccountexportmodule.router.StartAccountActivity
import com.jaltatia.tpaccountimplmodule.ui.AccountTerminalBindVerifyActivity

/**
 * Opens the account screens. It is the router's provider at /Account/StartActivityService, and
 * the app reaches it directly through [instance]. Each screen is opened by its route with the
 * extras that screen reads; a request code above -1 opens it for a result.
 */
class StartAccountActivityImpl : StartAccountActivity {

    companion object {
        val instance: StartAccountActivityImpl by lazy { StartAccountActivityImpl() }

        private const val LOGIN = "/Account/AccountLoginActivity"
        private const val LOGIN_ENTRANCE = "/Account/AccountLoginEntranceActivity"
        private const val REGISTER = "/Account/AccountRegisterActivity"
        private const val FORGET = "/Account/AccountForgetActivity"
        private const val BIND = "/Account/AccountBindActivity"
        private const val MINE = "/Account/AccountMineActivity"
        private const val SAFETY = "/Account/MineAccountSafetyActivity"
        private const val QRCODE = "/Account/AccountQrcodeActivity"
        private const val FINGERPRINT = "/Account/AccountFingerprintVerifyActivity"
        private const val TERMINAL_BIND_VERIFY = "/Account/AccountTerminalBindVerifyActivity"
        /** The verify screen's result comes back under 205 (its callers' check), its type in the extra. */
        private const val TERMINAL_BIND_VERIFY_REQUEST = 205
        private const val AGREEMENT = "/Account/AccountAgreementActivity"
    }

    override fun init(context: Context?) {
    }

    /**
     * Any code above -1, including 0, starts the screen for a result. The default -1 starts it
     * plainly, so the caller gets no onActivityResult.
     */
    private fun open(activity: Activity, postcard: Postcard, requestCode: Int = -1) {
        if (requestCode > -1) {
            postcard.navigation(activity, requestCode)
        } else {
            postcard.navigation(activity)
        }
    }

    override fun startAccountLoginActivity(
        activity: Activity, requestCode: Int, isFinish: Boolean,
        accountType: String, account: String?
    ) {
        // When account is null, accountType goes into account_id instead. The caller's request
        // code also goes to the screen as account_start_from_activity.
        open(activity, ARouter.getInstance().build(LOGIN)
            .withInt("account_start_from_activity", requestCode)
            .withString("account_id", account ?: accountType), requestCode)
        // finish runs after navigation has been asked for, so the caller closes once the sign-in
        // screen is on its way.
        if (isFinish) {
            activity.finish()
        }
    }

    /**
     * The login screen after the cloud rejected the token: it starts with account_token_failed.
     */
    fun startLoginActivity(activity: Activity, requestCode: Int, isCloud: Boolean) {
        // requestCode serves both as the result code and as the start marker the login screen
        // reads.
        open(activity, ARouter.getInstance().build(LOGIN)
            .withInt("account_start_from_activity", requestCode)
            .withBoolean("account_token_failed", isCloud), requestCode)
    }

    fun openLoginActivity(activity: Activity, accountId: String?) {
        // This start has no request code, so nothing is reported back to the caller.
        open(activity, ARouter.getInstance().build(LOGIN).withString("account_id", accountId))
    }

    override fun startAccountForResult(activity: Activity, requestCode: Int) {
        // The request code doubles as account_start_from_activity, so the login screen knows which
        // caller to answer.
        open(activity, ARouter.getInstance().build(LOGIN)
            .withInt("account_start_from_activity", requestCode), requestCode)
    }

    fun openLoginEntrance(activity: Activity, requestCode: Int) {
        // The entrance compares account_start_from_activity with its FROM_START (102) to decide
        // whether to open the main screen after signing in.
        open(activity, ARouter.getInstance().build(LOGIN_ENTRANCE)
            .withInt("account_start_from_activity", requestCode), requestCode)
    }

    fun openLoginEntranceWithMac(activity: Activity, mac: String?) {
        // The entrance keeps this mac and passes it on to the register and sign-in screens it
        // opens.
        open(activity, ARouter.getInstance().build(LOGIN_ENTRANCE)
            .withString("extra_account_login_extra_mac", mac))
    }

    fun openLoginEntranceWithCredentials(activity: Activity, accountId: String?, password: String?, requestCode: Int) {
        // A non-empty account_id makes the entrance start loginWithCredentials as soon as its
        // views are set up.
        open(activity, ARouter.getInstance().build(LOGIN_ENTRANCE)
            .withInt("account_start_from_activity", requestCode)
            .withString("account_id", accountId)
            .withString("account_pwd", password), requestCode)
    }

    override fun startAccountRegister(activity: Activity) {
        // The interface's register entry goes through the same route as openRegisterActivity.
        openRegisterActivity(activity)
    }

    fun openRegisterActivity(activity: Activity) {
        open(activity, ARouter.getInstance().build(REGISTER))
    }

    /** Request 202: a failed registration hands the account and password back to the sign-in screen. */
    fun openRegisterActivityWithAccount(activity: Activity, account: String?, mac: String?, wechatLogin: Boolean) {
        open(activity, ARouter.getInstance().build(REGISTER)
            .withString("account_id", account)
            .withString("extra_account_login_extra_mac", mac)
            .withBoolean("account_wechat_login", wechatLogin), 202)
    }

    /** Request 101: a reset that signed the account in closes the sign-in screen (result 1). */
    fun openForgetPasswordActivity(activity: Activity, account: String?) {
        open(activity, ARouter.getInstance().build(FORGET).withString("account_id", account), 101)
    }

    fun openFingerprintVerifyActivity(activity: Activity, user: UserBean, isAutoLogin: Boolean) {
        // Opened under request 104 with the user as a Parcelable, so the caller learns the outcome
        // of the fingerprint check.
        open(activity, ARouter.getInstance().build(FINGERPRINT)
            .withParcelable("account_user_bean", user)
            .withBoolean("account_is_auto_login", isAutoLogin), 104)
    }

    override fun startAccountHome(activity: Activity) {
        // Reads the current account's name, id and phone from ServiceRouter.accountService and
        // opens the account page with them.
        val account = ServiceRouter.accountService
        openAccountInfo(activity, account.getAccountName(), account.getAccountId(), account.getAccountPhone())
    }

    /** The account page (the Me tab's user row): the account, its name as its e-mail, its phone. */
    override fun openAccountInfo(activity: Activity, accountName: String?, accountId: String, accountPhone: String?) {
        open(activity, ARouter.getInstance().build(MINE)
            .withString("account_id", accountId)
            .withString("account_email", accountName)
            .withString("account_mobile", accountPhone))
    }

    override fun openAccountSafety(activity: Activity) {
        open(activity, ARouter.getInstance().build(SAFETY))
    }

    fun openQrcodeActivity(activity: Activity) {
        open(activity, ARouter.getInstance().build(QRCODE))
    }

    fun startAccountHelpActivity(activity: Activity) {
        open(activity, ARouter.getInstance().build(AGREEMENT))
    }

    /**
     * from is the account; requestCode is also the account type the bind screen starts with (1 a
     * phone, 2 an e-mail) and reqId its token.
     */
    override fun startBindActivity(activity: Activity, from: String, requestCode: Int, reqId: String?) {
        open(activity, ARouter.getInstance().build(BIND)
            .withString("account_id", from)
            .withInt("account_type", requestCode)
            .withString("account_token", reqId), requestCode)
    }

    /**
     * Opens the terminal-bind verification on the step given by requestCode, for the account
     * (source) and password (terminalUUID) given.
     */
    override fun startTerminalBindActivity(
        activity: Activity, requestCode: Int, source: String, terminalUUID: String,
        terminalName: String, eventCallback: String
    ) {
        // Whatever step requestCode picks through the extra, the result always comes back under
        // TERMINAL_BIND_VERIFY_REQUEST.
        open(activity, ARouter.getInstance().build(TERMINAL_BIND_VERIFY)
            .withInt("extra_terminal_bind_verify_type", requestCode)
            .withString("account_id", source)
            .withString("account_pwd", terminalUUID), TERMINAL_BIND_VERIFY_REQUEST)
    }

    fun startTerminalBindVerifyForResult(fragment: Fragment, type: Int, accountId: String?, password: String?, sessionId: String?) {
        // An explicit Intent started from the fragment sends the result to that fragment's
        // onActivityResult. requireContext throws if the fragment is not attached.
        val intent = Intent(fragment.requireContext(), AccountTerminalBindVerifyActivity::class.java)
            .putExtra("extra_terminal_bind_verify_type", type)
            .putExtra("account_id", accountId)
            .putExtra("account_pwd", password)
        fragment.startActivityForResult(intent, TERMINAL_BIND_VERIFY_REQUEST)
    }

    fun openTerminalBindVerifyActivity(
        activity: Activity, type: Int, accountId: String?, password: String?, sessionId: String?,
        mac: String?, wechatLogin: Boolean
    ) {
        // Same extras as startTerminalBindActivity, plus the mac and the WeChat flag the verify
        // screen may pass on.
        open(activity, ARouter.getInstance().build(TERMINAL_BIND_VERIFY)
            .withInt("extra_terminal_bind_verify_type", type)
            .withString("account_id", accountId)
            .withString("account_pwd", password)
            .withString("extra_account_login_extra_mac", mac)
            .withBoolean("account_wechat_login", wechatLogin), TERMINAL_BIND_VERIFY_REQUEST)
    }

    override fun startAccountSwitch(activity: Activity, source: String, accountState: String, thirdPartState: String?) {
        // Only the account goes to the sign-in screen, and it starts without a request code, so no
        // result comes back.
        open(activity, ARouter.getInstance().build(LOGIN)
            .withString("account_id", source))
    }
}
