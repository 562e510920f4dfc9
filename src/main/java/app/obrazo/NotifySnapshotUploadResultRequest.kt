/*
 * Builds a NotifyMessageSnapshotUploadResultReq from the upload parameters, detection time, retail
 * name, message index and result, then posts it as notifyMessageSnapshotUploadResult under
 * /tcss/dalrania/v1/ on service.bizCloud.
 */
package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.NotifyMessageSnapshotUploadResultReq
import com.jaltatia.tplibcomm.bean.CollectMsgUploadParam
import com.jaltatia.tpnetworkutil.TPNetworkContext

suspend fun notifySnapshotUploadResultRequest(
    msgIndex: Int,
    collectMsgUploadParam: CollectMsgUploadParam,
    detectTime: Long,
    retailName: String,
    result: Int
): Pair<Int, String> {
    // The index is sent 1-based and left out when negative
    val msgIndexStr = if (msgIndex > -1) (msgIndex + 1).toString() else null
    // Null upload fields become -1 (fileId, taskTime) or empty strings (bucket, object,
    // secretKeyId); msgIndex 0 goes out as "1", -1 as null.
    val notifySnapshotUploadResultReq = NotifyMessageSnapshotUploadResultReq(
        collectMsgUploadParam.fileId ?: -1,
        collectMsgUploadParam.taskTime ?: -1,
        detectTime,
        retailName,
        msgIndexStr,
        collectMsgUploadParam.bucketName ?: "",
        collectMsgUploadParam.objectName ?: "",
        collectMsgUploadParam.encryptParam?.secretKeyId ?: "",
        result
    )
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/tcss/dalrania/v1/",
        "notifyMessageSnapshotUploadResult", notifySnapshotUploadResultReq, "service.bizCloud"
    )
}
