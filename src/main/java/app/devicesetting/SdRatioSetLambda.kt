/*
 * Sends a hard disk settings body for one device channel and returns the DevResponse directly,
 * with the last argument fixed to false.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HardDiskManagerInfoSet

internal fun sdRatioSetLambda(
    cloudDeviceId: String,
    channelId: Int,
    requestId: Int,
    body: HardDiskManagerInfoSet
): DevResponse = TPDeviceInfoStorageContext.requestSetHardDiskManagerInfo(cloudDeviceId, channelId, requestId, body, false)
