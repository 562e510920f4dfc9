/*
 * Requests the terminal bind feature status with an empty JSON object body and returns the raw
 * pair.
 */
package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext

internal suspend fun terminalBindFeatureStatusRequest(): Pair<Int, String> {
    return TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getTerminalBindFeatureStatus", "{}")
}
