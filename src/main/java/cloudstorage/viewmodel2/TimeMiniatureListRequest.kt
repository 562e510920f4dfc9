/*
 * Sends the given time-miniature request through TPNetworkContext to the timeMiniature sub URL
 * with the "getTimeMiniatureListByPage" method. It always passes false for the deposit flag and
 * uses the view model's secret key.
 */
package cloudstorage.viewmodel2

import com.jaltatia.filelistplaybackimpl.bean.GetTimeMiniatureListReq
import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * 时间缩影列表请求
 */
class TimeMiniatureListRequest(private val req: GetTimeMiniatureListReq, private val viewModel: CloudStorageViewModel) {
    suspend operator fun invoke(): Pair<Int, String?> {
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/timeMiniature/v1/", "getTimeMiniatureListByPage", req,
            "service.bizCloud", false, viewModel.getSecretKey()
        )
    }
}
