/*
 * Sends the given event-bitmap-by-type request through TPNetworkContext to the index sub URL with
 * the "getVideoEventBitmapByType" method, passing the view model's deposit flag and secret key,
 * and returns the resulting pair unchanged.
 */
package cloudstorage.viewmodel2

import com.jaltatia.filelistplaybackimpl.bean.GetVideoEventBitmapByTypeReq
import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * 拉取事件缩略图
 */
class VideoEventBitmapRequest(private val req: GetVideoEventBitmapByTypeReq, private val viewModel: CloudStorageViewModel) {
    suspend operator fun invoke(): Pair<Int, String?> {
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/index/v1/", "getVideoEventBitmapByType", req,
            "service.bizCloud", viewModel.deviceInfo.isDepositFromOthers(), viewModel.getSecretKey()
        )
    }
}
