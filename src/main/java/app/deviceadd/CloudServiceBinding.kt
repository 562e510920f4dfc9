/*
 * Declares a device-operations contract that extends BaseApi and is keyed by device id and channel
 * id. Most of its methods take a region string and report back through the callback interfaces in
 * this package. getName, isReady, getSettings and getCapability instead return their values
 * directly.
 */
package app.deviceadd

import com.jaltatia.tplibcomm.bean.CameraDisplayCapabilityBean
import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import app.push.listener.BaseApi
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DeviceBean
import deviceadd.SearchCallback

interface CloudServiceBinding : BaseApi {
    fun getName(): String
    fun probeCameras(deviceId: Long, chanId: Int, listener: ProbeCallback, region: String)
    fun requestDeviceInfo(deviceId: Long, chanId: Int, listener: DeviceInfoCallback, region: String)
    fun isReady(): Boolean
    fun getSettings(deviceId: Long, chanId: Int): DeviceBean
    /**
     * The device id is a String here, as in queryCloudStorage and registerDevice, but a Long in
     * probeCameras, getSettings and addCamera, so callers must convert between the two forms.
     */
    fun getCapability(deviceId: String, chanId: Int): CameraDisplayCapabilityBean
    fun bindDevice(uuid: Long, platformDeviceId: Long, thingId: String, listener: SearchCallback, region: String)
    fun queryCloudStorage(deviceId: String, chanId: Int, limit: Int, handler: ResponseHandler<CloudStorageServiceInfo?>, region: String)
    fun registerDevice(deviceId: String, code: Int, model: String, region: String, subscribe: Boolean, loadingListener: LoadingListener, finishListener: FinishListener)
    fun addCamera(deviceId: Long, chanId: Int, mac: String, secret: String, isAlarm: Boolean, probeBean: CameraDisplayProbeDeviceBean, callback: NvrAddCallback, region: String)
    fun updateStatus(isForeground: Boolean, region: String)
}
