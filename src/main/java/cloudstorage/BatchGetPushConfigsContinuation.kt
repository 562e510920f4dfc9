/*
 * Fetches push on/off settings for a batch of device pairs from the cloud and returns the result
 * code with the parsed list. The request is built, serialized and submitted, and the list is read
 * only when the code is 0.
 */
package cloudstorage

import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.PelreRexBatchGetPushDeviceInfo
import com.jaltatia.tpserviceimplmodule.bean.PelreRexBatchGetPushInfoReq
import com.jaltatia.tpserviceimplmodule.bean.PelreRexBatchGetPushInfoRes
import com.jaltatia.tpserviceimplmodule.bean.PelreRexBatchPushInfoBean

suspend fun batchGetPushConfigs(list: List<Pair<String, Int>>): Pair<Int, List<PelreRexBatchPushInfoBean>> {
    
    val deviceinfolist = list.map {
        // Negative second values are raised to 0, so ("d1", -3) is sent with 0.
        PelreRexBatchGetPushDeviceInfo(it.first, it.second.coerceAtLeast(0))
    }
    val pelreRexBatchGetPushInfoReq = PelreRexBatchGetPushInfoReq(deviceinfolist)
    val json = TPGson.toJson(pelreRexBatchGetPushInfoReq)?:""
    val result = TPNetworkContext.submitCloudRequestWithSubUrl(
        "/taas/msg/v1/", "batchGetPushConfigs", json, "service.bizCloud")
    if (result.first == 0) {
        val pelreRexBatchGetPushInfoRes =
            TPGson.fromJson(result.second, PelreRexBatchGetPushInfoRes::class.java)
        val datalist = pelreRexBatchGetPushInfoRes?.pushOnOffList
        // A body that parses to null or lacks the list still returns code 0, with an empty list.
        return Pair(result.first, datalist?: ArrayList<PelreRexBatchPushInfoBean>())
    }
    return Pair(result.first, ArrayList<PelreRexBatchPushInfoBean>())
}
