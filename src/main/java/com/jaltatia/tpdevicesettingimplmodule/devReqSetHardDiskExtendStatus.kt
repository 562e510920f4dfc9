/*
 * Sends a request turning hard-disk extend on or off with a chosen mode, then reports the device's
 * error code to the listener on the main thread.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.device.callback.StatusListener
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HardDiskManageInfoSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqHardDiskExtendInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqSetHardDiskExtendStatusWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun devReqSetHardDiskExtendStatus(on: Boolean, extendMode: Int, deviceId: String, channelId: Int, listener: StatusListener) {
    // The boolean is encoded as the string "on" or "off".
    val req = ReqHardDiskExtendInfoBean(if (on) "on" else "off")
    // The model text comes from extendMode through the bean's own getExtendModeText mapping.
    req.model = req.getExtendModeText(extendMode)
    // The bean is wrapped twice to form the request body that sendDeviceRequest sends.
    val hdIns = HardDiskManageInfoSet(
        ReqSetHardDiskExtendStatusWrapper(
            req
        )
    )
    val devResponse: DevResponse =
        TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, -1, channelId, hdIns)
    // Only the error code reaches the listener, and it is delivered on the Main dispatcher.
    withContext(Dispatchers.Main) {
        listener.onFinish(devResponse.error)
    }
}
