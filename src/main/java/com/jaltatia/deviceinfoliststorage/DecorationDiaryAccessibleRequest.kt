/*
 * Queries the cloud isServiceAccessible endpoint and returns the raw code and JSON body pair.
 */
package com.jaltatia.deviceinfoliststorage

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpplayexport.bean.protocolbean.DecorationDiaryBean

suspend fun DeviceInfoServiceForPlayImpl.decorationDiaryAccessibleRequest(cloudDeviceID: String): Pair<Int, String> {
    // The cloud device ID is sent as the project ID, tagged with client type app.
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/vms/app/decorationDiary/v1/", "isServiceAccessible",
        DecorationDiaryBean(decorationProjectId = cloudDeviceID, clientType = "app"), "service.vmsCloud"
    )
}
