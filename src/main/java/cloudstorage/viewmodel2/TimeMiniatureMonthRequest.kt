/*
 * Sends the same sub URL, method, service, false deposit flag and secret key as
 * TimeMiniatureListRequest, so any difference between the two comes only from the request object
 * passed in.
 */
package cloudstorage.viewmodel2

import com.jaltatia.filelistplaybackimpl.bean.GetTimeMiniatureListReq
import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * 月时间缩影列表请求
 */
class TimeMiniatureMonthRequest(private val req: GetTimeMiniatureListReq, private val viewModel: CloudStorageViewModel) {
    suspend operator fun invoke(): Pair<Int, String?> {
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/timeMiniature/v1/", "getTimeMiniatureListByPage", req,
            "service.bizCloud", false, viewModel.getSecretKey()
        )
    }
}
