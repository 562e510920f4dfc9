/*
 * Submits a getCollectionList request for the given time range, paging timestamp and counts,
 * returning the raw status code and body.
 */
package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.GetCollectionListReq
import com.jaltatia.tpnetworkutil.TPNetworkContext

public suspend fun getCollectionListAction(startTimestamp: Long, endTimestamp: Long, nextTimestamp: Long, eventNum: Int, collectNum: Int): Pair<Int, String?> {
    val req = GetCollectionListReq(startTimestamp, endTimestamp, nextTimestamp, eventNum, collectNum, null, null)
    return TPNetworkContext.submitCloudReqWithSubUrl("/tcss/collection/v1/", "getCollectionList", req, "service.bizCloud")
}
