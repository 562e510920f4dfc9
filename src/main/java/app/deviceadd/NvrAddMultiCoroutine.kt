/*
 * Sends one add-cameras request to an NVR for all probed cameras and collects each camera's
 * outcome. The cid and cached IP are RSA-encrypted through the device-info service, each camera
 * becomes a ProbeDevsBean, and the entries in the reply become NVRAddMultiCamerasResult items. The
 * raw response and that list go to the listener on the main thread.
 */
package app.deviceadd

import android.text.TextUtils
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.service.DevInfoServiceForList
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

internal suspend fun nvrAddMulti(
    nvrId: Long, channelId: Int,
    encryptCid: String, cachedIp: String,
    camList: ArrayList<CameraDisplayProbeDeviceBean>, listener: NvrAddListCallback
) {
    val nvr = DeviceAddRepository.getDeviceById(nvrId, channelId, -1)
    // With no cid to encrypt, the literal text "null" is sent in its place for every camera.
    val encryptedCid = if (!TextUtils.isEmpty(encryptCid)) {
        ServiceLocator.getDevInfoServiceForList().rsaEncrypt(1, encryptCid, null)
    } else "null"
    val camResult = ArrayList<NVRAddMultiCamerasResult>()
    val dataList = ArrayList<ProbeDevsBean>()
    val ip = ServiceLocator.getDevInfoServiceForList().rsaEncrypt(1, cachedIp, null)
    // Only ports, IP and uuid vary per camera; the cid and the three literal values are the same
    // for all of them.
    camList.forEach {
        dataList.add(
            ProbeDevsBean(
                encryptedCid, it.connectPort, it.ip, "low", it.port,
                "admin", it.uuid, "auto"
            )
        )
    }
    val data = ChmAddDevList(dataList, ip)
    val req = ReqAddDev(ChmAddDev(data))
    val res = TPDeviceInfoStorageContext.sendDeviceRequest(
        nvr.devID, -1, channelId, req, false, false, false, 30000
    )
    // On a nonzero error, or an empty or unparseable reply, camResult stays empty but the listener
    // is still called with res.
    if (res.error == 0) {
        val resBean = TPGson.fromJson(res.data, ChmAddDevRes::class.java)
        if (resBean != null && resBean.getResult().isNotEmpty()) {
            resBean.getResult().forEach {
                // device channel ids start at 1, app channel ids at 0
                val chnId = it.chnId - 1
                val camRes = NVRAddMultiCamerasResult().apply {
                    errorCode = it.errorCode
                    this.ip = it.ip
                    uuid = it.uuid
                    channelID = chnId
                }
                camResult.add(camRes)
                // Only cameras added without error, on an NVR set to hide inactive channels, get
                // their switch status set to false for the converted channel id.
                if (it.errorCode == 0 && nvr.isHideInactiveChannels) {
                    ServiceLocator.getDeviceSettingService().updateSwitchStatus(
                        nvr.devID, chnId, channelId, false
                    )
                }
            }
        }
    }
    withContext(Dispatchers.Main) { nvrAddMultiResult(listener, res, camResult) }
}
