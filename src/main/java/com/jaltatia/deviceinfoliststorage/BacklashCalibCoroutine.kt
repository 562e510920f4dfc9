/*
 * Sends a backlash calibration start or stop command to one device channel, then reports the
 * response's error code to the callback on the main dispatcher.
 */
package com.jaltatia.deviceinfoliststorage

import com.jaltatia.tpplayexport.bean.protocolbean.BacklashCalib
import com.jaltatia.tpplayexport.bean.protocolbean.BacklashCalibAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun backlashCalibCoroutine(start: Boolean, devID: String, chID: Int, uuid: Int, callback: (error: Int) -> Unit) {
    // The action string is "start" when start is true and "stop" otherwise.
    val backlashCalibAction = BacklashCalibAction(if (start) "start" else "stop")
    val backlashCalib = BacklashCalib(
        hashMapOf(
            Pair("backlash_calib", backlashCalibAction)
        )
    )
    val response = TPDeviceInfoStorageContext.sendDeviceRequest(devID, chID, uuid, backlashCalib, false)
    withContext(Dispatchers.Main) {
        callback(response.error)
    }
}
