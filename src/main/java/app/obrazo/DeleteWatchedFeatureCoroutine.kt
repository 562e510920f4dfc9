/*
 * Suspends while asking the cloud visitor service to remove the listed face pictures under
 * resultId, returning the call's code and body as a pair; a negative type is sent as 0.
 */
package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.CloudDeleteWatchedVisitorFeatureReq
import com.jaltatia.filelistplaybackimpl.bean.FacePictureInfo

internal suspend fun deleteWatchedFeatureCoroutine(
    resultId: String,
    type: Int,
    facePictureInfo: ArrayList<FacePictureInfo>,
): Pair<Int, String> =
    com.jaltatia.tpnetworkutil.TPNetworkContext.submitCloudReqWithSubUrl(
        bizSubUrl = "/tcss/visitor/v2/",
        methodName = "deletePicFromWatchedVisitor",
        requestBean = CloudDeleteWatchedVisitorFeatureReq(
            resultId,
            type.coerceAtLeast(0),
            facePictureInfo
        ),
        uiServiceName = "service.bizCloud",
    )
