/*
 * Discovers devices using every available address, from the local IP and the USB tether. Matching
 * results are registered as cloud routers, and the outcome is then reported on the main
 * dispatcher. discoverDevice fills onvifDeviceList in place and returns a status code, and both go
 * to DiscoverCoroutine.
 */
package com.jaltatia.tpdeviceaddimplmodule

import app.deviceadd.DeviceProbeListener
import app.utils.getUsbTetherIp
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tplibcomm.bean.DeviceCloudRouterDiscover
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif
import devicelist.getDeviceListManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun devReqDiscoverCoroutine(devType: Int, ap: Boolean, deviceProbeListener: DeviceProbeListener) {
    val onvifDeviceList = arrayListOf<DeviceBeanFromOnvif>()
    var code: Int
    val array = arrayListOf<String>()
    // listOfNotNull drops any null address, so the array holds zero, one or two IPs. For example,
    // it holds only the tether IP when localIpAddress returns null.
    array.addAll(listOfNotNull(DevAddContext.localIpAddress(), getUsbTetherIp()))
    // With no address, discovery is skipped and code becomes -15. The list stays empty, so an
    // empty router list is passed on below.
    if (array.isEmpty()) {
        code = -15
    } else {
        code = DevAddContext.discoverDevice(
            devType, array, onvifDeviceList, ap,
            TPDeviceInfoStorageContext.nativeHandle
        )
    }
    // Devices of type 9, 14 and 15 are also reported as cloud routers
    val discoverList = onvifDeviceList.filter {
        it.type == 9 || it.type == 14 || it.type == 15
    }.map {
        DeviceCloudRouterDiscover(
            it.mac, it.id, it.port, it.subType, it.alias, it.ip, it.type,
            it.isAdded, it.qrCode, it.activateType, it.featureType, it.username, it.model
        )
    }
    // This is called even when nothing matched, as on the -15 path.
    getDeviceListManager().addCloudRouters(discoverList)
    withContext(Dispatchers.Main) {
        // DiscoverCoroutine gets the full list, not only the filtered routers.
        DiscoverCoroutine(code, deviceProbeListener, onvifDeviceList).invokeSuspend()
    }
}
