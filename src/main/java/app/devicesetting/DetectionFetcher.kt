/*
 * Queries a channel's detection switch and, on success, copies the PTZ zoom, pan and tilt from the
 * reply into every region in the manager's smart-detection and line-crossing lists. The copy
 * happens only when event PTZ regions are not supported for this channel and list level, and the
 * reply carries a ptz status. The callback is invoked only for a nonzero error. Both the region
 * updates and the callback run on the main dispatcher.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PtzBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PtzStatusInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.StatusBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun detectionFetcher(
    deviceId: String,
    channelId: Int,
    detectionType: Int,
    listLevel: Int,
    callback: DevCallback
) {
    val devResponse: DevResponse =
        DeviceSettingHelper.queryDetectionSwitch(deviceId, channelId, detectionType)
    withContext(Dispatchers.Main) {
        if (devResponse.error == 0) {
            val ptzBean: PtzBean? = TPGson.fromJson(devResponse.data, PtzBean::class.java)
            // A null PtzBean from parsing, or a missing ptz or status below, leaves both region
            // lists unchanged.
            if (!SettingUtil.isEventPtzRegionSupported(
                    channelId,
                    listLevel
                ) && ptzBean != null
            ) {
                val ptz: StatusBean? = ptzBean.ptz
                if (ptz != null) {
                    val status: PtzStatusInfo? = ptz.status
                    if (status != null) {
                        SettingManagerContext.getSmartDetRegionList()?.forEach {
                            it.positionZoom = status.positionZoom
                            it.positionPan = status.positionPan
                            it.positionTilt = status.positionTilt
                        }

                        SettingManagerContext.getLineCrossingRegionList()?.forEach {
                            it.positionZoom = status.positionZoom
                            it.positionPan = status.positionPan
                            it.positionTilt = status.positionTilt
                        }
                    }
                }
            }
        } else {
            callback.onResponse(devResponse)
        }
    }
}
