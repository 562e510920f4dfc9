/*
 * Response handler that only writes debug log lines: one when the clear-timestamp request starts
 * and one with the returned result, while errorCode and busException are ignored.
 */
package com.jaltatia.devmanager.ui.devicelist

import callbacks.ResponseHandler
import com.jaltatia.log.TPLog

class ClearPairTimestampCallback : ResponseHandler<String> {

    override fun onResponse(errorCode: Int, result: String, busException: String) {
        TPLog.d("DeviceList", "clearPairDeviceListTimestamp result: $result")
    }

    override fun onRequest() {
        TPLog.d("DeviceList", "clearPairDeviceListTimestamp onRequest")
    }
}
