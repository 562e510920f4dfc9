/*
 * Provides AccountService for the route "/Account/AccountService" through one-line delegations to
 * AccountManagerImpl, StartAccountActivityImpl and CloudLoginContext, and keeps no state of its
 * own. Several public names call methods with different names, so the delegate decides what each
 * method does. Login status comes from the remembered flag, which both isLoggedIn and
 * isAccountBound read. Coroutine scopes, activities and tags from callers are passed through
 * unchanged.
 */
package com.jaltatia.tpaccountimplmodule

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.tpaccountexportmodule.bean.SecurityVeriStatusResponseBean
import com.jaltatia.tpaccountexportmodule.bean.UserBean
import com.jaltatia.tpaccountexportmodule.core.AccountService
import com.jaltatia.tpaccountimplmodule.router.StartAccountActivityImpl
import com.jaltatia.tpaccountimplmodule.ui.AccountLoginUtilityByQrcodeConfirmActivity
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment
import app.account.cloud.AccountManagerImpl
import callbacks.ResponseHandler
import devicelist.callback.OrderUpdateCallback
import kotlinx.coroutines.CoroutineScope
import callback2.LoadingCallback

@Route(path = "/Account/AccountService")
class AccountServiceImp : AccountService {
    /**
     * Nothing is set up here, so the delegations do not depend on init being called.
     */
    @Override
    override fun init(context: Context) {
    }

    @Override
    override fun getAccountId(): String {
        return AccountManagerImpl.getAccountId()
    }

    @Override
    override fun isLoggedIn(): Boolean {
        // Reads the remembered-account flag rather than the stored password, which the
        // modify-password controller checks instead.
        return AccountManagerImpl.isRemembered()
    }

    /**
     * No request is made. onLoading and then onFinish run synchronously on the caller's thread,
     * with 0 when logged in and -1 otherwise.
     */
    override fun reqCheckAccountStatus(callback: LoadingCallback) {
        callback.onLoading()
        callback.onFinish(if (isLoggedIn()) 0 else -1)
    }

    /** The cloud sends the code to the signed-in account. */
    override fun isVerificationEntryEnabled(): Boolean {
        return isLoggedIn()
    }

    @Override
    override fun openAccountPage(
        activity: Activity,
        qrcodeId: String
    ) {
        // Opens the QR-code confirmation screen for the given qrcodeId.
        AccountLoginUtilityByQrcodeConfirmActivity.start(
            activity,
            qrcodeId
        )
    }

    @Override
    override fun addLoginListener(
        loginStatusChangeCallback: OrderUpdateCallback
    ) {
        // The callback is added as a login-status observer in AccountManagerImpl.
        AccountManagerImpl.addLoginStatusObserver(loginStatusChangeCallback)
    }

    @Override
    override fun requestAccountInfo(scope: CoroutineScope, email: String, callback: ResponseHandler<String>) {
        // The caller's scope is passed to requestEmailVcForMobileAdd together with the email, and
        // results arrive on callback.
        AccountManagerImpl.requestEmailVcForMobileAdd(scope, email, callback)
    }

    @Override
    override fun bindAccountInActivity(
        coroutineScope: CoroutineScope,
        activity: CommonBaseActivity<*>,
        tag: String
    ) {
        // Calls showLogoutDialog with the caller's scope, activity and tag.
        AccountManagerImpl.showLogoutDialog(coroutineScope, activity, tag)
    }
    @Override
    override fun getUserList():List<UserBean>?{
        return AccountManagerImpl.getUserList()
    }

    @Override
    override fun requestAccountAction(
        coroutineScope: CoroutineScope,
        context: Context,
        veriCode: String,
        accountType: Int,
        callback: ResponseHandler<String>,
        tag: String
    ) {
        // Arguments go to startSocialLogin in the same order, and the outcome comes back on
        // callback.
        AccountManagerImpl.startSocialLogin(
            coroutineScope,
            context,
            veriCode,
            accountType,
            callback,
            tag
        )
    }

    @Override
    override fun requestAccountToken(scope: CoroutineScope, qrcodeId: String, callback: ResponseHandler<String>) {
        // Passes the QR code id to pollQrcodeBind, which reports through callback.
        AccountManagerImpl.pollQrcodeBind(
            scope,
            qrcodeId,
            callback
        )
    }

    @Override
    override fun isAccountBound(): Boolean {
        return AccountManagerImpl.isRemembered()
    }

    @Override
    override fun isVerified(): Boolean {
        // Reads CloudLoginContext's login-in-progress state, not AccountManagerImpl.
        return CloudLoginContext.isLoginInProgress()
    }

    @Override
    override fun openAccountPageForResult(
        activity: Activity,
        accountID: String,
        requestCode: Int
    ) {
        // Uses the shared StartAccountActivityImpl instance, and the result returns to the
        // activity under requestCode.
        StartAccountActivityImpl.instance
            .startBindActivity(activity, accountID, requestCode)
    }

    @Override
    override fun getAccountName(): String {
        // Returns the same value as getAccountId.
        return AccountManagerImpl.getAccountId()
    }

    @Override
    override fun openAccountSettings(activity: Activity,mac:String) {
        StartAccountActivityImpl.instance.openLoginEntranceWithMac(activity,mac) //这里传入mac
    }

    @Override
    override fun requestAccountStatus(coroutineScope: CoroutineScope, context: Context, expiration: Int, callback: (Int) -> Unit) {
        // Passes expiration to queryLoginHistory, whose Int result goes to the callback lambda.
        AccountManagerImpl.queryLoginHistory(
            coroutineScope,
            context,
            expiration,
            callback
        )
    }

    @Override
    override fun removeLoginListener(password: String) {
        CloudLoginContext.updatePassword(password)
    }

    @Override
    override fun getToken(): String {
        return AccountManagerImpl.getToken()
    }

    @Override
    override fun requestAccountCode(username : String, callback: ResponseHandler<Int>) {
        // Uses the same checkVerifyCode call as the modify-password controller's verification
        // flow, with an Int result.
        AccountManagerImpl.checkVerifyCode(username, callback)
    }

    @Override
    override fun openLoginEntrance(activity: Activity, requestCode: Int) {
        StartAccountActivityImpl.instance.openLoginEntrance(activity, requestCode)
    }

    @Override
    override fun getAccountEmail(): String {
        return AccountManagerImpl.getCloudToken()
    }
    @Override
    override fun requestAccountCallback(callback: ResponseHandler<String>, tag: String) {
        // Calls refreshToken with the caller's callback and tag.
        AccountManagerImpl.refreshToken(callback, tag)
    }
    @Override
    override fun getAccountPhone(): String {
        return AccountManagerImpl.getSessionId()
    }

    @Override
    override fun bindAccountInFragment(coroutineScope: CoroutineScope, fragment: CommonBaseFragment<*>, tag: String) {
        // This is the fragment version of bindAccountInActivity and calls
        // showLogoutFragmentDialog.
        AccountManagerImpl.showLogoutFragmentDialog(coroutineScope, fragment, tag)
    }

    @Override
    override fun unbindAccountInActivity(scope: CoroutineScope, activity: CommonBaseActivity<*>, tag: String) {
        // Calls showUnbindDialog with the caller's scope, activity and tag.
        AccountManagerImpl.showUnbindDialog(scope, activity, tag)
    }

    @Override
    override fun getAccountState(hasCallback: Boolean): String {
        // Returns the stored password string, read with the hasCallback flag passed through.
        return AccountManagerImpl.getPassword(hasCallback)
    }

    @Override
    override fun isAccountActive(): Boolean {
        // True only when isVerified holds and getAccountState(false) returns an empty string. With
        // a login in progress and a non-empty stored password, the result is false.
        return isVerified() && TextUtils.isEmpty(getAccountState(false))
    }

    @Override
    override fun openAccountDialog(activity: AppCompatActivity, tag: String) {
        AccountManagerImpl.showUnbindAccountDialog(activity, tag)
    }

    @Override
    override fun requestVerificationStatus(coroutineScope: CoroutineScope, context: Context, callback: (Int, SecurityVeriStatusResponseBean) -> Unit) {
        // checkSecurityStatus reports an Int code and a SecurityVeriStatusResponseBean to the
        // callback.
        AccountManagerImpl.checkSecurityStatus(
            coroutineScope,
            context,
            callback
        )
    }

    /** The app's own name (its label), which is the maker's. */
    override fun getAppCompanyName(): String =
        com.jaltatia.tplibcomm.app.BaseApplication.getInstance().getString(com.melsaro.ipc.R.string.app_name)
}
