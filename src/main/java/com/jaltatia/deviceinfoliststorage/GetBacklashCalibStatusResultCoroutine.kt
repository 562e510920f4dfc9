/*
 * Turns a device response into an error code and a calibration status string and hands both to the
 * callback.
 */
package com.jaltatia.deviceinfoliststorage

import com.jaltatia.gson.TPGson
import com.jaltatia.tpplayexport.bean.protocolbean.PTZResBean

/**
 * 获取背隙校正状态 — 上报错误码及 ptz.backlashCalibStatus.calibStatus（缺失时为空串）。
 */
fun getBacklashCalibStatusResult(
    resp: DevResponse,
    callback: (Int, String) -> Unit
) {
    var status = ""
    // Data is parsed only on error 0; otherwise, or when any field in the chain is null, the
    // status stays empty.
    if (resp.error == 0) {
        val ptzResBean = TPGson.fromJson(resp.data, PTZResBean::class.java)
        val calibStatus = ptzResBean?.ptz?.backlashCalibStatus?.calibStatus
        if (calibStatus != null) {
            status = calibStatus
        }
    }
    callback(resp.error, status)
}
