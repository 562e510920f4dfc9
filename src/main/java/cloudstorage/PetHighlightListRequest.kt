/*
 * Submits a paged pet highlight list query under the pet detection path and returns the code and
 * body pair, which PetHighlightListCallback can parse.
 */
package cloudstorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.GetHighlightListReq

class PetHighlightListRequest(private val devId: String, private val channelId: Int, private val begin: Long, private val end: Long,private val size: Int) {

    suspend operator fun invoke(): Pair<Int, String> {
        // A channelId below zero is sent as 0; size is passed unchanged.
        val searchCmd = GetHighlightListReq(devId,channelId.coerceAtLeast(0),begin.toString(),end.toString(),size)
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/petDetect/v1/",
            "getHighlightListByPage",
            searchCmd,
            "service.bizCloud"
        )
    }

}
