/*
 * Handles the pair-device-list refresh for one device id: logs the request start and the result,
 * and on success updates the mesh discover list and then clears the pair timestamp.
 */
package com.jaltatia.devmanager.ui.devicelist

import callbacks.ResponseHandler
import com.jaltatia.log.TPLog
import devicelist.getDeviceListManager

class RefreshPairDeviceListCallback(
    private val deviceId: String,
    private val fragment: DeviceListAllFragment
) : ResponseHandler<String> {

    override fun onResponse(errorCode: Int, result: String, busException: String) {
        TPLog.d("DeviceList", "refreshPairDeviceList result: $result")
        // Success needs errorCode 0 and a non-empty result; that result string is then passed to
        // the fragment's clearPairDeviceListTimestamp, after the mesh list update with 0.
        if (errorCode == 0 && result.isNotEmpty()) {
            getDeviceListManager().updateMeshDiscoverDevListByDevID(deviceId, 0)
            fragment.clearPairDeviceListTimestamp(deviceId, result)
        }
    }

    override fun onRequest() {
        TPLog.d("DeviceList", "refreshPairDeviceList onRequest")
    }
}
