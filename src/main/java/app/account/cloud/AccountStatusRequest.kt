/*
 * Builds a status request bean from the account id, sends it as getCloudAccountStatus, and returns
 * the raw code and body pair.
 */
package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudAccountStatusReqBean

internal suspend fun accountStatusRequest(accountId: String): Pair<Int, String> {
    val bean = CloudAccountStatusReqBean(accountId)
    return TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getCloudAccountStatus", bean)
}
