package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.CloudSetWatchedVisitorCoverReq

/**
 * Sets a watched visitor's cover picture. The URLs and devId are sent as given, and a negative
 * type becomes 0.
 */
internal suspend fun setWatchedCoverCoroutine(
    visitorId: String,
    type: Int,
    facePicUrl: String,
    visitorUrl: String,
    devId: String,
): Pair<Int, String> =
    com.jaltatia.tpnetworkutil.TPNetworkContext.submitCloudReqWithSubUrl(
        bizSubUrl = "/tcss/visitor/v2/",
        methodName = "setWatchedVisitorCover",
        requestBean = CloudSetWatchedVisitorCoverReq(
            visitorId,
            type.coerceAtLeast(0),
            facePicUrl,
            visitorUrl,
            devId
        ),
        uiServiceName = "service.bizCloud",
    )
