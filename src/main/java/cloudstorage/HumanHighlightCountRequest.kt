/*
 * Builds the human highlight count query and submits it, returning the code and body pair in the
 * shape HumanHighlightCountCallback consumes.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.GetHumanHighlightCountReq

class HumanHighlightCountRequest(private val devId: String, private val channelId: Int, private val begin: Long, private val end: Long) {

    suspend operator fun invoke(): Pair<Int, String> {
        // Negative channel ids are clamped, so -1 is sent as 0; begin and end go as decimal
        // strings.
        val searchCmd = GetHumanHighlightCountReq(devId,channelId.coerceAtLeast(0),begin.toString(),end.toString())
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/taas/humanHighlight/v1/",
            "getHighlightCount",
            searchCmd,
            "service.bizCloud"
        )
    }

}
