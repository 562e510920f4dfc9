/*
 * Builds one page of a human-detection query for a user and time range and submits it to the cloud
 * service, returning the call's integer and string pair. Without a filter map the plain request
 * type is sent; otherwise the filtered type carries the map. Both go to the same sub-URL and
 * method name.
 */
package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.FilterMap
import com.jaltatia.filelistplaybackimpl.bean.GetHumanDetByPageReq
import com.jaltatia.filelistplaybackimpl.bean.GetHumanDetWithFilterByPageReq
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class CloudHumanDetFilterRequest(
    private val filterMap: FilterMap?,
    private val userId: String,
    private val pageNum: Int,
    private val startTime: Long,
    private val endTime: Long,
    private val pageSize: Int
) {
    internal suspend fun invoke(): Pair<Int, String> {
        val req = if (filterMap == null)
            GetHumanDetByPageReq(
                userId,
                pageNum.coerceAtLeast(0),
                startTime,
                endTime, pageSize
            )
        else {
            GetHumanDetWithFilterByPageReq(
                userId,
                pageNum.coerceAtLeast(0),
                startTime, endTime, pageSize, filterMap
            )
        }

        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/human/v1/",
            "getHumanDetectWithFilterByPage",
            req,
            "service.bizCloud"
        )
    }
}
