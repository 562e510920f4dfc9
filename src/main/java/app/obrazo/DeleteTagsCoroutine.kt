/*
 * Sends the given tag ids to the collection v1 deleteTags endpoint and returns the raw code and
 * body pair for the caller to interpret.
 */
package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.DeleteTagsReq
import com.jaltatia.tpnetworkutil.TPNetworkContext

import java.util.ArrayList

/**
 * 删除tag接口
 */
suspend fun deleteTags(ids: ArrayList<Long>): Pair<Int, String> {
    val req = DeleteTagsReq(ids)
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/tcss/collection/v1/",
        "deleteTags",
        req,
        "service.bizCloud"
    )
}
