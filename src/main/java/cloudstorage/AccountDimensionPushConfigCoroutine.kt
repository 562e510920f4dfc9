/*
 * Requests the account's push configuration from the cloud message endpoint and returns the result
 * code with the raw response body.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext

internal suspend fun accountDimensionPushConfigCoroutine(): Pair<Int, String> {
    return TPNetworkContext.submitCloudRequestWithSubUrl(
        "/taas/msg/v1/",
        "getAccountDimensionPushConfig", "", "service.bizCloud")
}
