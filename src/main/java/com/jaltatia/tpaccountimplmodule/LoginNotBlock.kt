/*
 * Logs in one user name and password through the secure login request, then prepares a biz-token
 * login from the result. run builds a SecureLoginBean and submits it to secureLogin under
 * /biz/v1/. parseSecureLoginResult turns the response into an account, which goes to
 * prepareBizTokenLoginStatic. run returns that call's Boolean, or null when parsing gives no
 * account.
 */
package com.jaltatia.tpaccountimplmodule

import android.text.TextUtils
import app.utils.CommonHelper
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean

private class LoginNotBlock(
    private val userName: String,
    private val pwd: String
) {
    suspend fun run(): Boolean? {
        val recordUuid =
            CommonHelper.getRecordUuid(BaseApplication.instance)
        val isUuidUploaded = CommonHelper.isAccountUuidUploaded(userName)
        // The recorded UUID is sent only when it is non-empty and not yet marked as uploaded for
        // this user name; otherwise the field is null.
        val secureLoginBean = SecureLoginBean(
            userName,
            pwd,
            TPNetworkContext.clientInfo.appType,
            null,
            TPNetworkContext.clientInfo.terminalId,
            if (TextUtils.isEmpty(recordUuid) || isUuidUploaded) {
                null
            } else {
                recordUuid
            },
            null,
            null,
            null,
            true
        )
        val requestResultResponse =
            TPNetworkContext.submitCloudReqWithSubUrl(
                "/biz/v1/",
                "secureLogin",
                secureLoginBean
            )
        return CloudLoginContext.instance.parseSecureLoginResult(
            requestResultResponse,
            userName,
            pwd
        )?.let { accountInfo ->
            CloudLoginContext.prepareBizTokenLoginStatic(
                CloudLoginContext.instance,
                true,
                accountInfo
            )
        }
    }
}
