/*
 * Requests one page of a group's history visitor list from the cloud through TPNetworkContext and
 * returns the resulting Int and String pair.
 */
package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.CloudGetHistoryVisitorListReq
import com.jaltatia.tpnetworkutil.TPNetworkContext

class GetVisitorListV2Coroutine(
    private val groupId: String,
    private val endSeq: Int,
    private val sortField: String?,
    private val sortOrder: String?
) {
    suspend fun invokeSuspend(): Pair<Int, String> {
        val cloudGetHistoryVisitorListReq = CloudGetHistoryVisitorListReq(
            groupId, endSeq.coerceAtLeast(0), 20, sortField ?: "0"
        )
        return TPNetworkContext.submitCloudReqWithSubUrl(
            SUB_URL, METHOD, cloudGetHistoryVisitorListReq,
            "service.bizCloud",
            false, sortOrder
        )
    }

    companion object {
        const val SUB_URL = "/tcss/visitor/v2/"
        const val METHOD = "getVisitorListByPage"
    }
}
