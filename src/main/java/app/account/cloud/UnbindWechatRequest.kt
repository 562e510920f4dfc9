/*
 * Sends an unbindWeChat request with an empty JSON object body and returns the raw pair.
 */
package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext

internal suspend fun unbindWechatRequest(): Pair<Int, String> {
    return TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "unbindWeChat", "{}")
}
