package app.account.cloud

import android.content.Context
import app.push.listener.BaseApi
import callbacks.ResponseHandler
import com.jaltatia.tpaccountexportmodule.bean.UserBean
import com.jaltatia.tpaccountimplmodule.bean.AccountTokenInfo
import com.jaltatia.tpaccountimplmodule.bean.TerminalInfo
import metrics.LoginEventType
import kotlinx.coroutines.CoroutineScope as l0_2
import java.util.ArrayList

/**
 * Most calls return Unit and report through a callback.
 */
interface CloudAccountApi : BaseApi {
    fun requestDeviceAuth(
        scope: l0_2,
        url: String,
        callback: ResponseHandler<String>?
    )

    fun loginWithCallback(scope: l0_2, account: String, onResult: (Int, Boolean, String?) -> Unit)

    fun registerAccount(
        url: String,
        password: String,
        callback: ResponseHandler<String>?,
        extra: String?,
    )

    fun queryBindings(scope: l0_2, callback: ResponseHandler<String>?)

    fun logoutAllDevices(callback: ResponseHandler<String>?, extra: String?)

    /**
     * Returns a read-only List, while getTerminalList returns a mutable ArrayList.
     */
    fun getUserList(): List<UserBean>

    fun remember(url: String, password: String, callback: ResponseHandler<String>)

    fun setDebugMode(enable: Boolean)

    fun modifyNickname(url: String, nickname: String, callback: ResponseHandler<String>)

    fun updateEmail(
        url: String, email: String,
        callback: ResponseHandler<String>?,
        extra: String?,
    )

    fun uploadAvatar(
        url: String,
        fileName: String,
        image: String,
        callback: ResponseHandler<String>,
        type: LoginEventType,
    )

    fun queryAvatar(scope: l0_2, callback: ResponseHandler<String>)

    fun resetPassword(
        url: String,
        callback: ResponseHandler<String>?,
        extra: String?,
    )

    fun requestAccountExport(
        scope: l0_2,
        url: String,
        password: String,
        backup: Boolean,
        callback: ResponseHandler<String>?,
    )

    /**
     * t2fa defaults to null, so callers may omit it.
     */
    fun cloudReqGetEmailVC4MobileAdd(
        scope: l0_2,
        url: String,
        callback: ResponseHandler<String>?,
        t2fa: String? = null,
    )

    fun updateSettings(
        url: String,
        callback: ResponseHandler<String>?,
        extra: String?,
    )

    /**
     * The callback receives only an Int and may be null.
     */
    fun queryLoginHistory(
        scope: l0_2,
        context: Context,
        page: Int,
        callback: ((Int) -> Unit)?,
    )

    fun loginWithToken(
        scope: l0_2,
        account: String,
        password: String,
        onResult: ((Int, AccountTokenInfo?, String?) -> Unit)?,
    )

    fun startSocialLogin(
        scope: l0_2,
        context: Context,
        app_id: String,
        login_type: Int,
        callback: ResponseHandler<String>?,
        extra: String?,
    )

    fun verifyEmailCode(code: String, callback: ResponseHandler<String>?)

    fun sendVerifyCode(scope: l0_2, code: String, callback: ResponseHandler<String>?)

    /**
     * This is the only handler typed Int instead of String.
     */
    fun checkVerifyCode(code: String, callback: ResponseHandler<Int>?)

    fun resetPasswordByEmail(
        code: String,
        token: String,
        password: String,
        callback: ResponseHandler<String>?,
    )

    fun queryUserInfo(url: String, callback: ResponseHandler<String>?)

    fun queryAccountStatus(url: String, callback: ResponseHandler<String>?)

    fun changeNickname(url: String, nickname: String, t2fa: String?, callback: ResponseHandler<String>)

    fun changePassword(
        scope: l0_2,
        old_password: String,
        new_password: String,
        callback: ResponseHandler<String>,
    )

    // 获取终端列表
    fun getTerminalList(): ArrayList<TerminalInfo>

    // 获取终端信息
    fun getTerminalInfo(deviceId: String): TerminalInfo

    fun isTerminalOnline(deviceId: String): Boolean

    fun submitFeedback(content: String, contact: String, callback: ResponseHandler<String>)

    fun unbindTerminal(url: String, callback: ResponseHandler<String>?, extra: String?)

    fun isRemembered(): Boolean

    /**
     * Omitting remember passes true.
     */
    fun getPwd(remember: Boolean = true): String

    fun setRememberPassword(url: String, remember: Boolean)

    /**
     * Omitting remember passes false, unlike getPwd where the default is true.
     */
    fun cloudReqLogout(callback: ResponseHandler<String>, remember: Boolean = false)

    fun isLoggedIn(): Boolean

    fun isAccountBound(): Boolean

    /**
     * Every parameter is non-null here, including extra, which is nullable in most other calls.
     */
    fun requestEmailCode(email: String, code: String, extra: String, callback: ResponseHandler<String>)

    fun bindAccountWithTicket(
        scope: l0_2,
        url: String,
        account: String,
        password: String,
        name: String,
        callback: ResponseHandler<String>,
        extra: String?,
    )

    fun bindPhone(scope: l0_2, url: String, phone: String, callback: ResponseHandler<String>, extra: String?)

    /**
     * scene is nullable but extra is not, the reverse of most other calls.
     */
    fun bindAccountWithToken(
        scope: l0_2,
        account: String,
        password: String,
        code: String,
        extra: String,
        callback: ResponseHandler<String>,
        scene: String?,
    )

    // 账号id
    fun getAccountId(): String

    // 会话id
    fun getSessionId(): String

    fun requestSmsCode(scope: l0_2, code: String, callback: ResponseHandler<String>)

    fun verifyPhoneCode(phone: String, code: String, callback: ResponseHandler<String>, extra: String?)

    /**
     * No callback is taken, so no result comes back through this interface.
     */
    fun deleteAccount(password: String)

    /**
     * terminals is a mutable java.util.ArrayList, the same type getTerminalList returns.
     */
    fun deleteTerminals(terminals: ArrayList<String>, callback: ResponseHandler<String>, extra: String?)

    fun getCountryCode(): String

    fun setAutoLogin(url: String, remember: Boolean)

    /**
     * t2fa has no default here, so callers must pass it, even as null.
     */
    fun refreshToken(callback: ResponseHandler<String>, t2fa: String?)
}
