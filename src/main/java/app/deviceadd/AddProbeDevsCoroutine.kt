/*
 * Asks a known recorder device to add one probed camera as a channel, then reports the outcome on
 * the main thread. invoke looks up the device and builds a single-entry ReqAddDev from the probe
 * bean and the given ip. It sends the request with a 30-second timeout and reads the reply into an
 * NVRAddMultiCamerasResult.
 */
package app.deviceadd

import android.text.TextUtils
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmAddDev
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmAddDevList
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmAddDevRes
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ProbeDevsBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ReqAddDev
import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean
import com.jaltatia.tplibcomm.bean.NVRAddMultiCamerasResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddProbeDevsCoroutine(
    private val deviceId: Long,
    private val type: Int,
    private val name: String,
    private val probeBean: CameraDisplayProbeDeviceBean,
    private val ip: String,
    private val callback: NvrAddCallback
) {
    suspend operator fun invoke() {
        val devById = DeviceAddRepository.getDeviceById(deviceId, type, -1)
        // An empty name is sent as the literal text "null" and is not encrypted.
        val chmName = if (!TextUtils.isEmpty(name)) {
            ServiceLocator.getDevInfoServiceForList().rsaEncrypt(1, name, null)
        } else {
            "null"
        }
        val ippcCams = ReqAddDev(
            ChmAddDev(
                ChmAddDevList(
                    arrayListOf(
                        ProbeDevsBean(
                            chmName,
                            probeBean.connectPort,
                            ip,
                            "low",
                            probeBean.port,
                            "admin",
                            probeBean.uuid,
                            "auto"
                        )
                    )
                )
            )
        )
        val response =
            TPDeviceInfoStorageContext.sendDeviceRequest(devById.devID, -1, type, ippcCams, false, customTimeoutMillis = 30000)
        // The fields start at -1 and empty strings. A failed request, an unparsable reply or an
        // empty result list reaches the callback with these defaults.
        val nvrAddMultiCamerasResult = NVRAddMultiCamerasResult(-1, -1, "", "")
        if (response.error == 0) {
            val chmAddDevRes = TPGson.fromJson(response.data, ChmAddDevRes::class.java)
            val result = chmAddDevRes?.getResult()
            if (result != null) {
                // Only the first result entry is read, matching the single camera in the request.
                if (result.isNotEmpty()) {
                    // The reported chnId is shifted down by one, so a chnId of 1 becomes channelID
                    // 0.
                    val channelID = result[0].chnId - 1
                    nvrAddMultiCamerasResult.errorCode = result[0].errorCode
                    nvrAddMultiCamerasResult.ip = result[0].ip
                    nvrAddMultiCamerasResult.uuid = result[0].uuid
                    nvrAddMultiCamerasResult.channelID = channelID
                    // When the add succeeds on a device that hides inactive channels, the new
                    // channel's switch status is set to false.
                    if (nvrAddMultiCamerasResult.errorCode == 0 && devById.isHideInactiveChannels) {
                        ServiceLocator.getDeviceSettingService()
                            .updateSwitchStatus(devById.devID, channelID, type, false)
                    }
                }
            }
        }
        // The callback runs on the main thread with the raw response, even when the request
        // failed.
        withContext(Dispatchers.Main) {
            callback.onAddResult(response, nvrAddMultiCamerasResult)
        }
    }
}
