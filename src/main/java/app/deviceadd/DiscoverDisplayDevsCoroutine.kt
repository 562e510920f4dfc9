/*
 * Looks up a recorder device and sends it a ReqGetChmDevice request. On success,
 * DeviceAddRepository collects the probed cameras, using the paged or the auto-refresh lookup. The
 * callback then gets the raw response and the list on the main thread.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.Chm
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ReqGetChmDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DiscoverDisplayDevsCoroutine(
    private val deviceId: Long,
    private val type: Int,
    private val callback: ProbeCallback
) {
    suspend operator fun invoke() {
        val devById = DeviceAddRepository.getDeviceById(deviceId, type, -1)
        // The list stays empty when the request fails, so the callback still receives a list.
        val probeDevs = ArrayList<CameraDisplayProbeDeviceBean>()
        // Chm is built with the literal text "null".
        val request = ReqGetChmDevice(Chm("null"))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(devById.devID, -1, type, request, false)
        if (response.error == 0) {
            // Devices reporting isSupportGetByPage use getAllProbeDevices; all others use
            // autoRefreshProbeDevices.
            if (devById.isSupportGetByPage) {
                probeDevs.addAll(DeviceAddRepository.getAllProbeDevices(devById, type))
            } else {
                probeDevs.addAll(DeviceAddRepository.autoRefreshProbeDevices(devById, type))
            }
        }
        withContext(Dispatchers.Main) {
            callback.onProbeResult(response, probeDevs)
        }
    }
}
