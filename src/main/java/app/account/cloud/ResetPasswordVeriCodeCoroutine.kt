/*
 * Suspends while requesting a password-reset verification code for a user name. It sends the
 * email-or-phone sanity check's error code as a string, plus the app type and terminal id from the
 * client info.
 */
package app.account.cloud

import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudResetPwdSendVeriCodeReqBean

suspend fun resetPasswordVeriCodeCoroutine(userName: String): Pair<Int, String> {
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/biz/v1/",
        "getResetPasswordVeriCode",
        CloudResetPwdSendVeriCodeReqBean(
            userName,
            SanityCheckUtilImpl.sanityCheckEmailOrPhone(userName).errorCode.toString(),
            TPNetworkContext.getClientInfo().appType, TPNetworkContext.getClientInfo().terminalId
        )
    )
}
