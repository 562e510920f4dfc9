/*
 * Resets a cloud password by classifying the name, then sending it to resetCloudPassword with the
 * new password, token and terminal id.
 */
package app.account.cloud

import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudResetPwdReqBean

suspend fun cloudReqResetPassword(name:String,pwd:String,token:String): Pair<Int, String> {
    // The error code from the email-or-phone check is sent as the user type, as a string.
    val userType = SanityCheckUtilImpl.sanityCheckEmailOrPhone(name).errorCode
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/biz/v1/",  "resetCloudPassword"
        , CloudResetPwdReqBean(name, userType.toString(),pwd,token, TPNetworkContext.getClientInfo().terminalId))
}
