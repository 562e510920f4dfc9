/*
 * Asks the cloud getFetchedImgCount endpoint how many images were fetched for a project between
 * two bounds, returning the raw code and body.
 */
package com.jaltatia.deviceinfoliststorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpplayexport.bean.protocolbean.DecorationDiaryBean

internal suspend fun DeviceInfoServiceForPlayImpl.fetchedImgCountRequest(
    cloudDeviceID: String,
    startId: String,
    endId: String
): Pair<Int, String> {
    // startId and endId are sent unchanged as fetchStartTime and fetchEndTime.
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/vms/app/decorationDiary/v1/", "getFetchedImgCount",
        DecorationDiaryBean(decorationProjectId = cloudDeviceID, fetchStartTime = startId, fetchEndTime = endId),
        "service.vmsCloud"
    )
}
