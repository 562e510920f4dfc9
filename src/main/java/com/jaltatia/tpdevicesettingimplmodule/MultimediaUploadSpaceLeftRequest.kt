/*
 * Sends the request bean to the given channel through TPDeviceInfoStorageContext and suspends
 * until the DevResponse arrives. The response is returned unchanged, so callers check its error
 * and parse its data themselves.
 */
package com.jaltatia.tpdevicesettingimplmodule

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqMultimediaUploadSpaceLeft

suspend fun devReqGetMultimediaUploadSpaceLeft(deviceID: String, channelID: Int, requestBean: ReqMultimediaUploadSpaceLeft): DevResponse {
    return TPDeviceInfoStorageContext.sendDevRequest(deviceID, -1, channelID, requestBean)
}
