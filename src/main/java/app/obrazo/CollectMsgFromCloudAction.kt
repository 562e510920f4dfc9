/*
 * Builds a collect-message request from device, time, file and media details and submits it to the
 * cloud collection service, returning the raw status code and response body. Before sending, the
 * index becomes a one-based string and the extra content is serialized to JSON.
 */
package app.obrazo

import app.utils.CommonHelper
import com.jaltatia.filelistplaybackimpl.bean.CollectMsgFromCloudReq
import com.jaltatia.tplibcomm.bean.CollectMsgSnapshotInfo
import com.jaltatia.tplibcomm.bean.CollectMsgVideoFileInfo
import com.jaltatia.tplibcomm.bean.CollectionExtraContentBean
import com.jaltatia.tpnetworkutil.TPNetworkContext

public suspend fun collectMsgFromCloudAction(
    index: Int,
    deviceId: String,
    timestamp: Long,
    createTimestamp: Long,
    fileType: Int,
    videoFile: CollectMsgVideoFileInfo?,
    snapshotInfo: CollectMsgSnapshotInfo?,
    extraContent: CollectionExtraContentBean?
): Pair<Int, String?> {
    val collectionIndex = IntToString(index)
    val req = CollectMsgFromCloudReq(deviceId, collectionIndex, timestamp, createTimestamp, fileType, videoFile, snapshotInfo, CommonHelper.toJson(extraContent))
    return TPNetworkContext.submitCloudReqWithSubUrl("/tcss/collection/v1/", "collectMsgFromCloud", req, "service.bizCloud")
}

// Zero-based index to the one-based string the cloud expects; null when no index is given.
private fun IntToString(index: Int): String? {
    // For example, index 0 becomes "1" and index 4 becomes "5", while -1 or any lower value yields
    // null.
    return if (index > -1) {
        (index + 1).toString()
    } else {
        null
    }
}
