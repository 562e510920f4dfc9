/*
 * Submits one page request for a device channel's time-miniature list between two timestamps. It
 * returns the raw (code, body) pair and leaves parsing to the caller.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.GetHighlightListReq
import kotlin.Pair

internal class TimeMiniatureListCoroutine(
    private val deviceId: String,
    private val channel: Int,
    private val startTime:Long,
    private val endTime:Long,
    private val pageSize: Int
) {
    suspend operator fun invoke():Pair<Int, String> {
        val getHighlightListReq = GetHighlightListReq(
            deviceId, channel.coerceAtLeast(0),
            startTime.toString(), endTime.toString(), pageSize
        )
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/timeMiniature/v1/",
            "getTimeMiniatureListByPage",
            paramObject = getHighlightListReq,
            useService = "service.bizCloud"
        )
    }

}
