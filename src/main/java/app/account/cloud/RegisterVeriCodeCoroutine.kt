/*
 * Suspends while requesting a registration verification code for an email or phone number.
 * Alongside the input it sends the sanity check's error code as a string, plus the client's app
 * type and terminal id.
 */
package app.account.cloud

import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean

suspend fun registerVeriCodeCoroutine(emailOrPhone: String): Pair<Int, String> {
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/biz/v1/",
        "getRegVeriCode",
        CloudRegVeriCodeReqBean(
            emailOrPhone,
            SanityCheckUtilImpl.sanityCheckEmailOrPhone(emailOrPhone).errorCode.toString(),
            TPNetworkContext.getClientInfo().appType, TPNetworkContext.getClientInfo().terminalId
        )
    )
}
