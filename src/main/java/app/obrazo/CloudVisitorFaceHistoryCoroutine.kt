/*
 * Requests one page of visitor face history for a device from the cloud service, sending the time
 * range as strings and a fixed page size of 20.
 */
package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.CloudGetVisitorFaceHistoryByPageReq
import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * Negative page numbers are clamped to 0, and the token travels as extended data rather than in
 * the request body.
 */
suspend fun cloudVisitorFaceHistoryCoroutine(
    deviceId: String, page: Int, sortKey: String?,
    startTimeStamp: Long, endTimeStamp: Long, token: String?
): Pair<Int, String> = TPNetworkContext.submitCloudReqWithSubUrl(
    "/tcss/visitHistory/v1/",
    "getVisitorFaceListFromHistoryByPage",
    CloudGetVisitorFaceHistoryByPageReq(
        deviceId,
        page.coerceAtLeast(0),
        sortKey,
        startTimeStamp.toString(),
        endTimeStamp.toString(),
        20
    ),
    "service.bizCloud",
    extendedData = token
)
