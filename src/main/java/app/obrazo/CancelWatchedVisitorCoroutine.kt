/*
 * Suspends while asking the cloud visitor service to cancel watching the given visitor ids under
 * resultId, returning the call's code and body as a pair; a negative type is sent as 0.
 */
package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.CloudCancelWatchedVisitorListReq

internal suspend fun cancelWatchedVisitorCoroutine(
    resultId: String,
    type: Int,
    visitorIds: ArrayList<String>,
): Pair<Int, String> =
    com.jaltatia.tpnetworkutil.TPNetworkContext.submitCloudReqWithSubUrl(
        bizSubUrl = "/tcss/visitor/v2/",
        methodName = "cancelWatchedVisitorList",
        requestBean = CloudCancelWatchedVisitorListReq(
            resultId,
            type.coerceAtLeast(0),
            visitorIds
        ),
        uiServiceName = "service.bizCloud",
    )
