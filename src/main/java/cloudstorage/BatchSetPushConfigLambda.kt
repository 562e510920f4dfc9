/*
 * Builds a batch push-configuration request from the constructor settings and a per-call device
 * list. It serializes the request with TPGson, submits it to batchSetPushConfigs and returns only
 * the result code.
 */
package cloudstorage

import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.PelreRexBatchGetPushDeviceInfo
import com.jaltatia.tpserviceimplmodule.bean.PelreRexBatchSetPushInfoReq
import com.jaltatia.tpserviceimplmodule.bean.PelreRexBatchSetPushMsgEventInfo

internal class BatchSetPushConfigLambda(
    private val isPushEnabled: Boolean,
    private val isMsgPushEnabled: Boolean,
    private val msgEventsA: List<Pair<Int, IntArray>>?,
    private val msgEventsB: List<Pair<Int, IntArray>>?,
    private val pairA: Pair<String, String>?,
    private val pairB: Pair<String, String>?,
    private val pairC: Pair<String, String>?
) {

    suspend operator fun invoke(items: List<Pair<String, Int>>): Int {
        // Negative second values are clamped to zero, so ("d1", -3) becomes a device entry with 0.
        val list = items.map {
            PelreRexBatchGetPushDeviceInfo(
                it.first,
                it.second.coerceAtLeast(0)
            )
        }
        // A null event list stays null rather than becoming an empty list.
        val eventInfosA = msgEventsA?.map { PelreRexBatchSetPushMsgEventInfo(it.first, it.second) }
        val eventInfosB = msgEventsB?.map { PelreRexBatchSetPushMsgEventInfo(it.first, it.second) }
        // Each optional pair contributes its first and second strings, or two nulls when the pair
        // itself is null.
        val reqInfo = PelreRexBatchSetPushInfoReq(
            list, isPushEnabled, isMsgPushEnabled,
            eventInfosA, eventInfosB, pairA?.first, pairA?.second, pairB?.first, pairB?.second, pairC?.first, pairC?.second
        )
        // A null serialization falls back to an empty request body.
        val result = TPGson.toJson(reqInfo) ?: ""
        val pair = TPNetworkContext.submitCloudRequestWithSubUrl(
            "/taas/msg/v1/",
            "batchSetPushConfigs",
            result,
            "service.bizCloud"
        )
        return pair.first
    }
}
