/*
 * Suspends while requesting account info for a cloud user name under /biz/v1/. It returns the pair
 * that AccountInfoCallback reads as error code and body.
 */
package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudAccountStatusReqBean

suspend fun getAccountInfoCoroutine(cloudUserName: String): Pair<Int, String> {
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/biz/v1/",
        "getAccountInfo",
        CloudAccountStatusReqBean(cloudUserName)
    )
}
