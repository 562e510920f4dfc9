/*
 * Sends the email and verification code to checkEmailVC4MobileAdd with vcToken as a named
 * argument, and returns the raw code and body pair.
 */
package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudVeriCodeCheckBean

internal suspend fun emailVerifyCodeCheckRequest(
    email: String,
    vcCode: String,
    vcToken: String
): Pair<Int, String> {
    val bean = CloudVeriCodeCheckBean(email, null, vcCode)
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/biz/v1/",
        "checkEmailVC4MobileAdd",
        bean,
        vcToken = vcToken
    )
}
