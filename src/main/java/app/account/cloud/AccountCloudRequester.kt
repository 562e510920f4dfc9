/*
 * Declares two cloud login calls, one taking account and pwdMd5, the other a verification token
 * and mfaToken; both report through a callback and take a LoginEventType.
 */
package app.account.cloud

import devicelist.callback.DeviceOperationCallback
import metrics.LoginEventType

interface AccountCloudRequester
{
    // Callers that omit forceLogout pass false.
    fun loginWithPassword(
        account: String,
        pwdMd5: String,
        callback: DeviceOperationCallback,
        operation: LoginEventType,
        forceLogout: Boolean = false
    )

    fun loginWithVeriCode(
        account: String, token: String, mfaToken: String,
        forceLogout: Boolean, eventType: LoginEventType, hasTokenExpired: Boolean,
        handler: DeviceOperationCallback
    )
}
