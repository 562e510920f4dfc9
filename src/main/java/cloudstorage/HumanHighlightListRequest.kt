package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.GetHighlightListReq

class HumanHighlightListRequest(private val devId: String, private val channelId: Int, private val begin: Long, private val end: Long,private val size: Int) {

    suspend operator fun invoke(): Pair<Int, String> {
        // Begin and end are sent as decimal strings, so 1700 becomes "1700". channelId passes
        // through coerceAtLeast first.
        val searchCmd = GetHighlightListReq(devId,channelId.coerceAtLeast(0),begin.toString(),end.toString(),size)
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/taas/humanHighlight/v1/",
            "getHighlightListByPage",
            searchCmd,
            "service.bizCloud"
        )
    }

}
