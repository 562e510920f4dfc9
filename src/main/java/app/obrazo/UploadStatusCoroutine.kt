/*
 * Asks the dalrania v1 endpoint for the SD card video upload status from the given start value and
 * returns the raw code and body pair.
 */
package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.UploadStatusReq
import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * 查询SD卡视频上传云空间状态
 */
suspend fun sdCardVideoUploadStatus(start: Long): Pair<Int, String> {
    val req = UploadStatusReq(start)
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/tcss/dalrania/v1/",
        "getSDCardVideoUploadStatus",
        req,
        "service.bizCloud"
    )
}
