/*
 * Holds an accountName, which must be set before any action runs. It runs three account actions
 * through AccountManagerImpl, each with a ResponseHandler that toggles the base UI state. Each
 * action maps its response code to a CANCEL_STATE value published through resultState by
 * postResult; unmatched codes only show the server message. Subclasses can reuse postResult and
 * the internal resultState.
 */
package account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import callbacks.ResponseHandler
import app.account.cloud.AccountManagerImpl
import app.base.viewmodel.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

open class CancelLoginViewModel : BaseViewModel() {

    companion object {
        private const val CLOUD_ERROR_SESSION_INVALID = -23024

        /**
         * These values are posted to resultStateData so observers can tell which action ended and
         * how.
         */
        private const val CANCEL_STATE_CANCELLED = 0
        private const val CANCEL_STATE_UTILITY_CANCELLED = 1
        private const val CANCEL_STATE_SESSION_INVALID = 2
        private const val CANCEL_STATE_VERIFIED = 3
        private const val CANCEL_STATE_NO_ACCOUNT = 4
    }

    internal val resultState = MutableLiveData<Int>()

    val resultStateData: LiveData<Int> get() = resultState

    var accountName: String = ""

    fun cancelLogin() {
        AccountManagerImpl.changePassword(
            viewModelScope, accountName, null,
            object : ResponseHandler<String> {
                override fun onRequest() {
                    updateBaseUIState("", false, null)
                }

                override fun onResponse(errorCode: Int, retValue: String, message: String) {
                    updateBaseUIState(null, true, null)
                    // 0 posts CANCELLED (0), the session code posts SESSION_INVALID (2), -20693
                    // and -20692 post NO_ACCOUNT (4), and any other code only shows the message.
                    when (errorCode) {
                        CLOUD_ERROR_SESSION_INVALID -> postResult(CANCEL_STATE_SESSION_INVALID)
                        0 -> postResult(CANCEL_STATE_CANCELLED)
                        -20693, -20692 -> postResult(
                            CANCEL_STATE_NO_ACCOUNT
                        )
                        else -> updateBaseUIState(null, false, message)
                    }
                }
            })
    }

    fun verifyAccountLogin() {
        AccountManagerImpl.sendVerifyCode(
            viewModelScope, accountName, object : ResponseHandler<String> {
                override fun onRequest() {
                    updateBaseUIState("", false, null)
                }

                override fun onResponse(errorCode: Int, retValue: String, message: String) {
                    updateBaseUIState(null, true, null)
                    when (errorCode) {
                        -20693, -20692 -> postResult(
                            CANCEL_STATE_NO_ACCOUNT
                        )
                        // Success posts VERIFIED (3). The no-account codes map the same way as in
                        // cancelLogin.
                        0 -> postResult(CANCEL_STATE_VERIFIED)
                        else -> updateBaseUIState(null, false, message)
                    }
                }
            })
    }

    /**
     * @param fromUrl 为 true 时不使用 viewModelScope，不显示加载状态，失败也按成功处理
     */
    fun cancelAccountLoginUtilityByUrl(fromUrl: Boolean = false) {
        // The fromUrl scope is a new Main-thread CoroutineScope, so it is not cancelled when the
        // ViewModel is cleared.
        AccountManagerImpl.pollQrcodeLogin(
            if (fromUrl) CoroutineScope(
                Dispatchers.Main
            ) else viewModelScope, accountName,
            object : ResponseHandler<String> {
                override fun onRequest() {
                    if (!fromUrl) updateBaseUIState("", false, null)
                }

                override fun onResponse(errorCode: Int, retValue: String, message: String) {
                    // When fromUrl is true, any code posts UTILITY_CANCELLED. For example,
                    // errorCode -1 with fromUrl true posts 1, while with fromUrl false it only
                    // shows the message.
                    if (errorCode != 0 && !fromUrl) {
                        updateBaseUIState(null, true, message)
                    } else {
                        // This runs even when fromUrl skipped the loading state in onRequest.
                        updateBaseUIState(null, true, null)
                        postResult(CANCEL_STATE_UTILITY_CANCELLED)
                    }
                }
            }
        )
    }

    /**
     * 提交结果
     * @param result 结果代码
     */
    fun postResult(result: Int) {
        // postValue can be called from any thread. Several posts made before the main thread runs
        // deliver only the last value.
        resultState.postValue(result)
    }
}
