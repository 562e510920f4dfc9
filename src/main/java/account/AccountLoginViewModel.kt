/*
 * Runs account login and switching through AccountManagerImpl and reports outcomes through
 * LiveData. login logs out a remembered session before calling loginAccount with needSwitch set;
 * otherwise it calls loginAccount directly. loginAccount posts to loginResult, or to
 * cloudLoginTime when real-name auth time is pending. On failure in switch mode, it first runs
 * loginCloudAccount and then picks switchResult or an error message by the original error code.
 * filterAccounts rebuilds filteredAccounts from the manager's user list, and deleteAccounts
 * removes every entry held in accountList.
 */
package account

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import callbacks.ResponseHandler
import app.account.cloud.AccountManagerImpl
import com.melsaro.ipc.R.string as StringIds
import com.jaltatia.tpaccountexportmodule.bean.UserBean
import com.jaltatia.tpaccountimplmodule.CloudLoginContext
import com.jaltatia.tplibcomm.app.BaseApplication
import devicelist.callback.DeviceOperationCallback
import metrics.LoginEventType
import app.base.viewmodel.BaseViewModel

class AccountLoginViewModel : BaseViewModel() {
    companion object {
        //cloud errcode
        private const val CLOUD_ERROR_SESSION_INVALID = -23024
        private const val CLOUD_ERROR_NO_REALNAME_AUTH = -23027

        private const val ERROR_APP_SERVER_TOKEN_EXPIRED = -20600
        private const val ERROR_APP_SERVER_TOKEN_INVALID = -20601
        private const val ERROR_APP_SERVER_OTHER_PRINCIPAL = -20627
        private const val ERROR_APP_SERVER_CANNOT_SIGN = -20611
        private const val ERROR_APP_SERVER_REFRESH_INVALID = -20615
        private const val ERROR_APP_SERVER_REFRESH_EXPIRED = -20656


        /**
         * Returns true for exactly eight codes: the six app-server token and sign codes and the
         * two cloud codes. A failure with any of these goes to switchResult instead of only
         * showing an error message.
         */
        private fun isRetryErrorCode(cloudErrorCode: Int): Boolean {
            return when (cloudErrorCode) {
                ERROR_APP_SERVER_TOKEN_EXPIRED,
                ERROR_APP_SERVER_TOKEN_INVALID,
                ERROR_APP_SERVER_OTHER_PRINCIPAL,
                ERROR_APP_SERVER_CANNOT_SIGN,
                ERROR_APP_SERVER_REFRESH_INVALID,
                ERROR_APP_SERVER_REFRESH_EXPIRED,
                CLOUD_ERROR_SESSION_INVALID,
                CLOUD_ERROR_NO_REALNAME_AUTH -> true
                else -> false
            }
        }
    }

    private val loginResult = MutableLiveData<Boolean>() //执行结果
    /**
     * The Int is the caller's requestCode, so observers can tell which request a result belongs
     * to.
     */
    private val switchResult = MutableLiveData<Pair<Int, String?>>() //登录结果状态 code & err
    /**
     * This pairs the requestCode with CloudLoginContext's real-name auth time.
     */
    private val cloudLoginTime = MutableLiveData<Pair<Int, Long>>()
    private val accountNameData = MutableLiveData<String>()

    val loginResultLiveData: LiveData<Boolean> get() = loginResult
    val switchResultLiveData: LiveData<Pair<Int, String?>> get() = switchResult
    val cloudLoginTimeLiveData: LiveData<Pair<Int, Long>> get() = cloudLoginTime
    val accountNameLiveData: LiveData<String> get() = accountNameData

    @SuppressLint("NewApi")
    fun deleteAccounts(){
        // Each account is deleted by its password field, matching what the list rows show.
        accountList.forEach { item -> AccountManagerImpl.deleteAccount(item.password) }
    }

    fun isLoggedIn() = AccountManagerImpl.isRemembered()
    val filteredAccounts = ArrayList<UserBean>()
    val accountList = ArrayList<UserBean>()

    fun login(userName: String, password: String, isCloudAccount: Boolean, requestCode: Int) {
        // A non-cloud account never reaches the manager; only the loginUnavailable message is
        // shown.
        if (isCloudAccount) {
            if (isLoggedIn()) {
                // An existing session must log out first, and only a logout with retCode 0
                // continues to loginAccount with needSwitch true.
                AccountManagerImpl.requestLogout(object :
                    ResponseHandler<String> {
                    override fun onRequest() {
                        updateBaseUIState(
                            BaseApplication.instance.getString(StringIds.loginLoading),
                            false,
                            null
                        )
                    }

                    override fun onResponse(
                        retCode: Int,
                        retValue: String,
                        message: String
                    ) {
                        if (retCode == 0) {
                            loginAccount(userName, password, requestCode, true)
                        } else {
                            updateBaseUIState(
                                null,
                                true,
                                message
                            )
                        }
                    }
                }, true)
            } else {
                updateBaseUIState(
                    BaseApplication.instance.getString(StringIds.loginLoading),
                    false,
                    null
                )
                // There is no prior session to fall back to, so needSwitch is false.
                loginAccount(userName, password, requestCode,false)
            }
        } else {
            updateBaseUIState(
                null,
                false,
                BaseApplication.instance.getString(StringIds.loginUnavailable)
            )
        }
    }

    fun loginCloudAccount(
        onLoginFinish: (cloudErrorCode: Int, account: String) -> Unit
    ) {
        // A success reports code 0 with the result string; a failure reports the error with an
        // empty account. onComplete does nothing.
        AccountManagerImpl.loginWithCode(
            "",
            "",
            "",
            object : DeviceOperationCallback {
                override fun onSuccess(result: String) {
                    onLoginFinish.invoke(0, result)
                }

                override fun onComplete() {
                }

                override fun onFailure(error: Int, msg: String) {
                    onLoginFinish.invoke(error, "")
                }

            },
            LoginEventType.SWITCH_FAIL,
            false
        )
    }

    fun loadAccountName(userName: String) {
        AccountManagerImpl.requestEmailVcForMobileAdd(viewModelScope, userName, object : ResponseHandler<String> {
            override fun onRequest() {
                updateBaseUIState("", false, null)
            }

            // The loading state is cleared first, then a failure sets the error message in a
            // second call.
            override fun onResponse(errorCode: Int, retValue: String, message: String) {
                updateBaseUIState(null, true, null)
                if (errorCode == 0) {
                    // It posts the userName passed in, not retValue.
                    accountNameData.postValue(userName)
                } else {
                    updateBaseUIState(null, false, message)
                }
            }
        })
    }

    private fun loginAccount(userName: String, password: String, requestCode: Int, needSwitch: Boolean) {
        AccountManagerImpl.loginWithVeriCode(
            userName,
            password,
            "",
            true,
            LoginEventType.SWITCH,
            true,
            object : DeviceOperationCallback {
                override fun onSuccess(result: String) {
                    updateBaseUIState(null, true, null)
                    val sessionId = AccountManagerImpl.getSessionId()
                    // If the call succeeds but there is no session id and a positive auth time is
                    // pending, it is reported through cloudLoginTime instead of loginResult. For
                    // example, requestCode 7 with an auth time of 300 posts Pair(7, 300).
                    if (sessionId.isEmpty() && CloudLoginContext.getRealNameAuthTime() > 0) {
                        cloudLoginTime.postValue(
                            Pair(
                                requestCode,
                                CloudLoginContext.getRealNameAuthTime()
                            )
                        )
                    } else {
                        loginResult.postValue(true)
                    }
                }

                override fun onComplete() {
                }

                override fun onFailure(errCode: Int, msg: String) {
                    if(needSwitch){
                        // The outcome is decided by the failed login's errCode; switchErrorCode
                        // only chooses the message. For example, errCode -20600 with a switch
                        // result of 0 posts Pair(requestCode, null), and a nonzero switch result
                        // posts the loginFailed text.
                        loginCloudAccount { switchErrorCode, _ ->
                            updateBaseUIState(null, true, null)
                            if (isRetryErrorCode(errCode)) {
                                switchResult.postValue(
                                    Pair(
                                        requestCode,
                                        if (switchErrorCode != 0) {
                                            BaseApplication.instance.getString(StringIds.loginFailed)
                                        } else {
                                            null
                                        }
                                    )
                                )
                            } else {
                                updateBaseUIState(null, false, msg)
                                // loginResult gets false only when the fallback cloud login also
                                // failed.
                                if (switchErrorCode != 0) {
                                    loginResult.postValue(false)
                                }
                            }
                        }
                    }else{
                        updateBaseUIState(null, true, null)
                        if (isRetryErrorCode(errCode)) {
                            // Without a switch there is no fallback attempt, so a retry code posts
                            // a null message.
                            switchResult.postValue(Pair(requestCode, null))
                        } else {
                            updateBaseUIState(null, false, BaseApplication.instance.getString(StringIds.loginFailed))
                        }
                    }
                }
            })
    }

    /**
     * 过滤账号
     */
    fun filterAccounts(curUserName : String) {
        // Both lists are cleared, but only filteredAccounts is refilled, so accountList stays
        // empty after this call.
        accountList.clear()
        filteredAccounts.clear()
        val prevUsers = AccountManagerImpl.getUserListOfType(-1)

        val validUsers = prevUsers.filter {
            // A user is kept only if the password is non-empty. Users with both userName and
            // refreshToken empty are dropped, unless they are the current account.
            it.password.isNotEmpty() && !(it.userName.isEmpty() && it.refreshToken.isEmpty() && it.password != curUserName)
        }

        val sortedList = if (curUserName.isNotEmpty()) {
            // Descending on a Boolean puts the match first, and sortedWith is stable. For example,
            // [a, b, c] with curUserName "b" becomes [b, a, c].
            validUsers.sortedWith(compareByDescending<UserBean> { it.password == curUserName })
        } else {
            validUsers
        }
        filteredAccounts.addAll(sortedList)
    }
}
