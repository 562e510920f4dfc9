/*
 * Sends the given VideoDataReqBean unchanged to the statistics getVideoData endpoint and returns
 * the code and body pair.
 */
package cloudstorage

import com.jaltatia.tplibcomm.bean.VideoDataReqBean
import com.jaltatia.tpnetworkutil.TPNetworkContext

class VideoDataRequest(private val bean: VideoDataReqBean) {

    suspend operator fun invoke(): Pair<Int, String> {
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/statistic/v1/",
            "getVideoData",
           bean,
            "service.bizCloud"
        )

    }

}
