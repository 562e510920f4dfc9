/*
 * Submits a collection-data query for the start to end range and the given ids to the collection
 * v2 endpoint, returning the raw code and body pair.
 */
package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.CollectionDataReq
import com.jaltatia.tpnetworkutil.TPNetworkContext

import java.util.ArrayList

/**
 * 查询收藏数量接口
 */
suspend fun collectionCount(
    start: Long,
    end: Long,
    ids: ArrayList<String>
): Pair<Int, String> {
    val req = CollectionDataReq(start, end, ids)
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/tcss/collection/v2/",
        "getCollectionData",
        req,
        "service.bizCloud"
    )
}
