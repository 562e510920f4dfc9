/*
 * Suspends while sending the visitor notify list under resultId to the cloud's
 * editDetectionVisitorList method, wrapped in the add-target request bean, and returns the call's
 * code and body; a negative type is sent as 0.
 */
package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.CloudAddVisitorDetTargetReq
import com.jaltatia.filelistplaybackimpl.bean.VisitorNotifyConfigBean

internal suspend fun editDetectionVisitorCoroutine(
    resultId: String,
    type: Int,
    visitorNotifyList: ArrayList<VisitorNotifyConfigBean>,
): Pair<Int, String> =
    com.jaltatia.tpnetworkutil.TPNetworkContext.submitCloudReqWithSubUrl(
        bizSubUrl = "/tcss/visitor/v2/",
        methodName = "editDetectionVisitorList",
        requestBean = CloudAddVisitorDetTargetReq(
            resultId,
            type.coerceAtLeast(0),
            visitorNotifyList
        ),
        uiServiceName = "service.bizCloud",
    )
