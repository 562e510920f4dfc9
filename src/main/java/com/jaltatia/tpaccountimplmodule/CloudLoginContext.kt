/*
 * Keeps the signed-in cloud account and runs the sign-in paths: password, stored refresh token,
 * reuse of a stored token, and a WeChat authorisation code. Account records live in a native store
 * opened once in the initialiser, and its handle is passed to each external call. In-memory state
 * is shared by all paths: the current account, the error code and message, the login flags and the
 * union id. A typical sign-in parses a server reply into an AccountInfoBean copied from
 * currentAccount and fetches a business token. It then, on the main thread, makes the account
 * current and publishes its tokens and an account-changed event. Failures record lastErrorCode and
 * errorMessage, which callbacks read afterwards.
 */
package com.jaltatia.tpaccountimplmodule

import app.account.cloud.AccountManagerImpl
import app.account.cloud.AccountObservable
import android.text.TextUtils
import devicelist.callback.DeviceOperationCallback
import com.google.gson.GsonBuilder
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.jaltatia.gson.TPGson
import com.jaltatia.log.TPLog
import com.jaltatia.phone.fingerprint.TPFingerprintManager
import com.jaltatia.tpaccountexportmodule.bean.UserBean
import com.jaltatia.tpaccountimplmodule.bean.AccountInfoBean
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.service.DepositService
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudBizTokenReqBean
import com.jaltatia.tpnetworkutil.bean.CloudBizTokenResponseBean
import com.jaltatia.tpnetworkutil.bean.CloudRefreshTokenResponseBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.CloudWechatLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.RefreshTokenBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import com.jaltatia.tppipemanager.TPPipeManagerContext
import com.jaltatia.tpshareexportmodule.ShareService
import app.utils.CommonHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import metrics.LoginEventType
import com.alibaba.android.arouter.launcher.ARouter
import callbacks.RequestExecutor
import java.io.File
import java.security.SecureRandom
import kotlin.math.abs
import kotlin.random.asKotlinRandom

object CloudLoginContext {
    /**
     * Last failure code: a non-zero server code from the parse and request methods, or -1 for a
     * caught exception. resetLoginState sets it back to 0.
     */
    private var lastErrorCode = 0

    /**
     * Union id from the last WeChat login reply. It is cleared by startWechatLogin, by a forced
     * startLogin and on logout.
     */
    private var unionId: String? = null

    /**
     * Set by setCurrentAccount, and cleared by restoreAccountState and by a non-forced startLogin.
     */
    private var loggedIn = false

    /**
     * Set by callers through setLoginInProgress, and cleared by resetLoginState and
     * resetLoginStateOnLogout.
     */
    private var loginInProgress = false

    /**
     * Real-name authentication time from the latest secure, WeChat or refresh-token reply. It is 0
     * when the reply omits it.
     */
    private var realNameAuthTime = 0L

    private val logTag: String = CloudLoginContext::class.java.name

    /** This object, under the name the sign-in handlers reach it by. */
    val instance: CloudLoginContext
        get() = this

    /**
     * Text for lastErrorCode, taken from TPNetworkContext.getErrorMessage or from an exception
     * message.
     */
    private var errorMessage: String = ""

    /**
     * Each parsed login result is a copy of this object, so fields the reply lacks carry over,
     * such as the password on a WeChat login. Several methods change it in place, so a caller
     * holding the returned reference sees those changes.
     */
    private var currentAccount: AccountInfoBean = AccountInfoBean()

    /**
     * Ready before the init block runs, because Kotlin runs object property initialisers and init
     * blocks in source order.
     */
    private val rootPath: String = BaseApplication.getInstance().filesDir.absolutePath

    /**
     * Built on first use only, so the SDK object is not created until a WeChat request is sent.
     */
    val wxapi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(BaseApplication.getInstance(), "YOUR_WECHAT_APP_ID")
    }

    /**
     * Whether accounts.db existed in the files directory when this object was initialised; it is
     * never refreshed later.
     */
    private var accountsDbExists = false

    /**
     * Handle returned by the native init; every external call below takes it.
     */
    val nativeHandle: Long

    init {
        // Both libraries must be loaded before any external function runs, or the init call below
        // fails with UnsatisfiedLinkError.
        System.loadLibrary("c++_shared")
        System.loadLibrary("accountInfo")

        val rootPath = BaseApplication.getInstance().filesDir.absolutePath
        // Checked before the native init call, so it reflects the directory as it was before the
        // store opened.
        accountsDbExists = File("$rootPath/accounts.db").exists()

        nativeHandle = init(rootPath)
    }

    fun getDevDbPath(): String {
        return "$rootPath/dev.db"
    }

    fun getLogTag(): String = logTag

    fun getLastErrorCode(): Int = lastErrorCode

    fun getErrorMessage(): String = errorMessage

    fun getRealNameAuthTime(): Long {
        return realNameAuthTime
    }

    fun getDeviceDefaultPwd(): String {
        return getDeviceDefaultPwdNative(nativeHandle)
    }

    fun hasUnionId(): Boolean = !unionId.isNullOrEmpty()

    fun getUnionId(): String? = unionId

    /**
     * Draws 16 characters independently from 62 letters and digits using a SecureRandom source,
     * giving about 16 × 5.95 ≈ 95 bits of randomness.
     */
    private fun generateRandomState(): String {
        val chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        val random = SecureRandom().asKotlinRandom()
        val state = StringBuilder()
        for (i in 1..16) {
            val c = chars.toCharArray().random(random)
            state.append(c)
        }
        return state.toString()
    }

    fun setLoginInProgress(inProgress: Boolean) {
        loginInProgress = inProgress
    }

    fun isLoginInProgress(): Boolean = loginInProgress

    fun isLoggedIn(): Boolean = loggedIn

    /**
     * op is passed to the native list call unchanged: the default is 3, and isTokenExpired passes
     * -1. Beans that hold a refresh token have their password blanked in place before being
     * returned.
     */
    fun getAccountListSanitized(op: Int = 3): ArrayList<AccountInfoBean> {
        return getAccountList(nativeHandle, op).mapTo(ArrayList()) { info ->
            // Accounts that can log in with a refresh token do not expose their stored password.
            if (info.refreshToken.isNotEmpty()) {
                info.password = ""
            }
            info
        }
    }

    /**
     * Marks the account as signed in and, if asked, stamps lastLoginTime in milliseconds. It then
     * turns on auto-login for the account's name and writes it to the native store.
     */
    private fun setCurrentAccount(accountInfo: AccountInfoBean, setLoginTime: Boolean = true) {
        currentAccount = accountInfo
        loggedIn = true
        if (setLoginTime) {
            accountInfo.lastLoginTime = System.currentTimeMillis()
        }
        AccountManagerImpl.setAutoLogin(accountInfo.account, true)
        updateAccountNative(accountInfo, nativeHandle)
    }

    /**
     * Makes the stored account of that name the current one, so the next sign-in takes it.
     */
    fun switchAccount(userName: String) {
        // Reads every stored account (op -1) and writes the matching one back; with no match
        // nothing happens. currentAccount and loggedIn are left unchanged.
        getAccountList(nativeHandle, -1).find { it.account == userName }?.let {
            updateAccountNative(it, nativeHandle)
        }
    }

    /**
     * Removes the named account from the native store only; currentAccount stays as it is.
     */
    fun deleteAccount(userName: String) {
        delAccount(userName, nativeHandle)
    }

    /**
     * Returns the seconds since the account's last login. If the account, its name or its token is
     * missing, it returns the current epoch seconds, which is far over every threshold and so
     * counts as expired.
     */
    fun getTokenAgeSeconds(accountInfo: AccountInfoBean?): Long {
        var ageSeconds = System.currentTimeMillis() / 1000
        if (null != accountInfo && accountInfo.account.isNotEmpty() && accountInfo.token.isNotEmpty()) {
            // lastLoginTime may be stored in milliseconds or in seconds
            val lastLoginSeconds = if (accountInfo.lastLoginTime / ageSeconds > 10L) {
                accountInfo.lastLoginTime / 1000
            } else {
                accountInfo.lastLoginTime
            }
            // abs keeps the age positive for a stamp in the future: now 1000 s and a stamp of 1300
            // s gives 300, not -300.
            ageSeconds = abs(ageSeconds - lastLoginSeconds)
        }
        return ageSeconds
    }

    /**
     * Starts from the stored record, not from currentAccount, then replaces currentAccount with it
     * and persists it. Nothing happens if the store holds no account.
     */
    fun updateEmailAndMobile(email: String, mobile: String) {
        getAccount(nativeHandle)?.apply {
            this.email = email
            this.mobile = mobile
            currentAccount = this
            updateAccountNative(this, nativeHandle)
        }
    }

    fun isAccountsDbExists(): Boolean {
        return accountsDbExists
    }

    /**
     * Expired means 2592000 seconds (30 days) or more since the last login. A missing account or
     * token also counts, through getTokenAgeSeconds.
     */
    fun isTokenExpired(user: UserBean?): Boolean {
        val accountInfo = if (user != null) {
            val accounts = getAccountListSanitized(-1)

            // Falls back to the stored current account when no listed account matches.
            accounts.find { it.account == user.password } ?: getAccount(nativeHandle)
        } else {
            getAccount(nativeHandle)
        }
        val tokenAge = getTokenAgeSeconds(accountInfo)
        return tokenAge >= 2592000L
    }

    /**
     * Returns the live object, not a copy.
     */
    fun getCurrentAccount(): AccountInfoBean {
        return currentAccount
    }

    /**
     * Changes the shared current account in place, then persists it.
     */
    fun updatePassword(password: String) {
        currentAccount.password = password
        updateAccountNative(currentAccount, nativeHandle)
    }

    /**
     * Returns an account only when the code is 0, the body is non-empty and the reply carries a
     * token; otherwise it returns null. Only a non-zero code records lastErrorCode and
     * errorMessage. An empty body or an empty token returns null and leaves the earlier error
     * state as it was.
     */
    fun parseWechatLoginResult(
        result: Pair<Int, String?>,
    ): AccountInfoBean? {
        val accountInfoBeanRet = if (result.first == 0) {
            if (!TextUtils.isEmpty(result.second)) {
                val cloudWechatLoginResponseBean = TPGson.fromJson(
                    result.second,
                    CloudWechatLoginResponseBean::class.java
                )

                // Set before the token check, so it stays even when null is returned.
                unionId = cloudWechatLoginResponseBean?.unionId

                // The copy keeps the password, refresh token and other fields of currentAccount.
                // bizToken is emptied, so reqGetBizToken must fetch a new one.
                val accountInfoBean = currentAccount.copy(
                    email = cloudWechatLoginResponseBean?.email ?: "",
                    token = cloudWechatLoginResponseBean?.token ?: "",
                    mobile = cloudWechatLoginResponseBean?.mobile ?: "",
                    bizToken = ""
                )

                accountInfoBean.account =
                    accountInfoBean.mobile.ifEmpty { accountInfoBean.email }

                realNameAuthTime = cloudWechatLoginResponseBean?.realNameAuthTime ?: 0L
                if (accountInfoBean.token.isNotEmpty()) {
                    accountInfoBean
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            lastErrorCode = result.first
            errorMessage =
                TPNetworkContext.getErrorMessage(lastErrorCode)
            null
        }
        return accountInfoBeanRet
    }

    /**
     * Same outcome rules as parseWechatLoginResult. Here the account name and password come from
     * the caller, and the reply's refresh token and its expiry are kept for later silent sign-in.
     */
    fun parseSecureLoginResult(
        res: Pair<Int, String>,
        account: String,
        password: String,
    ): AccountInfoBean? {
        val accountInfoBeanRet = if (res.first == 0) {
            if (!TextUtils.isEmpty(res.second)) {
                val cloudSecureLoginResponseBean = TPGson.fromJson(
                    res.second,
                    CloudSecureLoginResponseBean::class.java
                )

                val accountInfoBean = currentAccount.copy(
                    account = account,
                    email = cloudSecureLoginResponseBean?.email ?: "",
                    password = password,
                    token = cloudSecureLoginResponseBean?.token ?: "",
                    mobile = cloudSecureLoginResponseBean?.mobile ?: "",
                    bizToken = "",
                    refreshToken = cloudSecureLoginResponseBean?.refreshToken ?: "",
                    refreshTokenExpireTime = cloudSecureLoginResponseBean?.refreshTokenExpireTime ?: ""
                )

                realNameAuthTime = cloudSecureLoginResponseBean?.realNameAuthTime ?: 0L
                if (accountInfoBean.token.isNotEmpty()) {
                    accountInfoBean
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            lastErrorCode = res.first
            errorMessage =
                TPNetworkContext.getErrorMessage(lastErrorCode)
            null
        }
        return accountInfoBeanRet
    }

    fun isAccountSameAsEmail(): Boolean {
        return currentAccount.account == currentAccount.email
    }

    /**
     * Defaults to the stored account's name, or empty when none is stored. Availability needs
     * both: the terminal is online for that name in AccountManagerImpl, and the device has
     * fingerprint hardware.
     */
    fun isFingerprintLoginAvailable(userName: String? = null): Boolean {
        val accountName = userName ?: run {
            getAccount(nativeHandle)?.account.orEmpty()
        }
        val tpFingerprintManager =
            TPFingerprintManager.newInstance(BaseApplication.getInstance())

        return AccountManagerImpl.isTerminalOnline(accountName)
                && tpFingerprintManager.isHardwareSupport
    }

    /**
     * Opens the native store under rootPath and returns the handle that every other external call
     * uses.
     */
    private external fun init(rootPath: String): Long

    private external fun deInit(nativeHandle: Long)

    /**
     * Clears the shared error state and the in-progress flag before a new attempt, and turns off
     * WeChat login for the current account name.
     */
    fun resetLoginState() {
        lastErrorCode = 0
        errorMessage = ""
        loginInProgress = false
        AccountManagerImpl.setLoginByWechat(currentAccount.account, false)
    }

    /**
     * Fingerprint availability also keeps the stored password and refresh token, so a fingerprint
     * user can sign in again without typing them.
     */
    fun resetLoginStateOnLogout(keepPassword: Boolean) {
        val shouldBePassword = keepPassword || isFingerprintLoginAvailable()
        restoreAccountState(shouldBePassword)
        (ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService)
            .releaseAudioAlgorithmConfig()

        // Both flags are keyed by the account name, so they must be cleared before the name is
        // blanked below.
        AccountManagerImpl.setAutoLogin(currentAccount.account, false)
        AccountManagerImpl.setLoginByWechat(currentAccount.account, false)

        // Only the in-memory name is blanked; restoreAccountState has already written the store,
        // so the stored record keeps its name.
        currentAccount.account = ""
        AccountObservable.notifyAccountChanged(
            false,
            currentAccount.account, currentAccount.token
        )

        // The token is empty at this point because restoreAccountState cleared it, so this drops
        // the network session token.
        TPNetworkContext.setToken(currentAccount.token)
        TPPipeManagerContext.resetNetworkPipeConfigs()
        unionId = null
        loginInProgress = false
    }

    /**
     * Rebuilds currentAccount in place from the stored record, or from an empty bean, then
     * persists it. The token is cleared, and the credentials are kept only when shouldInBePassword
     * is true. With false, the record loses its password and refresh token, so a later
     * cloudReqLogin finds no credentials and returns false.
     */
    fun restoreAccountState(shouldInBePassword: Boolean) {
        val rememberInfo = getAccount(nativeHandle) ?: AccountInfoBean()

        loggedIn = false
        currentAccount.password = if (shouldInBePassword) rememberInfo.password else ""
        currentAccount.refreshToken = if (shouldInBePassword) rememberInfo.refreshToken else ""

        currentAccount.token = ""
        currentAccount.mobile = rememberInfo.mobile
        currentAccount.email = rememberInfo.email
        currentAccount.account = rememberInfo.account
        currentAccount.lastLoginTime = rememberInfo.lastLoginTime

        updateAccountNative(currentAccount, nativeHandle)
    }

    /**
     * Reads the tokens from currentAccount, so setCurrentAccount must run first, as
     * applyLoginAccount does. It then cancels share and deposit entries for the account, loads the
     * audio configuration and announces the sign-in.
     */
    private fun finishLogin(accountInfo: AccountInfoBean) {
        TPNetworkContext.setToken(currentAccount.token)
        TPNetworkContext.setBizToken(currentAccount.bizToken)
        (ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService)
            .cancelShare(accountInfo.account)
        (ARouter.getInstance().build("/Deposit/DepositService").navigation() as DepositService)
            .removeDeposit(accountInfo.account)
        (ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService)
            .loadAudioAlgorithmConfig()

        AccountObservable.notifyAccountChanged(true, accountInfo.account, accountInfo.token)
    }

    /**
     * Both steps run on the main thread in this order; finishLogin depends on currentAccount
     * already being set.
     */
    suspend fun applyLoginAccount(accountInfo: AccountInfoBean, updateLoginTime: Boolean = true) {
        withContext(Dispatchers.Main) {
            setCurrentAccount(accountInfo, updateLoginTime)
            finishLogin(accountInfo)
        }
    }

    /**
     * Runs on a new IO scope. On failure, restoreAccountState resets the stored record and keeps
     * credentials only when keepPasswordOnFail is true.
     */
    fun autoLogin(keepPasswordOnFail: Boolean) {
        CoroutineScope(Dispatchers.IO).launch {
            if (!cloudReqLogin()) {
                restoreAccountState(keepPasswordOnFail)
            }
        }
    }

    /**
     * Puts the login token in the network layer for this request and records errors as the parsers
     * do, using -1 for exceptions. In finally it clears the token when no biz token was obtained.
     * With a biz token, a forced login only calls setCurrentAccount, while a normal one runs the
     * full applyLoginAccount.
     */
    private suspend fun reqGetBizToken(isForceLogin: Boolean, laccountInfo: AccountInfoBean): Boolean {
        TPNetworkContext.setToken(laccountInfo.token)
        var result = false
        try {
            val requestStr = GsonBuilder().create().toJson(CloudBizTokenReqBean("ipc.appService"))
            val reqResult = TPNetworkContext.submitCloudRequestWithSubUrl(
                "/biz/basicService/v1/",
                "getBizToken",
                requestStr,
                "service.bizCloud"
            )
            if (reqResult.first == 0) {
                val bizTokenInfo = TPGson.fromJson(
                    reqResult.second,
                    CloudBizTokenResponseBean::class.java
                )
                laccountInfo.bizToken = bizTokenInfo?.bizToken ?: ""
                TPLog.d(logTag, "${bizTokenInfo?.expireIn};${bizTokenInfo?.url}")
                result = laccountInfo.bizToken.isNotEmpty()
            } else {
                lastErrorCode = reqResult.first
                errorMessage = TPNetworkContext.getErrorMessage(reqResult.first)
                result = false
            }
        } catch (e: Exception) {
            lastErrorCode = -1
            errorMessage = e.message ?: ""
            TPLog.e(logTag, e.message)
            result = false
        } finally {
            // Runs after an exception too, so a request that yields no biz token always clears the
            // token set above.
            if (laccountInfo.bizToken.isEmpty()) {
                TPNetworkContext.setToken("")
            } else if (isForceLogin) {
                withContext(Dispatchers.Main) {
                    setCurrentAccount(laccountInfo)
                }
            } else {
                applyLoginAccount(laccountInfo)
            }
        }
        return result
    }

    /**
     * Marks the terminal id as uploaded for this account when one exists and is not yet marked.
     * The mark is set before the request, whatever its outcome, and reqLoginImpl stops sending the
     * id once it is set.
     */
    suspend fun reqBizTokenLogin(isForceLogin: Boolean, accountInfo: AccountInfoBean): Boolean {
        val terminalId = CommonHelper.getRecordUuid(BaseApplication.getInstance())
        val sameAsAccount = CommonHelper.isAccountUuidUploaded(accountInfo.account)
        if (!TextUtils.isEmpty(terminalId) && !sameAsAccount) {
            CommonHelper.setAccountUuidUploaded(accountInfo.account, true)
        }
        return reqGetBizToken(isForceLogin, accountInfo)
    }

    external fun getAccount(nativeHandle: Long): AccountInfoBean?

    private external fun delAccount(accountName: String, nativeHandle: Long)

    external fun getAccountList(nativeHandle: Long, op: Int): ArrayList<AccountInfoBean>

    private external fun updateAccountNative(accountInfo: AccountInfoBean, nativeHandle: Long): Boolean

    private external fun getDeviceDefaultPwdNative(nativeHandle: Long): String

    /**
     * Picks a path from the stored state. No name fails at once. With a token, it first checks
     * whether the terminal id still needs uploading, and otherwise goes by token age. Without a
     * token, it goes straight to a forced sign-in with the stored credentials.
     */
    suspend fun cloudReqLogin(): Boolean {
        TPLog.v(logTag, "auto login start")
        val account = getAccount(nativeHandle)
        if (account == null || account.account.isEmpty()) {
            TPLog.v(logTag, "auto login fail for account empty")
            return false
        }
        if (account.token.isNotEmpty() && account.account.isNotEmpty()) {
            val tokenAge = getTokenAgeSeconds(account)
            val terminalId = CommonHelper.getRecordUuid(BaseApplication.getInstance())
            val sameAsAccount = CommonHelper.isAccountUuidUploaded(account.account)
            if (!TextUtils.isEmpty(terminalId) && !sameAsAccount) {
                TPLog.v(logTag, "auto login success but terminalId changed, need login to refrash terminalId")
                // Uses the stored token at once, stamping a new login time, then starts a refresh
                // in the background through the non-forced path.
                applyLoginAccount(account)
                return reqLoginByStoredCredentials(account)
            }
            // Token age thresholds in seconds: 30 days expired, 15 days needs a refresh
            if (tokenAge >= 2592000L) {
                TPLog.v(logTag, "auto login fail for token expired")
                return false
            }
            // From 1296001 to 2505600 seconds, the account is used at once without a new login
            // time and a background refresh is started.
            if (tokenAge in 1296001L until 2505601L) {
                TPLog.v(logTag, "auto login success but need token refresh")
                applyLoginAccount(account, false)
                return reqLoginByStoredCredentials(account)
            }
            // An age of exactly 1296000, or from 2505601 to 2591999, matches none of these
            // branches and reaches the forced path below.
            if (tokenAge < 1296000L) {
                TPLog.v(logTag, "auto login success no need token refresh")
                applyLoginAccount(account, false)
                return true
            }
            TPLog.v(logTag, "auto login sync to update token")
            // Forced: waits for the refresh or password login and returns its real result.
            return reqLoginByStoredCredentials(account, true)
        }
        TPLog.v(logTag, "auto without token or account, use sync to update token")
        return reqLoginByStoredCredentials(account, true)
    }

    suspend fun reqLogin(
        username: String,
        password: String,
        captcha: String?,
    ): Boolean {
        val ret = reqLoginBlock(
            username = username,
            password = password,
            captcha = captcha
        )
        return ret
    }

    /**
     * Turns any exception from reqLoginImpl into lastErrorCode -1 with its message, and returns
     * false.
     */
    private suspend fun reqLoginBlock(
        username: String,
        password: String,
        captcha: String? = null,
    ): Boolean {
        var result = false
        try {
            result = reqLoginImpl(username, password, captcha)
        } catch (e: Exception) {
            lastErrorCode = -1
            errorMessage = e.message.orEmpty()
            TPLog.e(logTag, errorMessage)
        }

        return result
    }

    /**
     * Secure login with the given credentials. A usable reply leads to a non-forced biz-token
     * fetch, so success ends in applyLoginAccount. It returns false when the reply holds no token.
     */
    private suspend fun reqLoginImpl(
        username: String,
        password: String,
        captcha: String?,
    ): Boolean {
        var logoutResult = false
        var currTerminalId: String? = CommonHelper.getRecordUuid(BaseApplication.getInstance())
        val cmpResult = CommonHelper.isAccountUuidUploaded(username)
        // The terminal id is sent only when one exists and has not been uploaded for this
        // username; otherwise the field is null.
        if (TextUtils.isEmpty(currTerminalId) || cmpResult) {
            currTerminalId = null
        }

        val data = SecureLoginBean(
            username,
            password,
            TPNetworkContext.clientInfo.appType,
            null,
            TPNetworkContext.clientInfo.terminalId,
            currTerminalId,
            captcha,
            null,
            TPNetworkContext.clientInfo.model,
            true
        )
        val result = TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/v1/",
            "secureLogin",
            data
        )

        // 执行登录,返回登录信息
        val loginAccount =
            parseSecureLoginResult(
                result,
                username,
                password
            )
        loginAccount?.also {
            logoutResult = reqBizTokenLogin(
                isForceLogin = false,
                accountInfo = it
            )
        }
        return logoutResult
    }

    /**
     * Uses the refresh token first, then the password, and returns false when neither exists. A
     * forced call waits and returns the real result. A non-forced call starts the request on a new
     * IO scope and returns true at once, so true only means a request was started.
     */
    suspend fun reqLoginByStoredCredentials(
        account: AccountInfoBean,
        isForceLogin: Boolean = false,
    ): Boolean = if (account.refreshToken.isNotEmpty()) {
        if (isForceLogin) {
            reqRefreshTokenInternal(account, account.refreshToken)
        } else {
            RequestExecutor.launchRequest(
                scope = CoroutineScope(Dispatchers.IO),
                request = { reqRefreshTokenInternal(account, account.refreshToken) },
                onError = FifteenDayRefreshLogger
            )
            true
        }
    } else if (account.password.isNotEmpty()) {
        if (isForceLogin) {
            reqLoginBlock(account.account, account.password)
        } else {
            reqPasswordLogin(account.account, account.password)
            true
        }
    } else {
        false
    }

    /**
     * Runs without waiting, on a new IO scope. The success handler is empty because the reqLogin
     * path applies the account itself.
     */
    private fun reqPasswordLogin(username: String, password: String) {
        RequestExecutor.launchRequest(
            scope = CoroutineScope(Dispatchers.IO),
            request = { reqLogin(username, password, null) },
            onSuccess = { },
            onError = FifteenDayRefreshFailLogger
        )
    }

    suspend fun reqRefreshTokenInternal(account: AccountInfoBean, refreshToken: String): Boolean {
        return reqRefreshTokenImpl(account, refreshToken)
    }

    /**
     * The parameter shadows the currentAccount property, so the copy comes from the caller's bean.
     * The copy keeps the refresh token it was given but takes the new expiry time. It returns true
     * as soon as a token arrives, because the return value of the biz-token step is not used.
     */
    private suspend fun reqRefreshTokenImpl(currentAccount: AccountInfoBean, refreshToken: String): Boolean {
        val refreshTokenReq = RefreshTokenBean(
            currentAccount.account,
            TPNetworkContext.clientInfo.appType,
            TPNetworkContext.clientInfo.terminalId,
            refreshToken
        )

        val reqResult = TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/v1/",
            "refreshToken",
            refreshTokenReq
        )
        // A non-zero code records the error. An empty body or a null parse returns false without
        // changing the error state.
        if (reqResult.first != 0) {
            lastErrorCode = reqResult.first
            errorMessage = TPNetworkContext.getErrorMessage(lastErrorCode)
            return false
        }
        if (TextUtils.isEmpty(reqResult.second)) {
            return false
        }
        val loginInfo = TPGson.fromJson(
            reqResult.second,
            CloudRefreshTokenResponseBean::class.java
        ) ?: return false
        val account = currentAccount.copy(
            token = loginInfo.token.orEmpty(),
            bizToken = "",
            refreshToken = refreshToken,
            refreshTokenExpireTime = loginInfo.refreshTokenExpireTime.orEmpty()
        )
        realNameAuthTime = loginInfo.realNameAuthTime ?: 0L

        if (account.token.isEmpty()) {
            return false
        }
        reqBizTokenLogin(false, account)
        return true
    }

    /**
     * Clears the error state and the union id, and tells the callback the request has started. It
     * then runs the request on the caller's scope, and failures report lastErrorCode and
     * errorMessage to the callback.
     */
    fun startWechatLogin(
        scope: CoroutineScope,
        authCode: String,
        callback: DeviceOperationCallback,
    ) {
        resetLoginState()

        unionId = null

        callback.onRequest()

        RequestExecutor.launchRequest(
            scope = scope,
            request = { WechatLoginRequestContinuation(authCode).invoke() },
            onSuccess = WechatLoginResponseHandler(callback, scope),
            onError = {
                callback.onFailure(lastErrorCode, errorMessage)
            }
        )
    }

    /**
     * Appends 16 random characters to the caller's state. The scope snsapi_userinfo asks WeChat to
     * authorise access to user information.
     */
    fun sendWechatAuth(state: String) {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = state + generateRandomState()
        wxapi.sendReq(req)
    }

    /**
     * Gives the native layer the paths of dev.db and appconfig.db, plus the root directory.
     */
    fun migrateFromVersion3() {
        val baseRootDir = BaseApplication.getInstance().filesDir.absolutePath
        startMigrationFromVersion3("$baseRootDir/dev.db", "$baseRootDir/appconfig.db", baseRootDir)
    }

    /**
     * A non-forced call starts from an empty account and a signed-out state; a forced call keeps
     * currentAccount but drops the union id. The error state is then reset and onRequest fires
     * before the main-thread coroutine starts.
     */
    fun startLogin(
        userName: String,
        pwd: String,
        verifyCode: String,
        isForceLogin: Boolean,
        callback: DeviceOperationCallback,
        entrance: LoginEventType,
        isWechatLogin: Boolean,
    ) {
        if (!isForceLogin) {
            currentAccount = AccountInfoBean()
            loggedIn = false
        } else {
            unionId = null
        }
        resetLoginState()

        callback.onRequest()

        CoroutineScope(Dispatchers.Main).launch {
            // No name (the boot screen's start) signs in the stored account; a chat-app sign-in
            // without a password signs in with the stored refresh token.
            CloudReqLoginContinuation2(userName, callback, entrance, pwd, verifyCode, isWechatLogin).invoke()
        }
    }

    private external fun startMigrationFromVersion3(devDbPath: String, appConfigDbPath: String, rootPath: String)
}
