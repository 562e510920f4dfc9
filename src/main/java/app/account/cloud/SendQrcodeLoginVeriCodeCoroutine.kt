/*
 * Suspends while asking the cloud to send a QR-code login verification code for the given QR code
 * id. It returns the (code, body) pair.
 */
package app.account.cloud

import com.jaltatia.tpaccountimplmodule.bean.AccountLoginUtilityQrcodeIdBean
import com.jaltatia.tpnetworkutil.TPNetworkContext

suspend fun sendQrcodeLoginVeriCodeCoroutine(qrcodeId: String): Pair<Int, String> {
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/biz/v1/",
        "sendQrcodeLoginVeriCode",
        AccountLoginUtilityQrcodeIdBean(qrcodeId)
    )
}
