package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.GetHighlightListReq
import util.range.e_2

class HumanHighlightListRequest(private val devId: String, private val channelId: Int, private val begin: Long, private val end: Long,private val size: Int) {

    suspend operator fun invoke(): Pair<Int, String> {
        // Begin and end are sent as decimal strings, so 1700 becomes "1700". channelId passes
        // through e_2.c first.
        val searchCmd = GetHighlightListReq(devId,e_2.c(channelId, 0),begin.toString(),end.toString(),size)
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/taas/humanHighlight/v1/",
            "getHighlightListByPage",
            searchCmd,
            "service.bizCloud"
        )
    }

}
