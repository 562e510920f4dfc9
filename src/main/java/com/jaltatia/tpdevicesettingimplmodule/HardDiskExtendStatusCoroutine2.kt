/*
 * Asks a device's hard-disk manager for only the hd_extend entry and reports, on the main thread,
 * whether extension is enabled plus its mode as a pair. The JSON reply is parsed only when the
 * error code is 0; otherwise a fixed default pair is sent.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.device.callback.PairListener
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HardDiskExtendInfoResp
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HardDiskManage
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HardDiskManagerInfoGet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun hardDiskExtendStatusCoroutine2(devId: String, requestId: Int, callback: PairListener<Int>) {
    val getRequest = HardDiskManagerInfoGet(
        HardDiskManage(keyList = listOf("hd_extend"))
    )

    val resp = TPDeviceInfoStorageContext.sendDeviceRequest(devId, -1, requestId, getRequest)

    if (resp.error == 0) {
        val extendInfo = TPGson.fromJson(resp.data, HardDiskExtendInfoResp::class.java)
        val hardDiskExtend = extendInfo?.hardDiskManage?.hdextend
        // Results are delivered on the main thread
        withContext(Dispatchers.Main) {
            // The first element is 1 only when isEnabled() returns true, else 0; the second is
            // null if the reply lacks hd_extend, so a success can deliver (0, null).
            callback.onResult(
                resp.error,
                Pair(
                    if (hardDiskExtend?.isEnabled() == true) 1 else 0,
                    hardDiskExtend?.toExtendMode()
                )
            )
        }
    } else {
        withContext(Dispatchers.Main) {
            // On failure the mode is reported as 0, not null, unlike a successful reply that lacks
            // data.
            callback.onResult(
                resp.error,
                Pair(0, 0)
            )
        }
    }
}
