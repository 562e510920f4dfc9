/*
 * Sends the given paged event-list request through TPNetworkContext to the index sub URL with the
 * "getEventListByPage" method, passing the view model's deposit flag and secret key, and returns
 * the resulting pair unchanged.
 */
package cloudstorage.viewmodel2

import com.jaltatia.filelistplaybackimpl.bean.GetEventListByPageReq
import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * 事件列表请求
 */
class EventListRequest(private val req: GetEventListByPageReq, private val viewModel: CloudStorageViewModel) {
    suspend operator fun invoke(): Pair<Int, String?> {
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/index/v1/", "getEventListByPage", req,
            "service.bizCloud", viewModel.deviceInfo.isDepositFromOthers(), viewModel.getSecretKey()
        )
    }
}
