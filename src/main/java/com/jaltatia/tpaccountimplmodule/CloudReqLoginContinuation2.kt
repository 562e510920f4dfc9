/*
 * Runs a cloud login on the IO dispatcher, then tells the callback the outcome, updates the
 * login-in-progress and WeChat flags on success, and reports a timed "Kernel.Login" event. The
 * username used for statistics is the given account, or the account stored in CloudLoginContext
 * when the given one is empty. LoginSuccessCheckContinuation chooses the login route and returns
 * only success or failure. This class handles the timing, callbacks, flags and statistics around
 * that call.
 */
package com.jaltatia.tpaccountimplmodule

import android.text.TextUtils
import app.account.cloud.AccountManagerImpl
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tpdatastatistics.DataRecordUtils
import devicelist.callback.DeviceOperationCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import metrics.AccountType
import metrics.LoginEventType
import metrics.TimedRecord

class CloudReqLoginContinuation2(
    private val account: String,
    private val callback: DeviceOperationCallback,
    private val entrance: LoginEventType,
    private val password: String,
    private val extra: String,
    private val useStoredToken: Boolean
) {

    @Suppress("NAME_SHADOWING")
    suspend operator fun invoke() {
        val account = this.account
        val callback = this.callback
        val entrance = this.entrance
        val password = this.password
        val extra = this.extra
        val useStoredToken = this.useStoredToken

        // An empty account means a login with the stored session, so the name is read from the
        // native handle's account, or "" when there is none.
        val userName = account.ifEmpty {
            CloudLoginContext.instance
                .getAccount(CloudLoginContext.instance.nativeHandle)
                ?.account.orEmpty()
        }
        DataRecordUtils.instance.updateUserName(userName)
        val timer = TimedRecord("Kernel.Login").apply { this.startPhase("CloudLogin") }
        val cloudReqSuccess = withContext(Dispatchers.IO) {
                LoginSuccessCheckContinuation(
                    account,
                    password, extra, useStoredToken
                ).invoke()
            }

        if (cloudReqSuccess) {
            timer.finish(
                errorCode = 0
            )
            callback.onSuccess(userName)
            // Login is marked in progress when a stored-session login belongs to a WeChat user, or
            // when a union id is present. That same flag is then saved as this user's WeChat
            // state.
            CloudLoginContext.instance.setLoginInProgress((account.isEmpty() && AccountManagerImpl.isLoginByWechat(userName)) || !TextUtils.isEmpty(
                CloudLoginContext.instance.getUnionId()
            ))
            AccountManagerImpl.setLoginByWechat(
                userName,
                CloudLoginContext.instance.isLoginInProgress()
            )
        } else {
            timer.finish(
                errorCode = CloudLoginContext.instance.getLastErrorCode()
            )
            callback.onFailure(
                CloudLoginContext.instance.getLastErrorCode(),
                CloudLoginContext.instance.getErrorMessage()
            )
        }
        // A userName that passes the phone-number check (errorCode 0) is reported as a phone
        // account; any other value, including "", is reported as email.
        val account2 = SanityCheckUtilImpl.sanityCheckMobilePhoneNumber(userName)
        timer.report(
            params = hashMapOf<String, String>(
                Pair(
                    "accountType",
                    if (account2.errorCode == 0) AccountType.PHONE.value else AccountType.EMAIL.value
                ),
                Pair("entrance", entrance.value)
            )
        )
        // On failure the username set at the start is cleared before the cache is flushed.
        if (!cloudReqSuccess) {
            DataRecordUtils.instance.updateUserName("")
        }
        DataRecordUtils.instance.flushCache()
    }

}
