/*
 * Requests the diary entry for a project from the cloud getDiaryEntry endpoint, returning the raw
 * code and body.
 */
package com.jaltatia.deviceinfoliststorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpplayexport.bean.protocolbean.DecorationDiaryBean

suspend fun DeviceInfoServiceForPlayImpl.decorationDiaryEntryRequest(cloudDeviceID: String): Pair<Int, String> {
    // Unlike the accessibility request, only the project ID is set on the bean.
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/vms/app/decorationDiary/v1/", "getDiaryEntry",
        DecorationDiaryBean(decorationProjectId = cloudDeviceID), "service.vmsCloud"
    )
}
