/*
 * Sends the stored data string as a queryCardFlowUsageByDate request on the flow card management
 * cloud path, and returns the network layer's integer and string pair unchanged.
 */
package app.devicesetting

import com.jaltatia.tpnetworkutil.TPNetworkContext

class CardFlowUsageQueryTask(
        private val data: String
) {
    suspend fun run(): Pair<Int, String> {
        return TPNetworkContext.submitCloudRequestWithSubUrl(
                "/fcms/flowCardManage/v1/",
                "queryCardFlowUsageByDate",
                data,
                "service.bizCloud"
        )
    }
}
