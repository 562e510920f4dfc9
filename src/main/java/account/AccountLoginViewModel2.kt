/*
 * Drives the account login screen: it loads saved accounts, runs either a cloud login with a
 * stored account or a WeChat auth-code login, and reports results to the UI through LiveData
 * fields. initialize must run first, because it fills the account list and registers the WeChat
 * auth listener; onCleared removes that listener. Both login paths go to checkLoginState on
 * success. That call either publishes the account id with the real-name auth time or sets
 * needLogin to true. Failures reset authAccount to null, set needLogin to false, and choose an
 * error message or a toast from the error code.
 */
package account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.account.cloud.AccountManagerImpl
import com.melsaro.ipc.R.string as StringIds
import app.base.viewmodel.BaseViewModel2
import callbacks.ResponseHandler
import com.jaltatia.share.TPUmengShare
import com.jaltatia.share.listener.WechatAuthListener
import com.jaltatia.tpaccountexportmodule.bean.UserBean
import com.jaltatia.tpaccountimplmodule.CloudLoginContext
import com.jaltatia.tplibcomm.app.BaseApplication
import devicelist.callback.DeviceOperationCallback
import metrics.LoginEventType

class AccountLoginViewModel2 : BaseViewModel2() {
    companion object {
        /**
         * Stored in authAccount after a successful WeChat login, while autoType marks a successful
         * loginCloud.
         */
        val wechatType = "wechat"
        val autoType = "auto"
    }

    /**
     * Records which login path last succeeded: wechatType, autoType, or null after any failure.
     */
    var authAccount: String? = null
    /**
     * The account that loginCloud uses; when it is null, loginCloud falls back to the first saved
     * account, and onComplete sets it back to null.
     */
    var currentUser: UserBean? = null
    var accountList: List<UserBean> = ArrayList()
    var defaultAccountName: String = ""

    /**
     * Set in initialize and cleared in onCleared, so auth codes reach loginWithWechat only while
     * this view model is registered.
     */
    private val wechatAuthListener = object : WechatAuthListener {
        override fun onAuth(authCode: String?) { // null 或空的授权码直接忽略
            authCode?.takeIf {
                it.isNotEmpty()
            }?.let {
                loginWithWechat(it)
            }
        }
    }

    private val _needLogin = MutableLiveData<Boolean>()
    val needLogin: LiveData<Boolean>
        get() = _needLogin

    private val _loginSuccess = MutableLiveData<Boolean>()
    val loginSuccess: LiveData<Boolean>
        get() = _loginSuccess

    private val _accountAndTime = MutableLiveData<Pair<String, Long>>()
    val accountAndTime: LiveData<Pair<String, Long>>
        get() = _accountAndTime

    private val _credentials = MutableLiveData<Pair<String, String?>>()
    val credentials: LiveData<Pair<String, String?>>
        get() = _credentials

    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String>
        get() = _errorMessage

    /**
     * Copies the saved users into a mutable list and removes each one that EmptyAccountFilter
     * matches, meaning users with an empty password; for example, three saved users with one empty
     * password yield two.
     */
    fun fetchAccountList(): List<UserBean> {
        val accounts = AccountManagerImpl.getUserList()
        val filterEmpty = accounts.toMutableList()
        EmptyAccountFilter.also { filter ->
            filterEmpty.removeAll(filter)
        }
        return filterEmpty
    }

    fun initialize() {
        accountList = fetchAccountList()
        if (accountList.isNotEmpty()) {
            // Read from the first filtered account; it stays unchanged when no account remains.
            defaultAccountName = accountList.get(0).password
        }

        TPUmengShare.getInstance().setWechatAuthListener(wechatAuthListener)
    }

    override fun onCleared() {
        TPUmengShare.getInstance().setWechatAuthListener(null)
        super.onCleared()
    }

    fun setCloudState(state: String) {
        CloudLoginContext.sendWechatAuth(state)
    }

    fun loginCloud() {
        // This fallback reads the unfiltered user list; with no user at all, both credentials
        // passed to startLogin are empty strings.
        val user = currentUser ?: AccountManagerImpl.getUserList().firstOrNull()

        val password = user?.password ?: ""
        val userName1 = user?.userName ?: ""
        CloudLoginContext.startLogin(password, userName1, "", false,
            object : DeviceOperationCallback {
                override fun onSuccess(account: String) {
                    updateBaseUIState(dismissLoading = true);
                    authAccount = autoType
                    checkLoginState()
                }

                override fun onComplete() {
                    updateBaseUIState(showLoadingMsg = "");
                    // Clearing it here means the next loginCloud picks the first saved account
                    // again unless currentUser is set anew.
                    currentUser = null
                }

                override fun onFailure(error: Int, errMsg: String) {
                    updateBaseUIState(dismissLoading = true)
                    _needLogin.setValue(false)
                    authAccount = null

                    // Codes -23027, -23024 and -20656 share the restricted message and -20627 gets
                    // the unsupported message; any other code only shows a failure toast and
                    // leaves errorMessage unchanged.
                    when (error) {
                        -23027,
                        -23024,
                        -20656 -> {
                            _errorMessage.setValue(
                                BaseApplication.getInstance().getString(
                                    StringIds.loginRestrictedTip,
                                )
                            )
                        }

                        -20627 -> {
                            _errorMessage.setValue(
                                BaseApplication.getInstance().getString(
                                    StringIds.loginUnsupportedTip,
                                )
                            )
                        }

                        else -> {
                            updateBaseUIState(showToastMsg = BaseApplication.getInstance().getString(
                                    StringIds.loginFailedTip,
                                )
                            )
                        }
                    }
                }
            },
            LoginEventType.LOGIN_ENTRANCE, true
        )
    }

    fun checkLoginState() {
        // A real-name auth time is only checked when there is no session. For example, an empty
        // session with a time of 1200 publishes (accountId, 1200) and returns without touching
        // needLogin; a non-empty session or a time of 0 sets needLogin to true.
        if (AccountManagerImpl.getSessionId().isEmpty()) {
            if (CloudLoginContext.getRealNameAuthTime() > 0L) {
                val accountId = AccountManagerImpl.getAccountId()
                _accountAndTime.setValue(Pair(accountId, CloudLoginContext.getRealNameAuthTime()))
                return
            }
        }
        _needLogin.setValue(true)
    }


    fun saveUserName(userName: String) {
        AccountManagerImpl.deleteAccount(userName)
    }

    /**
     * On code 0 this publishes the userName and password pair through credentials; any other code
     * shows the returned error as a toast.
     */
    fun loginWithCredentials(userName: String, password: String?) {
        AccountManagerImpl.requestEmailVcForMobileAdd(
            viewModelScope,
            userName, object : ResponseHandler<String> {
                override fun onResponse(code: Int, res: String, error: String) {
                    updateBaseUIState(dismissLoading = true)
                    if (code == 0) {
                        _credentials.setValue(userName to password)
                    } else {
                        updateBaseUIState(showToastMsg = error)
                    }
                }

                // Shows loading before the request; onResponse dismisses it before checking the
                // code.
                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }
            })
    }

    fun loginWithWechat(authCode: String) {

        AccountManagerImpl.authorizeWithCode(viewModelScope, authCode,
            object : DeviceOperationCallback {
                override fun onSuccess(account: String) {
                    updateBaseUIState(dismissLoading = true)
                    authAccount = wechatType
                    checkLoginState();
                }

                override fun onComplete() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFailure(error: Int, errMsg: String) {
                    updateBaseUIState(dismissLoading = true)
                    _needLogin.setValue(false)
                    authAccount = null

                    // Even inside onFailure, error 0 with a union id counts as success. Error
                    // -20627 shows the unsupported message without setting loginSuccess, and every
                    // other code sets loginSuccess to false and shows a toast.
                    if (error == 0 && CloudLoginContext.hasUnionId()) {
                        _loginSuccess.setValue(true)
                    } else {
                        if (error == -20627) {
                            _errorMessage.setValue(
                                BaseApplication.getInstance().getString(
                                    StringIds.loginUnsupportedTip,
                                )
                            )
                        } else {
                            _loginSuccess.setValue(false)
                            updateBaseUIState(showToastMsg = BaseApplication.getInstance().getString(
                                    StringIds.loginFailedTip,
                                )
                            )
                        }
                    }
                }
            });
    }
}

/**
 * Used as the removeAll predicate in fetchAccountList: returning true drops the user from the
 * list.
 */
object EmptyAccountFilter : Function1<UserBean, Boolean> {
    override fun invoke(user: UserBean): Boolean {
        return user.password.isEmpty()
    }

}
