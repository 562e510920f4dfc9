package app.devicesetting

import android.annotation.SuppressLint
import app.push.listener.BaseApi
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ChannelID
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GetChannelPtzStatusBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GetDevicePtzStatusBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PtzBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PtzStatusGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PtzStatusInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetRegionAdd
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetectionSet
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.bean.CloudMsgUnpushEventTypeList
import kotlinx.coroutines.CoroutineScope

/**
 * Shared entry point for device setting requests; it keeps no state of its own, and all cached
 * lists live in SettingManagerContext.
 */
object DeviceSettingHelper : AlarmPlanApi, BaseApi {

    /**
     * The response is returned whatever its error code. The PTZ status is stored only on error 0.
     */
    fun loadPtzStatus(cid: String, channelId: Int, previewType: Int): DevResponse {
        val device = DeviceSettingManager.getDeviceForSetting(cid, channelId, previewType)
        // Example: an IPC with channelId 2 is queried as channel "3". An IPC with channelId 0, or
        // any non-IPC, gets the device-level request.
        var ptzStatusGet = if (device.isIPC && channelId > 0) {
            PtzStatusGet(
                GetChannelPtzStatusBean(
                    ChannelID(
                        (channelId + 1).toString()
                    )
                )
            )
        } else {
            PtzStatusGet(GetDevicePtzStatusBean())
        }
        // a multi-sensor NVR channel is addressed by its sensor ID
        if (device.isNVRMultiSensorChannel) {
            val channelBean = device.getChannelBeanByID(channelId)
            if (channelBean != null && channelBean.isSupportNVRChannelMultiSensorCapability) {
                val sensorID = channelBean.getNVRChannelMultiSensorCapability().sensorID
                // channelId 0 or 1 keeps the request chosen above, even on a multi-sensor channel.
                if (channelId > 1) {
                    ptzStatusGet = PtzStatusGet(GetChannelPtzStatusBean(ChannelID(sensorID.toString())))
                }
            }
        }
        return TPDeviceInfoStorageContext.requestDeviceSync(
            devID = device.cloudDeviceID,
            listType = channelId,
            previewType = previewType,
            method = ptzStatusGet,
            refreshCache = true
        ).also { response ->
            if (response.error == 0) {
                // A parse failure, or a missing ptz or status, leaves the stored PTZ status as it
                // was.
                TPGson.fromJson(response.data, PtzBean::class.java)?.let {
                    it.ptz?.status?.let { status ->
                        SettingManagerContext.setPtzStatusInfo(
                            PtzStatusInfo(
                                status.channel,
                                status.positionPan,
                                status.positionTilt,
                                status.positionZoom,
                                status.statusPan,
                                status.statusTilt,
                                status.statusZoom
                            )
                        )
                    }
                }
            }
        }
    }

}
