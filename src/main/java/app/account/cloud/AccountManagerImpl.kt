/*
 * Implements the account cloud API as one process-wide object. Most request methods hand
 * RequestExecutor three things: a suspend request or request object, a success handler that takes
 * a (code, body) pair, and an error handler that takes a Throwable. They then call onRequest on
 * the caller's ResponseHandler. The small private classes at the end turn those results into
 * onResponse(code, data, message) calls. Per-user flags live in SPUtils preferences under keys
 * built from the user name, and current-account fields come from CloudLoginContext. The terminal
 * list is paged into a shared list guarded by its monitor and a Mutex, and tagged jobs sit in
 * jobsByTag so cancelJobs can stop them.
 */
package app.account.cloud

import com.jaltatia.superapp.app.AgreementServerSetting
import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.log.TPLog
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpaccountexportmodule.bean.SecurityVeriStatusResponseBean
import com.jaltatia.tpaccountexportmodule.bean.UserBean
import com.jaltatia.tpaccountimplmodule.CloudLoginContext
import com.jaltatia.tpaccountimplmodule.bean.AccountLoginUtilityQrcodeIdBean
import com.jaltatia.tpaccountimplmodule.bean.AccountTokenInfo
import com.jaltatia.tpaccountimplmodule.bean.CheckRealNameStatusResponseBean
import com.jaltatia.tpaccountimplmodule.bean.TerminalInfo
import com.jaltatia.tpaccountimplmodule.bean.TerminalInfoListResponseBean
import com.jaltatia.tpaccountimplmodule.router.StartAccountActivityImpl
import com.jaltatia.tpaccountimplmodule.ui.AccountBindActivity
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CheckRealNameStatusReqBean
import com.jaltatia.tpnetworkutil.bean.CloudCheckRegVeriCodeBean
import com.jaltatia.tpnetworkutil.bean.CloudLogoutReqBean
import com.jaltatia.tpnetworkutil.bean.CloudMobileBean
import com.jaltatia.tpnetworkutil.bean.CloudModifyPwdReqBean
import com.jaltatia.tpnetworkutil.bean.GetTerminalInfoListReqBean
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.dialog.showByManager
import com.jaltatia.util.TPTimeUtils
import devicelist.callback.DeviceOperationCallback
import devicelist.callback.OrderUpdateCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import metrics.LoginEventType
import org.json.JSONException
import com.melsaro.ipc.R.color as ColorResources
import com.melsaro.ipc.R.string as StringIds

/**
 * Both interfaces are served by this single object, so the flags, the paging cursor, the terminal
 * list and the job map are shared by every caller in the process.
 */
object AccountManagerImpl : AccountCloudRequester, CloudAccountApi {
    /**
     * Simple class name used as the log tag, for example by CloudErrorLogger.
     */
    val TAG = AccountManagerImpl::class.java.simpleName

    /**
     * Both flags start false, and no method in this object assigns them.
     */
    internal var loggedIn = false
    internal var notifyEnabled = false

    /**
     * Paging cursor for getTerminalInfoByPage. currentIndex is the offset of the next page to
     * fetch, and totalNum is the total the server reported. logoutAllDevices resets them to 0 and
     * 20 before each full reload.
     */
    internal var currentIndex = 0
    internal var totalNum = 20
    /**
     * Every read and write of this list in this object takes the list's own monitor.
     * getTerminalList returns this same instance, so callers share it with the pager.
     */
    val terminalInfoList = arrayListOf<TerminalInfo>()

    /**
     * Maps a caller-supplied tag to the coroutine jobs launched under it; addJob creates a tag's
     * list on first use.
     */
    private val jobsByTag: MutableMap<String, MutableList<Job>> = mutableMapOf()

    /**
     * Serializes whole logoutAllDevices runs, so two reloads cannot interleave a cursor reset and
     * list clear with another run's page appends.
     */
    private val pagingLock = Mutex()

    /**
     * Reads the same per-user preference key that setRememberPassword writes, and returns false
     * when nothing was stored.
     */
    override fun isTerminalOnline(userName: String): Boolean {
        return SPUtils.getBoolean(BaseApplication.instance,
            String.format("/tplinkID%s/biometricLogin", userName), false)
    }

    /**
     * Per-account flag stored under a key built from accountId; isAutoLogin reads the same key.
     */
    override fun setAutoLogin(accountId: String, isAutoLogin: Boolean) {
        SPUtils.putBoolean(BaseApplication.instance,
            String.format("/tplinkID%s/isAccountLogin", accountId), isAutoLogin)
    }

    /**
     * Unlike the other flag getters here, this defaults to true, so an account with no stored
     * value counts as auto-login.
     */
    override fun isAutoLogin(accountId: String): Boolean {
        return SPUtils.getBoolean(BaseApplication.instance,
            String.format("/tplinkID%s/isAccountLogin", accountId), true)
    }

    override fun setDebugMode(isDebug: Boolean) {
        CloudLoginContext.restoreAccountState(isDebug)
    }

    override fun isAccountBound(): Boolean {
        return loggedIn
    }

    override fun isNotifyEnabled(): Boolean {
        return notifyEnabled
    }

    override fun isRemembered(): Boolean {
        return CloudLoginContext.isLoggedIn()
    }

    /**
     * Reads the token of whichever account CloudLoginContext currently holds; no network call is
     * made.
     */
    override fun getToken(): String {
        val accountBean = CloudLoginContext.getCurrentAccount()
        return accountBean.token
    }

    override fun getPassword(bindedByWeChat: Boolean) : String{
        val accountBean = CloudLoginContext.getCurrentAccount()
        // Both conditions must hold for the empty result. For example, (true, refreshToken "abc")
        // returns "", while (true, refreshToken "") or (false, anything) returns the stored
        // password.
        return if (bindedByWeChat && accountBean.refreshToken.isNotEmpty()) {
            ""
        } else {
            accountBean.password
        }
    }

    override fun getAccountId(): String {
        return CloudLoginContext.getCurrentAccount().account
    }

    /**
     * Returns the current account's mobile field. showBindDialogIfNeeded treats an empty value as
     * having no bound mobile.
     */
    override fun getSessionId(): String {
        return CloudLoginContext.getCurrentAccount().mobile
    }

    /**
     * Returns the current account's email field. onBindConfirm sends this value as the email for
     * the mobile-add code request.
     */
    override fun getCountryCode(): String {
        return CloudLoginContext.getCurrentAccount().email
    }

    override fun deleteAccount(userName: String) {
        CloudLoginContext.deleteAccount(userName)
    }

    /**
     * Asks the cloud whether trusted devices are on for the account; the flags are read through
     * isAccountBound and isNotifyEnabled afterwards.
     */
    override fun refreshToken(callback: ResponseHandler<String>, tag: String?) {
        RequestExecutor.executeRequest(tag,
            { terminalBindFeatureStatusRequest() },
            BindFeatureStatusCallback(callback),
            ErrorMessageCallback(callback))
        callback.onRequest()
    }

    /**
     * Checks the verification code the cloud sent to the account.
     */
    override fun modifyNickname(username: String, verifyCode: String, callback: ResponseHandler<String>) {
        RequestExecutor.executeRequest(null,
            { checkVerifyCodeRequest(username, verifyCode) },
            ResultPairCallback(callback),
            ErrorMessageCallback2(callback))
        callback.onRequest()
    }

    /**
     * Sets the new password with the verification code's token from the reset step.
     */
    fun resetPasswordWithCode(account: String, password: String, veriCode: String, callback: ResponseHandler<String>) {
        RequestExecutor.executeRequest(null,
            { cloudReqResetPassword(account, password, veriCode) },
            PairResultCallback(callback),
            ErrorMessageCallback(callback))
        callback.onRequest()
    }

    override fun getTerminalList(): ArrayList<TerminalInfo> {
        return terminalInfoList
    }

    override fun getUserList(): List<UserBean> {
        // Each sanitized stored account becomes a UserBean built from password, account and
        // refresh token, in that order; getUserListOfType does the same for one type.
        return CloudLoginContext.getAccountListSanitized().map {
            UserBean(it.password, it.account, it.refreshToken)
        }
    }

    override fun getUserListOfType(type: Int): List<UserBean> {
        return CloudLoginContext.getAccountListSanitized(type).map {
            UserBean(it.password, it.account, it.refreshToken)
        }
    }

    override fun switchAccount(userName: String) {
        CloudLoginContext.switchAccount(userName)
    }

    override fun updateSettings(cloudUserName: String, callback: ResponseHandler<String>,
        tag: String) {
        // Delegates with a null verification code, which registerAccount turns into an empty
        // string through orEmpty.
        registerAccount(cloudUserName, null, callback, tag)
    }

    fun loginWithAccount(signInActivity: CommonBaseActivity<*>, account: String, ticket: String, isOneClickLogin: Boolean) {
        // The one-click path skips both the loading text and the token exchange, and starts
        // binding straight away with no code.
        if (isOneClickLogin) {
            bindAccountFlow(signInActivity, account, null)
            return
        }
        signInActivity.showLoadingText("")
        // The ticket is exchanged for a token through the "addMobile" login way. LoginTokenHandler
        // continues into bindAccountFlow on success, or clears the loading text and shows a toast
        // on failure.
        loginWithToken(signInActivity.scope, account, ticket,
            LoginTokenHandler(signInActivity, account))
    }

    override fun authorizeWithCode(scope: CoroutineScope, authCode: String,
                          callback: DeviceOperationCallback) {
        // Hands the authorization code and scope to CloudLoginContext, which reports through the
        // DeviceOperationCallback.
        return CloudLoginContext.startWechatLogin(scope, authCode, callback)
    }

    fun loginAndFetchToken(coroutineScope: CoroutineScope, loginParam: String, queryParam: String,
                           loginWay: String, callback: (Int, AccountTokenInfo?, String) -> Unit) {
        // Runs in the caller's scope, so cancelling that scope ends the request. Success and
        // failure both end in the same three-argument callback.
        RequestExecutor.executeRequestWithScope(null, coroutineScope,
            { cloudReqGetTokenByType(loginParam, queryParam, loginWay) },
            TokenInfoResultHandler(callback),
            TokenLoginErrorCallback(callback))
    }

    override fun loginWithVeriCode(account: String, password: String, vericode: String,
                                   enableTerminalBind: Boolean, entrance: LoginEventType,
                                   needPrivilegeToken: Boolean,
                                   callback: DeviceOperationCallback){
        // Only this entry point forwards enableTerminalBind; loginWithCode and uploadAvatar always
        // pass false.
        CloudLoginContext.startLogin(account, password, vericode,
            enableTerminalBind, callback, entrance, needPrivilegeToken)
    }

    override fun loginWithPassword(username: String, password: String, callback: DeviceOperationCallback, entrance: LoginEventType, needPrivilegeToken: Boolean){
        // A password-only login is loginWithCode with an empty verification code.
        loginWithCode(username, password, "", callback, entrance, needPrivilegeToken)
    }


    override fun loginWithCode(username: String, password: String, verifyCode: String,
                      callback: DeviceOperationCallback, entrance: LoginEventType, needPrivilegeToken: Boolean){
        CloudLoginContext.startLogin(username, password, verifyCode,
            false, callback, entrance, needPrivilegeToken)
    }

    override fun loginWithToken(scope: CoroutineScope, userName: String, password: String,
                                callback: (Int, AccountTokenInfo?, String) -> Unit) {
        // Fixes the login way to "addMobile"; loginWithAccount depends on this token to go on into
        // the mobile-binding flow.
        loginAndFetchToken(scope, userName, password,
            "addMobile", callback)
    }

    override fun getCloudToken(): String {
        // Returns CloudLoginContext's device default password, not the session token that getToken
        // returns.
        return CloudLoginContext.getDeviceDefaultPwd()
    }


    override fun addLoginStatusObserver(loginStatusChangeCallback: OrderUpdateCallback) {
        // Registration goes to AccountObservable; this object never notifies the observers itself.
        AccountObservable.registerObserver(loginStatusChangeCallback)
    }

    override fun setRememberPassword(userName: String, isRemember: Boolean) {
        // Writes the key that isTerminalOnline reads back.
        SPUtils.putBoolean(BaseApplication.instance,
            String.format("/tplinkID%s/biometricLogin", userName), isRemember)
    }

    override fun isLoginByWechat(username: String): Boolean {
        return SPUtils.getBoolean(BaseApplication.instance,
            String.format("/tplinkID%s/isLoginByWechat", username), false)
    }

    override fun setLoginByWechat(username: String, isByWeChat: Boolean) {
        SPUtils.putBoolean(BaseApplication.instance,
            String.format("/tplinkID%s/isLoginByWechat", username), isByWeChat)
    }

    override fun checkVerifyCode(username: String, callback: ResponseHandler<Int>) {
        // This is the only request here with an Int result: both handlers report through a
        // ResponseHandler<Int>.
        RequestExecutor.executeRequest(null,
            { accountStatusRequest(username) },
            AccountStatusResultCallback(callback),
            ThrowableIntErrorCallback(callback))
        callback.onRequest()
    }

    override fun registerAccount(cloudUserName: String, veriCode: String?,
                                 callback: ResponseHandler<String>, tag: String) {
        // A null veriCode is sent as "". The tag lets cancelJobs withdraw the request through
        // RequestExecutor.cancelRequestsByTag.
        RequestExecutor.executeRequest(tag,
            { cloudReqEnableTerminalBind(cloudUserName, veriCode.orEmpty()) },
            PairResultHandler3(callback),
            ErrorMessageCallback(callback))
        callback.onRequest()
    }

    override fun unbindTerminal(cloudUserName: String, callback: ResponseHandler<String>,
                                tag: String) {
        RequestExecutor.executeRequest(tag,
            { cloudReqMobileVcEnable(cloudUserName) },
            PairResultCallback(callback),
            ErrorMessageCallbackAlt(callback))
        callback.onRequest()
    }

    override fun resetPassword(cloudUserName: String, callback: ResponseHandler<String>,
                               tag: String) {
        RequestExecutor.executeRequest(tag,
            { cloudReqMobileVcDisable(cloudUserName) },
            PairResultCallback2(callback),
            ThrowableResultHandler2(callback))
        callback.onRequest()
    }


    override fun resetPasswordByEmail(
        username: String,
        password: String,
        verificationCode: String,
        callback: ResponseHandler<String>
    ) {
        // Unlike most request methods here, this signals onRequest before the request is queued.
        callback.onRequest()
        RequestExecutor.executeRequest(null,
            { getEmailVcForEmailAddRequest(username,
                password,
                verificationCode) },
            ResultCodeHandler(callback),
            ErrorMessageReporter(callback))
    }

    /**
     * One tag list serves two mechanisms: requests queued in RequestExecutor with that tag, and
     * coroutine jobs stored by addJob. Ended jobs leave jobsByTag at the tag's next addJob.
     */
    override fun cancelJobs(jobName: List<String>){
        // Tagged requests are cancelled first, then the stored jobs. A tag with no entry in
        // jobsByTag is skipped by the safe call.
        RequestExecutor.cancelRequestsByTag(jobName)
        jobName.forEach {
            jobsByTag[it]?.forEach {job ->
                job.cancel()
            }
        }
    }

    /**
     *  绑定对应的码
     */

    override fun bindAccountWithTicket(scope: CoroutineScope, email: String, mobile: String,
                              verificationCode: String, appType: String?, callback: ResponseHandler<String>, deviceId: String?) {
        // Both optional strings are sent as "" when null. LoginResultCallback also receives the
        // email and mobile along with the callback.
        RequestExecutor.executeRequestWithScope(null, scope,
            { cloudReqAddMobile(email, mobile, verificationCode, appType.orEmpty(), deviceId.orEmpty()) },
            LoginResultCallback(email, mobile, callback),
            LoggingErrorCallback(callback))
        callback.onRequest()
    }

    override fun bindAccountWithToken(scope: CoroutineScope, email: String, verificationCode: String,
                        mobile: String, appType: String?, callback: ResponseHandler<String>, deviceId: String?){
        // Passes a request object rather than a lambda. Note the argument order: this method takes
        // verificationCode before mobile, while the request takes mobile before the code.
        RequestExecutor.executeRequestWithScope(null, scope,
            MobileAddVcRequest(email, mobile, verificationCode, appType.orEmpty(), deviceId.orEmpty()),
            ResetPwdVcResultCallback(callback),
            ErrorLogCallback(callback))
        callback.onRequest()
    }

    override fun bindPhone(scope: CoroutineScope, email: String, verificationCode: String,
        callback: ResponseHandler<String>, tag: String?) {
        // Here tag is sent inside the request body (as "" when null); the RequestExecutor tag
        // stays null, so cancelJobs cannot reach this call.
        RequestExecutor.executeRequestWithScope(null, scope,
            { emailVerifyCodeCheckRequest(email, verificationCode, tag.orEmpty()) },
            PairResultForwarder(callback),
            LogAndFailHandler(callback))
        callback.onRequest()
    }

    override fun changeNickname(mobile: String, email: String, verificationCode: String,
        callback: ResponseHandler<String>) {
        // Issues the add-email request; CloudLoginResultHandler keeps the email and mobile for its
        // result handling.
        RequestExecutor.executeRequest(null,
            { cloudReqAddEmail(email, mobile, verificationCode) },
            CloudLoginResultHandler(email, mobile, callback),
            ThrowableResultHandler(callback))
        callback.onRequest()
    }

    override fun verifyPhoneCode(cloudUserName: String, verifyCode: String,
                                 callback: ResponseHandler<String>, tag: String) {
        // Tagged, so cancelJobs can withdraw it; the request carries the user name and
        // verification code.
        RequestExecutor.executeRequest(tag,
            { disableTerminalBindSuspend(cloudUserName,
                verifyCode) },
            AddEmailResultHandler(callback),
            CloudLoginErrorHandler(callback))
        callback.onRequest()
    }

    override fun verifyEmailCode(username: String, callback: ResponseHandler<String>) {
        RequestExecutor.executeRequest(null,
            { resetPasswordVeriCodeCoroutine(username) },
            PairErrorReporter(callback),
            ThrowableErrorForwarder(callback))
        callback.onRequest()
    }

    override fun changePassword(username: String, password: String, newPassword: String,
                                callback: ResponseHandler<String>) {
        // Sends user name, old password and new password to the modify-password endpoint through
        // cloudModifyPasswordRequest.
        RequestExecutor.executeRequest(null,
            { cloudModifyPasswordRequest(username,
                password,
                newPassword) },
            MobileAddVcResultCallback(callback),
            ResetPwdVcErrorCallback(callback))
        callback.onRequest()
    }

    override fun changePassword(scope: CoroutineScope, qrcodeId: String, authToken: String?,
                                callback: ResponseHandler<String>) {
        // QR-code overload of changePassword. onRequest fires first, and a null authToken is sent
        // as "".
        callback.onRequest()
        RequestExecutor.executeRequestWithScope(null, scope,
            { qrcodeLoginConfirmRequest(qrcodeId, authToken.orEmpty()) },
            GenericPairCallback(callback),
            ResetErrorCallback(callback))
    }

    override fun sendVerifyCode(scope: CoroutineScope, qrcodeId: String,
        callback: ResponseHandler<String>) {
        callback.onRequest()
        // The QR code id goes to the code-sending request in the caller's scope, so the call ends
        // with that scope.
        RequestExecutor.executeRequestWithScope(null, scope,
            { sendQrcodeLoginVeriCodeCoroutine(qrcodeId) },
            PairResultCallbackThird(callback),
            ThrowableErrorCallback(callback))
    }

    override fun pollQrcodeBind(scope: CoroutineScope, qrcodeId: String,
                       callback: ResponseHandler<String>) {
        callback.onRequest()
        // Each poll is one request object built from qrcodeId; any repetition has to come from the
        // caller.
        RequestExecutor.executeRequestWithScope(null, scope,
            CheckLoginQrcodeRequest(qrcodeId),
            ErrorCodeResultCallbackAlt(callback),
            RemoveTerminalsErrorCallback(callback))
    }

    override fun pollQrcodeLogin(scope: CoroutineScope, qrcodeId: String,
                        callback: ResponseHandler<String>) {
        callback.onRequest()
        // Same shape as pollQrcodeBind, but with a different request object and different
        // handlers.
        RequestExecutor.executeRequestWithScope(null, scope,
            CancelQrcodeLoginRequest(qrcodeId),
            CheckResetPwdVcResultCallback(callback),
            RegisterErrorCallback(callback))
    }

    override fun uploadAvatar(username: String, password: String, verifyCode: String,
                              callback: ResponseHandler<String>, entrance: LoginEventType) {
        // AccountCallbackAdapter lets a ResponseHandler receive login results. This login always
        // has terminal binding off and asks for no privilege token.
        CloudLoginContext.startLogin(username, password, verifyCode, false,
            AccountCallbackAdapter(callback), entrance, false)
    }

    override fun queryAvatar(scope: CoroutineScope, callback: ResponseHandler<String>) {
        // Runs in the caller's scope and never calls onRequest itself.
        RequestExecutor.executeRequestWithScope(null, scope,
            { unbindWechatRequest() },
            PairErrorRelay(callback),
            ErrorMessageHandler(callback))
    }

    override fun queryLoginHistory(coroutineScope: CoroutineScope, context: Context, timeout: Int,
        callback: (Int) -> Unit) {
        // Launches the suspend check on Dispatchers.IO inside the caller's scope. The dialog
        // handlers in this object pass a timeout of 0.
        coroutineScope.launch(Dispatchers.IO,
            block = { securityVeriCodeCoroutine(context, timeout, callback) })
    }

    override fun queryAccountStatus(username: String, callback: ResponseHandler<String>) {
        // Requests the mobile verification code for adding an email; the result carries only the
        // code and its mapped message.
        RequestExecutor.executeRequest(null,
            { cloudMobileVerifyRequest(username) },
            VerifyResultCallback(callback),
            ModifyErrorCallback(callback))
        callback.onRequest()
    }

    override fun queryUserInfo(username: String, callback: ResponseHandler<String>) {
        RequestExecutor.executeRequest(null,
            { registerVeriCodeCoroutine(username) },
            PairResultCallbackAlt(callback),
            ErrorMessageCallbackAlt2(callback))
        callback.onRequest()
    }

    override fun requestEmailCode(username: String, password: String, veriCode: String,
                                  callback: ResponseHandler<String>) {
        // Registration uses a request object built from user name, password and code.
        RequestExecutor.executeRequest(null,
            CloudRegisterRequest(username, password, veriCode),
            TerminalVcResultCallback(callback),
            ThrowableErrorCallback2(callback))
        callback.onRequest()
    }

    override fun requestAccountExport(scope: CoroutineScope, cloudUserName: String,
                                      cloudPassword: String, enableBind: Boolean,
                                      callback: ResponseHandler<String>) {
        // The request object carries enableBind first. onPasswordConfirm calls this with its
        // isLogin flag as enableBind.
        RequestExecutor.executeRequestWithScope(null, scope,
            TerminalVcRequest(enableBind, cloudUserName, cloudPassword),
            ErrorCodeResultCallback(callback),
            DisableTerminalBindErrorCallback(callback))
        callback.onRequest()
    }

    override fun requestPhoneCode(username: String, verificationCode: String,
                                  callback: ResponseHandler<String>) {
        // Checks the mobile code for adding an email; ResultReporter and NetworkErrorReporter
        // forward the outcome.
        RequestExecutor.executeRequest(null,
            { checkMobileVcForEmailAddRequest(username, verificationCode) },
            ResultReporter(callback),
            NetworkErrorReporter(callback))
        callback.onRequest()
    }

    override fun requestEmailVcForMobileAdd(
        scope: CoroutineScope,
        email: String,
        callback: ResponseHandler<String>,
        operType: String?
    ) {
        // A null operType is sent as "". bindAccountFlow passes the login token here as operType.
        RequestExecutor.executeRequestWithScope(null, scope,
            { getEmailVcForMobileAddRequest(email, operType.orEmpty()) },
            EmailVcForMobileAddResultCallback(callback),
            CloudErrorLogger(callback))
        callback.onRequest()
    }

    override fun requestSmsCode(scope: CoroutineScope, username: String,
                                callback: ResponseHandler<String>) {
        RequestExecutor.executeRequestWithScope(null, scope,
            { getAccountInfoCoroutine(username) },
            AccountInfoCallback(callback),
            ThrowableErrorReporter(callback))
        callback.onRequest()
    }

    override fun requestLogout(callback: ResponseHandler<String>, isBindByWeChat: Boolean) {
        // isBindByWeChat reaches LoginStateCallback, which forwards it to resetLoginStateOnLogout
        // only when logout succeeds.
        RequestExecutor.executeRequest(null,
            { cloudLogoutRequest() },
            LoginStateCallback(isBindByWeChat, callback),
            VerifyErrorCallback(callback))
        callback.onRequest()
    }

    override fun requestDeviceAuth(scope: CoroutineScope, account: String?,
                                   callback: ResponseHandler<String>){
        // account may be null and is passed through as is; onRequest is never called.
        RequestExecutor.executeRequestWithScope(null, scope,
            { bindWechatCoroutine(account) },
            PairErrorCallback(callback),
            ThrowableErrorNotifier(callback))
    }

    override fun logoutAllDevices(callback: ResponseHandler<String>, tag: String){
        // Lives outside the coroutine and holds the result of the last page fetched.
        var code = 0
        callback.onRequest()
        // Launched in a new IO scope tied to no lifecycle; the only handle is the job that addJob
        // stores under tag.
        val job = CoroutineScope(Dispatchers.IO).launch {
            pagingLock.withLock {
                currentIndex = 0
                totalNum = 20
                // The clear runs under the list monitor, matching the appends in
                // getTerminalInfoByPage.
                synchronized(terminalInfoList) { terminalInfoList.clear() }
                // Worked example with a server total of 45: the fetch at offset 0 returns 20
                // (cursor 20), the fetch at 20 returns 20 (cursor 40), and the fetch at 40 returns
                // 5 (cursor 45). Since 45 < 45 is false, the loop ends. A nonzero code stops it at
                // once.
                do {
                    code = getTerminalInfoByPage(currentIndex, 20)
                } while (code == 0 && currentIndex < totalNum)
                // Any nonzero page code becomes -1 in the first argument, while the raw code
                // travels as the third string; for example code 5 gives onResponse(-1, "", "5").
                val response = if (code == 0) {
                    Pair(0, "")
                } else {
                    Pair(-1, "")
                }
                // The callback runs while pagingLock is still held, so another reload waits until
                // it returns.
                callback.onResponse(response.first, response.second, code.toString())
            }
        }
        addJob(tag, job)
    }

    override fun getTerminalInfo(uuid: String): TerminalInfo? {
        // Linear scan under the list monitor that returns the first matching terminalUUID, or null
        // when there is no match or the list is empty.
        synchronized(terminalInfoList) {
            terminalInfoList.forEach {
                if (it.terminalUUID == uuid) {
                    return it
                }
            }
        }
        return null
    }

    override fun updateEmail(terminalUUID: String, terminalName: String,
                             callback: ResponseHandler<String>,
                             tag: String) {
        // TerminalNameUpdateHandler also receives the uuid and new name along with the callback.
        RequestExecutor.executeRequest(tag,
            { updateTerminalNameRequest(terminalUUID, terminalName) },
            TerminalNameUpdateHandler(terminalUUID, terminalName, callback),
            CloudCallFailureReporter(callback))
        callback.onRequest()
    }

    override fun deleteTerminals(terminalUUIDs: ArrayList<String>,
        callback: ResponseHandler<String>, tag: String){
        // The IntRef holders, both starting at 0, let removeTerminalsSuspend update these counters
        // in place. size is taken once from the input list.
        val errorStatus = Ref.IntRef()
        val requestIndex = Ref.IntRef()
        val size = terminalUUIDs.size
        val responseCode = Pair(0, "")
        callback.onRequest()
        // New IO scope with no lifecycle owner; the job is kept under tag so cancelJobs can stop
        // it.
        val job = CoroutineScope(Dispatchers.IO).launch(
            block = { removeTerminalsSuspend(requestIndex,
                size,
                errorStatus,
                terminalUUIDs,
                callback,
                responseCode) })
        addJob(tag, job)
    }

    override fun startSocialLogin(coroutineScope: CoroutineScope, context: Context, veriCode: String,
                                  type: Int, callback: ResponseHandler<String>,
                                  tag: String) {
        // Launched on Dispatchers.IO in the caller's scope, and onRequest is signalled after the
        // launch.
        coroutineScope.launch(Dispatchers.IO,
            block = { checkSecurityVeriCodeSuspend(context, type, veriCode, callback) })
        callback.onRequest()
    }

    override fun getAgreementUrl(): String {
        // The base URL and the page path are joined as is.
        return AgreementServerSetting.baseUrl() + "/agreement.html"
    }

    override fun loginWithCallback(scope: CoroutineScope, userName: String,
                       callback: (Int, Boolean, String) -> Unit){
        // The answer comes back as (code, allowed, message) through RealNameStatusParser, or
        // BoolErrorCallback on a throwable.
        RequestExecutor.executeRequestWithScope(null, scope,
            { cloudCheckRealNameStatusRequest(userName) },
            RealNameStatusParser(callback),
            BoolErrorCallback(callback))
    }

    override fun submitFeedback(username: String, verifyCode: String,
                                callback: ResponseHandler<String>) {
        // Checks the reset-password code through a request object built from user name and code.
        RequestExecutor.executeRequest(null,
            ResetPwdVcCheckRequest(username, verifyCode),
            CloudRequestResultCallback(callback),
            RequestErrorCallback(callback))
        callback.onRequest()
    }

    override fun queryBindings(scope: CoroutineScope, callback: ResponseHandler<String>){
        // Runs in the caller's scope and never calls onRequest.
        RequestExecutor.executeRequestWithScope(null, scope,
            { getWechatUserInfoRequest() },
            WechatUserInfoResultHandler(callback),
            CloudCallFailureHandler(callback))
    }

    fun addJob(tag: String, job: Job) {
        // Creates and stores an empty list the first time a tag is seen.
        val jobs = jobsByTag[tag] ?: mutableListOf<Job>().also {
            jobsByTag[tag] = it
        }
        // Only this tag's completed jobs are pruned, and only when a new job arrives under it.
        jobs.removeAll { it.isCompleted }
        jobs.add(job)
    }

    /**
     * Fetches one page and appends it to terminalInfoList. Returns 0 on success, the server's code
     * when that code is nonzero, and -1 when the body or its list is missing or parsing throws
     * JSONException.
     */
    internal suspend fun getTerminalInfoByPage(index: Int, pageSize: Int): Int {
        // Stays -1 so that a null parse result or missing list falls through to the final return.
        var code = -1
        try {
            val requestData = GetTerminalInfoListReqBean(index, pageSize)
            val response = TPNetworkContext.submitCloudReqWithSubUrl(
                "/biz/v1/",
                "getTerminalInfoListByPage", requestData)
            if (response.first == 0) {
                val result = TPGson.fromJson(response.second,
                    TerminalInfoListResponseBean::class.java)
                if (result != null && result.terminalInfoList != null) {
                    synchronized(terminalInfoList) {
                    result.terminalInfoList.forEach {
                        val terminal = TerminalInfo(
                            it.terminalUUID,
                            it.terminalName,
                            it.appType,
                            it.model,
                            it.bindTimestamp,
                            it.lastLoginTimestamp,
                            it.lastLoginIp,
                        )
                        // The terminal whose UUID matches this client's terminal id is inserted at
                        // index 0, so it heads the list whatever page it arrives on.
                        if (terminal.terminalUUID == TPNetworkContext.getClientInfo().terminalId) {
                            terminalInfoList.add(0, terminal)
                        } else {
                            terminalInfoList.add(terminal)
                        }
                    }
                    // When the server omits the total, the accumulated size is used instead. After
                    // a first page of 20 both totalNum and currentIndex are 20, so the loop in
                    // logoutAllDevices stops.
                    totalNum = result.totalNum ?: terminalInfoList.size
                    }
                    // The next offset is the server's reported start plus this page's length: a
                    // reported start of 20 with 20 items gives 40, and a missing start with 20
                    // items gives 20.
                    currentIndex = result.currentIndex ?: 0
                    currentIndex += result.terminalInfoList.size
                    return 0
                }
            } else {
                return response.first
            }
        } catch (e: JSONException) {
            return code
        }
        return code
    }

    override fun checkSecurityStatus(coroutineScope: CoroutineScope, context: Context,
                        callback: (Int, SecurityVeriStatusResponseBean) -> Unit) {
        // Runs the status request on Dispatchers.IO inside the caller's scope, and the callback
        // receives the code and the parsed bean.
        coroutineScope.launch(Dispatchers.IO,
            block = { securityVeriStatusRequest(context, callback) })
    }

    override fun showConfirmDialog(activity: AppCompatActivity, tag: String,
                                  onConfirmClick: () -> Unit) {
        // Button 2 confirms and 1 cancels. onConfirmClicked runs the action only for 2, and the
        // dialog is dismissed either way.
        TipsDialog.newInstance(activity.getString(StringIds.confirmTips),
            "",
            true,
            false).addButton(2,
            activity.getString(StringIds.confirm),
            ColorResources.confirmButtonColor).addButton(1,
            activity.getString(StringIds.cancel),
            ColorResources.neutralButtonColor).setOnClickListener { v: Int, dialog: TipsDialog ->
            onConfirmClicked(onConfirmClick, v, dialog)
        }.show(
            activity.supportFragmentManager, tag)
    }

    override fun showLogoutFragmentDialog(coroutineScope: CoroutineScope,
                                         fragment: CommonBaseFragment<*>, tag: String) {
        // The fragment variant shows through childFragmentManager and hands clicks to
        // onQrcodeBindConfirm.
        TipsDialog.newInstance(fragment.getString(StringIds.terminalVerifyTips),
            "",
            true,
            false).addButton(2,
            fragment.getString(StringIds.goVerify),
            ColorResources.confirmButtonColor).addButton(1,
            fragment.getString(StringIds.cancel),
            ColorResources.neutralButtonColor).setOnClickListener { v: Int, dialog: TipsDialog ->
            onQrcodeBindConfirm(fragment, coroutineScope, v, dialog)
        }.show(
            fragment.childFragmentManager, tag)
    }

    private fun onQrcodeBindConfirm(fragment: CommonBaseFragment<*>,
                                    coroutineScope: CoroutineScope, v: Int, dialog: TipsDialog) {
        // Only the confirm button starts the check. The loading indicator stays until the
        // queryLoginHistory callback dismisses it.
        if (v == 2) {
            fragment.showLoading("")
            queryLoginHistory(coroutineScope, fragment.requireContext(), 0) {
                fragment.dismissLoading()
                if (it == 0) {
                    // A zero result opens terminal bind verification for a result with request
                    // code 3, passing the current account id, password and mobile.
                    StartAccountActivityImpl.instance.startTerminalBindVerifyForResult(fragment,
                        3,
                        getAccountId(),
                        getPassword(),
                        getSessionId())
                } else {
                    fragment.showToast(TPNetworkContext.getErrorMessage(it))
                }
            }
        }
        // Dismissed whatever the choice, right after the check is launched.
        dialog.dismiss()
    }

    override fun showUnbindAccountDialog(activity: AppCompatActivity, tag: String) {
        // On confirm, onLogoutConfirm opens the account home; cancel only dismisses.
        TipsDialog.newInstance(activity.getString(StringIds.loginTips),
            "",
            true,
            false).addButton(2,
            activity.getString(StringIds.goLogin),
            ColorResources.confirmButtonColor).addButton(1,
            activity.getString(StringIds.cancel),
            ColorResources.neutralButtonColor).setOnClickListener { v: Int, dialog: TipsDialog ->
            onLogoutConfirm(activity, v, dialog)
        }.show(
            activity.supportFragmentManager, tag)
    }

    override fun showUnbindDialog(scope: CoroutineScope,
                                 activity: CommonBaseActivity<*>, tag: String) {
        // On confirm, onBindConfirm requests an email code for adding a mobile and then opens
        // AccountBindActivity.
        TipsDialog.newInstance(activity.getString(StringIds.bindMobileTips),
            "",
            true,
            false).addButton(2,
            activity.getString(StringIds.bindNow),
            ColorResources.confirmButtonColor).addButton(1,
            activity.getString(StringIds.cancel),
            ColorResources.neutralButtonColor).setOnClickListener { v: Int, dialog: TipsDialog ->
            onBindConfirm(scope, activity, v, dialog)
        }.show(
            activity.supportFragmentManager, tag)
    }

    fun showBindDialogIfNeeded(activity: CommonBaseActivity<*>?, tplinkId: String, pwd: String,
                               confirmClickListener: (() -> Unit)?, tag: String) {
        // Only accounts without a bound mobile and with a pending bind deadline get the dialog
        if (getSessionId().isEmpty() && CloudLoginContext.getRealNameAuthTime() > 0L) {
            // The same auth time is read again as the limit date shown in the dialog, with
            // enableLimit true. With the dialog shown, the caller's listener runs only when the
            // user picks the later button.
            showBindDialog(activity, tplinkId, pwd, CloudLoginContext.getRealNameAuthTime(), true,
                confirmClickListener, tag)
            return
        }
        // Without the dialog, the continuation runs at once; a null listener means nothing
        // happens.
        confirmClickListener?.invoke()
    }

    fun showBindDialog(activity: CommonBaseActivity<*>?, tplinkId: String,
                               pwd: String, limitTime: Long?, enableLimit: Boolean,
                               confirmClickListener: (() -> Unit)?, tag: String) {
        // A null activity returns silently, and the listener is not invoked.
        if (activity == null) {
            return
        }
        // BindDialogAction is the confirm action, and the caller's listener becomes the cancel
        // action through OptionalCallbackInvoker.
        showBindLimitDialog(activity,
            activity.supportFragmentManager,
            limitTime,
            BindDialogAction(activity, tplinkId, pwd, enableLimit),
            OptionalCallbackInvoker(confirmClickListener),
            tag)
    }

    fun showBindTips(activity: CommonBaseActivity<*>?, tplinkId: String, pwd: String,
                     confirmClickListener: (() -> Unit)?, isLogin: Boolean) {
        if (activity == null) {
            return
        }
        // isLogin picks the message and later reaches onPasswordConfirm as enableBind, which
        // selects the verification request type.
        val message = activity.getString(
            if (isLogin) {
                StringIds.terminalBindLoginTips
            } else {
                StringIds.terminalBindTips
            }
        )
        // Buttons: 1 is "not now" and 2 is go-verify, with no color arguments. The dialog is shown
        // without a tag.
        val loginClickHandler = TipsDialog.newInstance(message, null, false,
            false).addButton(1,
            activity.getString(StringIds.notNow)).addButton(2,
            activity.getString(StringIds.goVerify)).setOnClickListener { v: Int, dialog: TipsDialog ->
            onPasswordConfirm(activity,
                tplinkId,
                pwd,
                isLogin,
                confirmClickListener,
                v,
                dialog)
        }
        loginClickHandler.show(activity.supportFragmentManager)
    }

    override fun showLogoutDialog(coroutineScope: CoroutineScope,
                                 activity: CommonBaseActivity<*>, tag: String) {
        TipsDialog.newInstance(activity.getString(StringIds.terminalVerifyTips),
            "",
            true,
            false).addButton(2,
            activity.getString(StringIds.goVerify),
            ColorResources.confirmButtonColor).addButton(1,
            activity.getString(StringIds.cancel),
            ColorResources.neutralButtonColor).setOnClickListener { v: Int, dialog: TipsDialog ->
            onActivityLogoutConfirm(activity, coroutineScope, v, dialog)
        }.show(
            activity.supportFragmentManager, tag)
    }

    override fun showBindLimitDialog(activity: Activity?, manager: FragmentManager,
                            limitTime: Long?, confirmClickListener: () -> Unit,
                            cancelClickListener: (() -> Unit)?, tag: String) {
        if (activity == null) {
            return
        }
        // Defaults apply when no limit time is given; a non-null limitTime switches both labels to
        // the later and limit-confirm strings.
        var cancelStringId = StringIds.cancel
        var confirmStringId = StringIds.bindNow
        val message =
            if (limitTime != null) {
                cancelStringId = StringIds.bindLater
                confirmStringId = StringIds.bindLimitConfirm
                val simpleTimeFormat =
                    TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyy" + "年" + "MM" + "月" + "dd" + "日")
                // limitTime is formatted as a millisecond timestamp into a year-month-day string
                // that fills the message template.
                val time = simpleTimeFormat.format(limitTime)
                activity.getString(StringIds.terminalBindLimitTips, time) ?: activity.getString(StringIds.terminalBindFirstTips)
            } else {
                activity.getString(StringIds.terminalBindFirstTips)
            }
        val bindClickDialog = TipsDialog.newInstance(message, null, false,
            false).addButton(1, activity.getString(cancelStringId))
            .addButton(2, activity.getString(confirmStringId))
            .setOnClickListener { v: Int, dialog: TipsDialog ->
            onDialogChoice(confirmClickListener, cancelClickListener, v, dialog)
        }
        // Shown through the given manager and tag instead of the activity's own manager.
        bindClickDialog.showByManager(activity, manager, tag, false)
    }

    private fun onBindConfirm(coroutineScope: CoroutineScope, activity: CommonBaseActivity<*>,
                      v: Int, dialog: TipsDialog) {
        if (v == 2) {
            val countryCode = getCountryCode()
            // The anonymous handler's onRequest shows the loading text, which
            // requestEmailVcForMobileAdd triggers right after queuing the request.
            requestEmailVcForMobileAdd(coroutineScope, countryCode, object : ResponseHandler<String> {
                override fun onRequest() {
                    activity.showLoadingText("")
                }

                override fun onResponse(errorCode: Int, res: String, error: String) {
                    activity.dismissLoading()
                    if (errorCode == 0) {
                        // On success the bind screen opens with the same email value and mode 1;
                        // failures show the error as a toast.
                        AccountBindActivity.start(activity, countryCode, 1)
                    } else {
                        activity.showToast2(error)
                    }
                }
            })
        }
        dialog.dismiss()
    }

    private fun onActivityLogoutConfirm(activity: CommonBaseActivity<*>,
                                coroutineScope: CoroutineScope, v: Int, dialog: TipsDialog) {
        // Activity twin of onQrcodeBindConfirm. It opens startTerminalBindActivity instead of the
        // for-result verification screen.
        if (v == 2) {
            activity.showLoadingText("")
            queryLoginHistory(coroutineScope, activity, 0) {
                activity.dismissLoading()
                if (it == 0) {
                    StartAccountActivityImpl.instance.startTerminalBindActivity(activity,
                        3,
                        getAccountId(),
                        getPassword(),
                        getSessionId())
                } else {
                    activity.showToast2(TPNetworkContext.getErrorMessage(it))
                }
            }
        }
        dialog.dismiss()
    }

    private fun onLogoutConfirm(activity: AppCompatActivity, v: Int, dialog: TipsDialog) {
        // Only button 2 opens the account home; the dialog is always dismissed.
        if (v == 2) {
            StartAccountActivityImpl.instance.startAccountHome(activity)
        }
        dialog.dismiss()
    }

    private fun onConfirmClicked(confirmClickListener: () -> Unit, v: Int, dialogFragment: TipsDialog) {
        if (v == 2) {
            confirmClickListener()
        }
        dialogFragment.dismiss()
    }

    private fun onDialogChoice(confirmClickListener: () -> Unit, cancelClickListener: (() -> Unit)?,
                       v: Int, dialog: TipsDialog) {
        // The dialog is dismissed before either listener runs; ids other than 1 and 2 only
        // dismiss.
        dialog.dismiss()
        when (v) {
            2 -> {
                confirmClickListener()
            }
            1 -> {
                cancelClickListener?.invoke ()
            }
            else -> {
            }
        }
    }

    private fun onPasswordConfirm(activity: CommonBaseActivity<*>, tplinkId: String,
                          pwd: String, enableBind: Boolean,
                          confirmClickListener: (() -> Unit)?,
                          v: Int, dialog: TipsDialog) {
        // Dismisses first. Button 2 starts the export request, and any other id, including 1, runs
        // the caller's listener.
        dialog.dismiss()
        if (v == 2) {
            requestAccountExport(activity.scope, tplinkId, pwd, enableBind,
                object : ResponseHandler<String> {
                    override fun onRequest() {
                        activity.showLoadingText("")
                    }

                    override fun onResponse(errorCode: Int, res: String, error: String) {
                        activity.dismissLoading()
                        if (errorCode == 0) {
                            // The request type follows the flag: enableBind true gives 5 and false
                            // gives 2. The password and current mobile are passed on with an empty
                            // extra string and false.
                            val requestType = if (enableBind) 5 else 2
                            StartAccountActivityImpl.instance.openTerminalBindVerifyActivity(activity,
                                requestType,
                                tplinkId,
                                pwd,
                                getSessionId(),
                                "",
                                false)
                        } else {
                            activity.showToast2(error)
                        }
                    }
                })
        } else {
            confirmClickListener?.invoke()
        }
    }

    private fun bindAccountFlow(signInActivity: CommonBaseActivity<*>, account: String, veriCode: String?) {
        // The same value serves twice: it becomes the callback's code (as "" when null) and the
        // request's operType.
        requestEmailVcForMobileAdd(signInActivity.scope, account,
            AccountLoginCallback(signInActivity, account, veriCode.orEmpty()), veriCode)
    }


    /**
     * The request helpers all follow one pattern: build the bean, post it to the "/biz/v1/"
     * sub-url with a method name, and return the (code, body) pair unchanged.
     */
    private suspend fun cloudCheckRealNameStatusRequest(account: String): Pair<Int, String> {
        val req = CheckRealNameStatusReqBean(account)
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/v1/",
            "checkRealNameStatus",
            req
        )
    }

    /**
     * Drops the body and reports the code with its mapped message. ResultPairCallback,
     * GenericPairCallback and VerifyResultCallback do the same.
     */
    private class PairResultCallback2(
        private val handler: ResponseHandler<String>
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(result: Pair<Int, String>) {
            handler.onResponse(result.first, "", TPNetworkContext.getErrorMessage(result.first))
        }
    }

    /**
     * Maps onComplete to onRequest, success to code 0 with empty strings, and failure to its code
     * and message.
     */
    private class AccountCallbackAdapter(
        private val handler: ResponseHandler<String>
    ) : DeviceOperationCallback {
        override fun onSuccess(account: String) {
            handler.onResponse(0, "", "")
        }

        override fun onComplete() {
            handler.onRequest()
        }

        override fun onFailure(errCode: Int, errMsg: String) {
            handler.onResponse(errCode, "", errMsg)
        }
    }

    /**
     * allowed starts true and changes only when the code is 0 and the body parses with a non-null
     * isAllowed. For example, (0, isAllowed false) reports false, while (-3, any body) reports
     * true with the message for -3.
     */
    private class RealNameStatusParser(
        private val callback: (Int, Boolean, String) -> Unit
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(result: Pair<Int, String>) {
            var isRealNameRegistered: Boolean = true
            if (result.first == 0) {
                isRealNameRegistered = TPGson.fromJson<CheckRealNameStatusResponseBean>(result.second, CheckRealNameStatusResponseBean::class.java)
                    ?.isAllowed
                    ?: isRealNameRegistered
            }
            callback.invoke(
                result.first,
                isRealNameRegistered,
                TPNetworkContext.getErrorMessage(result.first)
            )
        }
    }

    /**
     * Logs the throwable and reports -1 with the message mapped from -1, not the throwable's own
     * text.
     */
    private class CloudErrorLogger(
        private val handler: ResponseHandler<String>
    ) : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            TPLog.e(
                TAG,
                throwable.toString()
            )
            handler.onResponse(-1, "", TPNetworkContext.getErrorMessage(-1))
        }
    }

    private suspend fun cloudLogoutRequest(): Pair<Int, String> {
        // The logout request names the account that CloudLoginContext currently holds.
        val req = CloudLogoutReqBean(
            CloudLoginContext.getCurrentAccount().account
        )
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/v1/",
            "logout",
            req
        )
    }

    /**
     * Continues loginWithAccount. On success the token is passed as the code into bindAccountFlow,
     * and the loading text is left showing.
     */
    private class LoginTokenHandler(
        private val activity: CommonBaseActivity<*>,
        private val account: String
    ) : (Int, AccountTokenInfo?, String) -> Unit {

        fun onLoginResult(errCode: Int, tokenInfo: AccountTokenInfo?, errMsg: String) {
            if (errCode == 0) {
                bindAccountFlow(
                    activity,
                    account,
                    tokenInfo?.token
                )
            } else {
                activity.dismissLoading()
                activity.showToast2(errMsg)
            }
        }

        override fun invoke(errCode: Int, tokenInfo: AccountTokenInfo?, errMsg: String) {
            onLoginResult(errCode, tokenInfo, errMsg)
        }
    }

    private class BoolErrorCallback(
        private val callback: (Int, Boolean, String) -> Unit
    ) : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            // A failure still reports allowed as true, matching the parser's default; the message
            // is the throwable's message as text.
            callback.invoke(-1, true, throwable.message.toString())
        }
    }

    private suspend fun cloudMobileVerifyRequest(account: String): Pair<Int, String> {
        val req = CloudMobileBean(account)
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/v1/",
            "getMobileVC4EmailAdd",
            req
        )
    }

    /**
     * This loggedIn is the constructor's bind flag, not the object-level loggedIn field.
     */
    private class LoginStateCallback(
        private val loggedIn: Boolean,
        private val handler: ResponseHandler<String>
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(result: Pair<Int, String>) {
            if (result.first == 0) {
                CloudLoginContext.resetLoginStateOnLogout(loggedIn)
            }
            // The statistics user name is cleared even when logout fails, and only success resets
            // the login state.
            DataRecordUtils.instance.updateUserName("")
            handler.onResponse(result.first, "", TPNetworkContext.getErrorMessage(result.first))
        }
    }

    private suspend fun qrcodeLoginConfirmRequest(qrcodeId: String, qrcode: String): Pair<Int, String> {
        // The QR code id and the auth token (as "" when null) form the confirm request.
        val req = AccountLoginUtilityQrcodeIdBean(qrcodeId, qrcode)
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/v1/",
            "confirmQrcodeLogin",
            req
        )
    }

    private suspend fun checkVerifyCodeRequest(account: String, verifyCode: String): Pair<Int, String> {
        // Serves modifyNickname; the pair comes back untouched for ResultPairCallback.
        val request = CloudCheckRegVeriCodeBean(account, verifyCode)
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/v1/",
            "checkResetPasswordVeriCode",
            request
        )
    }

    private class VerifyResultCallback(
        private val handler: ResponseHandler<String>
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(result: Pair<Int, String>) {
            handler.onResponse(result.first, "", TPNetworkContext.getErrorMessage(result.first))
        }
    }

    private class VerifyErrorCallback(
        private val handler: ResponseHandler<String>
    ) : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            // A throwable without a message yields the text "null", since toString is applied to a
            // nullable value. ModifyErrorCallback, ResetErrorCallback and ErrorMessageCallback2
            // behave the same way.
            handler.onResponse(-1, "", throwable.message.toString())
        }
    }

    private class GenericPairCallback(
        private val handler: ResponseHandler<String>
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(result: Pair<Int, String>) {
            handler.onResponse(result.first, "", TPNetworkContext.getErrorMessage(result.first))
        }
    }

    private class ResultPairCallback(
        private val handler: ResponseHandler<String>
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(result: Pair<Int, String>) {
            handler.onResponse(result.first, "", TPNetworkContext.getErrorMessage(result.first))
        }
    }

    private class ModifyErrorCallback(
        private val handler: ResponseHandler<String>
    ) : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            handler.onResponse(-1, "", throwable.message.toString())
        }
    }

    private suspend fun cloudModifyPasswordRequest(account: String, oldPassword: String, newPassword: String): Pair<Int, String> {
        // Old and new passwords go in the same bean; the handlers see only the returned code.
        val req = CloudModifyPwdReqBean(account, oldPassword, newPassword)
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/v1/",
            "modifyCloudPassword",
            req
        )
    }

    private class ResetErrorCallback(
        private val handler: ResponseHandler<String>
    ) : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            handler.onResponse(-1, "", throwable.message.toString())
        }
    }

    private class ErrorMessageCallback2(
        private val handler: ResponseHandler<String>
    ) : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            handler.onResponse(-1, "", throwable.message.toString())
        }
    }
}
