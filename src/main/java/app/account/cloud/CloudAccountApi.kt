/*
 * Declares, on top of BaseApi, the account operations callers use: local state getters and
 * setters, login, registration, binding, verification and password requests, terminal management
 * and dialog helpers. Getters return their values at once. Request methods return Unit and hand
 * their outcome to a ResponseHandler, a DeviceOperationCallback or a Kotlin lambda, so callers
 * continue inside that callback rather than after the call. Many requests also take a
 * CoroutineScope from the caller, and many take a String tag next to the callback. Dialog helpers
 * take an Activity, Fragment or FragmentManager from the caller's screen.
 */
package app.account.cloud

import android.content.Context
import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.jaltatia.tpaccountexportmodule.bean.SecurityVeriStatusResponseBean
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment
import devicelist.callback.DeviceOperationCallback
import devicelist.callback.OrderUpdateCallback
import kotlinx.coroutines.CoroutineScope
import app.push.listener.BaseApi
import callbacks.ResponseHandler
import com.jaltatia.tpaccountexportmodule.bean.UserBean
import com.jaltatia.tpaccountimplmodule.bean.AccountTokenInfo
import com.jaltatia.tpaccountimplmodule.bean.TerminalInfo
import metrics.LoginEventType
import java.util.ArrayList

interface CloudAccountApi : BaseApi {
    fun isTerminalOnline(userName: String): Boolean

    /**
     * Paired with isAutoLogin below; both key the flag by the same accountId string.
     */
    fun setAutoLogin(accountId: String, isAutoLogin: Boolean)

    fun isAutoLogin(accountId: String): Boolean

    fun setDebugMode(isDebug: Boolean)

    fun isAccountBound(): Boolean

    fun isNotifyEnabled(): Boolean

    fun isRemembered(): Boolean

    fun getToken(): String

    /**
     * Callers that omit the argument pass true; implementations inherit this default and, by
     * Kotlin rules, cannot declare their own default in the override.
     */
    fun getPassword(bindedByWeChat: Boolean = true): String

    fun getAccountId(): String

    fun getSessionId(): String

    fun getCountryCode(): String

    fun deleteAccount(userName: String)

    fun refreshToken(callback: ResponseHandler<String>, tag: String?)

    fun modifyNickname(username: String, verifyCode: String, callback: ResponseHandler<String>)

    /**
     * Typed as the mutable java.util.ArrayList, unlike the read-only List returned by getUserList,
     * so callers get add and remove on the result.
     */
    fun getTerminalList(): ArrayList<TerminalInfo>

    fun getUserList(): List<UserBean>

    /**
     * Same element type as getUserList, filtered by an Int type code that this interface does not
     * enumerate.
     */
    fun getUserListOfType(type: Int): List<UserBean>

    fun switchAccount(userName: String)

    fun updateSettings(cloudUserName: String, callback: ResponseHandler<String>, tag: String)

    fun authorizeWithCode(scope: CoroutineScope, authCode: String, callback: DeviceOperationCallback)

    fun loginWithCode(username: String, password: String, verifyCode: String, callback: DeviceOperationCallback, entrance: LoginEventType, needPrivilegeToken: Boolean)

    /**
     * The lambda receives an Int, a nullable AccountTokenInfo and a String, so handlers must allow
     * a null token info.
     */
    fun loginWithToken(scope: CoroutineScope, userName: String, password: String, callback: (Int, AccountTokenInfo?, String) -> Unit)

    fun getCloudToken(): String

    fun addLoginStatusObserver(loginStatusChangeCallback: OrderUpdateCallback)

    fun setRememberPassword(userName: String, isRemember: Boolean)

    fun isLoginByWechat(username: String): Boolean

    fun setLoginByWechat(username: String, isByWeChat: Boolean)

    fun checkVerifyCode(username: String, callback: ResponseHandler<Int>)

    /**
     * veriCode is nullable, so registration may be requested without a code; the other arguments
     * are required.
     */
    fun registerAccount(cloudUserName: String, veriCode: String?, callback: ResponseHandler<String>, tag: String)

    fun unbindTerminal(cloudUserName: String, callback: ResponseHandler<String>, tag: String)

    fun resetPassword(cloudUserName: String, callback: ResponseHandler<String>, tag: String)

    fun resetPasswordByEmail(username: String, password: String, verificationCode: String, callback: ResponseHandler<String>)

    /**
     * Takes email, mobile, then verificationCode; bindAccountWithToken below takes email,
     * verificationCode, then mobile, so positional calls must follow each order.
     */
    fun bindAccountWithTicket(scope: CoroutineScope, email: String, mobile: String, verificationCode: String, appType: String?, callback: ResponseHandler<String>, deviceId: String?)

    fun bindAccountWithToken(scope: CoroutineScope, email: String, verificationCode: String, mobile: String, appType: String?, callback: ResponseHandler<String>, deviceId: String?)

    fun bindPhone(scope: CoroutineScope, email: String, verificationCode: String, callback: ResponseHandler<String>, tag: String?)

    fun changeNickname(mobile: String, email: String, verificationCode: String, callback: ResponseHandler<String>)

    fun verifyPhoneCode(cloudUserName: String, verifyCode: String, callback: ResponseHandler<String>, tag: String)

    fun verifyEmailCode(username: String, callback: ResponseHandler<String>)

    /**
     * Overloaded: this form takes a username and both passwords, while the next takes a scope, a
     * qrcodeId and a nullable authToken.
     */
    fun changePassword(username: String, password: String, newPassword: String, callback: ResponseHandler<String>)

    fun changePassword(scope: CoroutineScope, qrcodeId: String, authToken: String?, callback: ResponseHandler<String>)

    fun sendVerifyCode(scope: CoroutineScope, qrcodeId: String, callback: ResponseHandler<String>)

    /**
     * Same parameter list as pollQrcodeLogin and sendVerifyCode, so only the method name selects
     * the operation for a given qrcodeId.
     */
    fun pollQrcodeBind(scope: CoroutineScope, qrcodeId: String, callback: ResponseHandler<String>)

    fun pollQrcodeLogin(scope: CoroutineScope, qrcodeId: String, callback: ResponseHandler<String>)

    fun uploadAvatar(username: String, password: String, verifyCode: String, callback: ResponseHandler<String>, entrance: LoginEventType)

    fun queryAvatar(scope: CoroutineScope, callback: ResponseHandler<String>)

    fun queryLoginHistory(coroutineScope: CoroutineScope, context: Context, timeout: Int, callback: (Int) -> Unit)

    fun queryAccountStatus(username: String, callback: ResponseHandler<String>)

    fun queryUserInfo(username: String, callback: ResponseHandler<String>)

    fun requestEmailCode(username: String, password: String, veriCode: String, callback: ResponseHandler<String>)

    fun requestAccountExport(scope: CoroutineScope, cloudUserName: String, cloudPassword: String, enableBind: Boolean, callback: ResponseHandler<String>)

    fun requestPhoneCode(username: String, verificationCode: String, callback: ResponseHandler<String>)

    /**
     * operType defaults to null when omitted, so a call with only scope, email and callback is
     * valid.
     */
    fun requestEmailVcForMobileAdd(scope: CoroutineScope, email: String, callback: ResponseHandler<String>, operType: String? = null)

    fun requestSmsCode(scope: CoroutineScope, username: String, callback: ResponseHandler<String>)

    /**
     * isBindByWeChat defaults to false here, whereas getPassword's similar flag defaults to true.
     */
    fun requestLogout(callback: ResponseHandler<String>, isBindByWeChat: Boolean = false)

    fun requestDeviceAuth(scope: CoroutineScope, account: String?, callback: ResponseHandler<String>)

    fun logoutAllDevices(callback: ResponseHandler<String>, tag: String)

    fun getTerminalInfo(uuid: String): TerminalInfo?

    fun updateEmail(terminalUUID: String, terminalName: String, callback: ResponseHandler<String>, tag: String)

    fun deleteTerminals(terminalUUIDs: ArrayList<String>, callback: ResponseHandler<String>, tag: String)

    fun startSocialLogin(coroutineScope: CoroutineScope, context: Context, veriCode: String, type: Int, callback: ResponseHandler<String>, tag: String)

    fun getAgreementUrl(): String

    /**
     * The lambda receives an Int, a Boolean and a String, a different shape from loginWithToken's
     * callback.
     */
    fun loginWithCallback(scope: CoroutineScope, userName: String, callback: (Int, Boolean, String) -> Unit)

    fun submitFeedback(username: String, verifyCode: String, callback: ResponseHandler<String>)

    fun queryBindings(scope: CoroutineScope, callback: ResponseHandler<String>)

    /**
     * The response bean passed to the lambda is non-null, unlike the token info in loginWithToken.
     */
    fun checkSecurityStatus(coroutineScope: CoroutineScope, context: Context, callback: (Int, SecurityVeriStatusResponseBean) -> Unit)

    fun showConfirmDialog(activity: AppCompatActivity, tag: String, onConfirmClick: () -> Unit)

    fun showLogoutFragmentDialog(coroutineScope: CoroutineScope, fragment: CommonBaseFragment<*>, tag: String)

    fun showUnbindAccountDialog(activity: AppCompatActivity, tag: String)

    fun showUnbindDialog(scope: CoroutineScope, activity: CommonBaseActivity<*>, tag: String)

    fun showLogoutDialog(coroutineScope: CoroutineScope, activity: CommonBaseActivity<*>, tag: String)

    /**
     * activity, limitTime and cancelClickListener are nullable while manager and
     * confirmClickListener are required, so callers may pass null for the activity, the limit or
     * the cancel handler.
     */
    fun showBindLimitDialog(activity: Activity?, manager: FragmentManager, limitTime: Long?, confirmClickListener: () -> Unit, cancelClickListener: (() -> Unit)?, tag: String)
}
