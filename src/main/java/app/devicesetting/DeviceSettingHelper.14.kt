/*
 * Wraps device-setting requests for a device or channel. Two predicates turn string switches in a
 * SmartNotifyListBean into booleans. loadBackendFrameStatus first checks the device's capability
 * through DeviceSettingManager. It then builds a 1-based channel request and runs it in the
 * caller's scope through RequestExecutor. Each event entry in the response becomes a
 * BackendFrameStatus, and the whole list is reported through the callback, while thrown errors go
 * to ThrowableFailureCallback.
 */
package app.devicesetting

import app.push.listener.BaseApi
import app.utils.incrementOrOne
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.LineCrossingDetectRegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.VideoOSDLabelInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.BackendFrameStatusReqBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ChannelListGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonSchedule
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LineCrossRegionAdd
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LineCrossRegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelLineCrossRegionAdd
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.OSDLabelCoorInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RecordPlanSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartNotifyListBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.VdLicensePlateOsdConfigSet
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.bean.BackendFrameStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 封装设备设置相关的请求
 */
class DeviceSettingHelper : AlarmPlanApi, BaseApi {






    /**
     * A null bean, or any value other than exactly "on" (the comparison is case-sensitive), gives
     * false.
     */
    fun isLightAlarmEnabled2(bean: SmartNotifyListBean?): Boolean {
        return bean?.lightAlarmEnabled == "on"
    }

    /**
     * Checks if the device supports backend frame status fetching and returns the result.
     *
     * The channel IDs in the request start from 1 instead of 0, so (channel ID + 1).toString() is passed.
     */
    override fun loadBackendFrameStatus(scope: CoroutineScope, devId: String, channelId: Int, subChannelId: Int, callback: (resultCode: Int, data: List<BackendFrameStatus>?) -> Unit) {
        val deviceForSetting = DeviceSettingManager.getDeviceForSetting(devId, channelId, subChannelId)
        // Devices without this capability get result -1 and null data at once, and no request is
        // sent.
        if (!deviceForSetting.isSupportGetBackendFrameStatus) {
            callback.invoke(-1, null)
            return
        }

        // coerceAtLeast(0) clamps negative IDs before the shift, so channel -1 becomes "1" and
        // channel 2 becomes "3".
        val channelIdString = (channelId.coerceAtLeast(0) + 1).toString()
        val request = BackendFrameStatusReqBean(mapOf("get_backend_frame_status" to ChannelListGetBean(arrayListOf(channelIdString))))
        RequestExecutor.executeRequestWithScope(null, scope,
            GetBackendFrameStatusCoroutine(devId, channelId, subChannelId, request),
            object : Function1<BackendFrameStatusResponseBean?, Unit?> {
                override fun invoke(p1: BackendFrameStatusResponseBean?): Unit? {
                    // If the response bean is null, run is skipped and the callback is not invoked
                    // on this path.
                    return p1?.run {
                        val list = ArrayList<BackendFrameStatus>()
                        // If getBackendFrameStatus or its region list is null, the list stays
                        // empty and the callback still reports SUCCESS with an empty list.
                        getBackendFrameStatus?.eventTypeRegionCountList?.forEach {
                            list.add(
                                BackendFrameStatus(
                                    it.eventType, channelId, channelNumber, it.isEnable,
                                    0, 0,
                                    it.regionCount, it.regionNameList
                                )
                            )
                        }

                        callback(TPError.SUCCESS, list)
                    }
                }
            },
            ThrowableFailureCallback(callback)
        )
    }


    /**
     * Follows the same rule as isLightAlarmEnabled2: a null bean or any value other than exactly
     * "on" gives false.
     */
    fun isMsgPushEnabled(bean: SmartNotifyListBean?) = bean?.msgPushEnabled == "on"
}
