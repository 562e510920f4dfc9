/*
 * Declares the account module's service contract, which ARouter can hand out because it extends
 * IProvider. Callers read login, binding and verification state through plain getters and open
 * account screens from an Activity. Requests report their outcome through a ResponseHandler, a
 * LoadingCallback or a Kotlin lambda rather than a return value. Several of these requests also
 * take a CoroutineScope from the caller.
 */
package com.jaltatia.tpaccountexportmodule.core

import android.app.Activity
import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.facade.template.IProvider
import com.jaltatia.tpaccountexportmodule.bean.SecurityVeriStatusResponseBean
import com.jaltatia.tpaccountexportmodule.bean.UserBean
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment

import callbacks.ResponseHandler

import kotlinx.coroutines.CoroutineScope

import devicelist.callback.OrderUpdateCallback
import callback2.LoadingCallback

interface AccountService : IProvider {
    fun isAccountBound(): Boolean

    fun isAccountActive(): Boolean

    /**
     * 获取用户列表
     */
    fun getUserList(): List<UserBean>?

    fun openAccountDialog(activity: AppCompatActivity, source: String)

    fun openAccountPage(activity: Activity, source: String)

    fun openAccountPageForResult(activity: Activity, source: String, requestCode: Int)

    fun openAccountSettings(activity: Activity, source: String)

    fun requestAccountCode(source: String, callback: ResponseHandler<Int>)

    /**
     * Unlike requestAccountCode, this takes the caller's CoroutineScope and reports a String
     * rather than an Int.
     */
    fun requestAccountToken(scope: CoroutineScope, source: String, callback: ResponseHandler<String>)

    /**
     * removeLoginListener drops listeners by a String tag, not by the callback object passed here.
     */
    fun addLoginListener(callback: OrderUpdateCallback)

    fun removeLoginListener(tag: String)

    fun isLoggedIn(): Boolean

    /**
     * Whether a code can be sent to the account in place of a device's password (batch password
     * change).
     */
    fun isVerificationEntryEnabled(): Boolean

    fun requestAccountInfo(scope: CoroutineScope, source: String, callback: ResponseHandler<String>)

    /**
     * Parameters run callback then source, the reverse of requestAccountCode.
     */
    fun requestAccountCallback(callback: ResponseHandler<String>, source: String)

    fun requestAccountAction(
        scope: CoroutineScope,
        context: Context,
        source: String,
        flag: Int,
        successBlock: ResponseHandler<String>,
        action: String
    )

    /**
     * Instead of a ResponseHandler, the result arrives in a lambda with an Int and a
     * SecurityVeriStatusResponseBean, whose hasVerified defaults to false.
     */
    fun requestVerificationStatus(
        scope: CoroutineScope,
        context: Context,
        successBlock: (Int, SecurityVeriStatusResponseBean) -> Unit
    )

    /**
     * errorCode is an input here, and the outcome reaches bindListener as a single Int.
     */
    fun requestAccountStatus(
        scope: CoroutineScope,
        context: Context,
        errorCode: Int,
        bindListener: (Int) -> Unit
    )

    /** Checks that the account is signed in: the callback hears the start, then 0 when it is. */
    fun reqCheckAccountStatus(callback: LoadingCallback)

    fun isVerified(): Boolean

    fun getAccountState(isFinishParent: Boolean): String

    /**
     * Binding is offered from a CommonBaseActivity or a CommonBaseFragment, each with a
     * caller-supplied scope and source.
     */
    fun bindAccountInActivity(scope: CoroutineScope, activity: CommonBaseActivity<*>, source: String)

    fun bindAccountInFragment(scope: CoroutineScope, fragment: CommonBaseFragment<*>, source: String)

    fun unbindAccountInActivity(scope: CoroutineScope, activity: CommonBaseActivity<*>, source: String)

    /**
     * Only the id is non-null; name, email, phone and token may be null and need checks before
     * use.
     */
    fun getAccountId(): String

    fun getAccountName(): String?

    fun getAccountEmail(): String?

    fun getAccountPhone(): String?

    fun getToken(): String?

    fun openLoginEntrance(activity: Activity, requestCode: Int)

    /** The maker's name, as the app shows it (e.g. of cameras another maker's app added). */
    fun getAppCompanyName(): String
}
