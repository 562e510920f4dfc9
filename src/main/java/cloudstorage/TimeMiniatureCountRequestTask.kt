/*
 * Asks the cloud for a time miniature count between two times, sending a negative channel as 0 and
 * both times as decimal strings. The raw code and body pair is returned unparsed.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.GetHumanHighlightCountReq

suspend fun timeMiniatureCountRequestTask(deviceId: String, channel: Int, startTime: Long, endTime: Long): Pair<Int, String> {
    val req = GetHumanHighlightCountReq(deviceId, channel.coerceAtLeast(0), startTime.toString(), endTime.toString())
    return TPNetworkContext.submitCloudReqWithSubUrl("/tcss/timeMiniature/v1/", "getTimeMiniatureCount", req, "service.bizCloud")
}
