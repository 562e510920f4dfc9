/*
 * Sends the given highlight-list request through TPNetworkContext to the petDetect sub URL with
 * the "getHighlightListByPage" method. Unlike the index requests, it always passes false for the
 * deposit flag, along with the view model's secret key.
 */
package cloudstorage.viewmodel2

import com.jaltatia.filelistplaybackimpl.bean.GetHighlightListReq
import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * 精彩视频列表请求
 */
class HighlightListRequest(private val req: GetHighlightListReq, private val viewModel: CloudStorageViewModel) {
    suspend operator fun invoke(): Pair<Int, String?> {
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/petDetect/v1/", "getHighlightListByPage", req,
            "service.bizCloud", false, viewModel.getSecretKey()
        )
    }
}
