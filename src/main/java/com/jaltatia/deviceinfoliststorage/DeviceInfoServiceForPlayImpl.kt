/*
 * Implements DeviceInfoServiceForPlay by turning each call into a protocol request bean, sending
 * it through TPDeviceInfoStorageContext.sendDeviceRequest and returning the response error code,
 * often together with fields parsed from the JSON data by TPGson or org.json. The device bean
 * looked up for the device and channel decides how the channel is addressed: for a multi-sensor
 * strict IPC a nonnegative channel is passed through incrementOrOne, and an NVR with a real
 * channel sets the multi-NVR flag. Some results are written back into the context, such as the PTZ
 * zoom multiple and the speaker and microphone volumes. Longer work, such as tours, calibration
 * polling, cruise and music lists, is launched on Dispatchers.IO in a scope the caller supplies,
 * with results passed to callbacks, some of them switched to Dispatchers.Main. The class keeps no
 * mutable state of its own; shared device data lives in the context.
 */
package com.jaltatia.deviceinfoliststorage

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log

import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.text.string.toFloatSafe
import com.jaltatia.text.string.uriEncodeFromUTF8
import com.jaltatia.tplibcomm.bean.PlaybackScaleBean
import com.jaltatia.tpplayexport.bean.AudioConfig
import com.jaltatia.tpplayexport.bean.AudioConfigGet
import com.jaltatia.tpplayexport.bean.AudioConfigGetResonse
import com.jaltatia.tpplayexport.bean.AudioConfigGetTable
import com.jaltatia.tpplayexport.bean.AudioConfigSet
import com.jaltatia.tpplayexport.bean.AudioVolume
import com.jaltatia.tpplayexport.bean.DevicePtzConfig
import com.jaltatia.tpplayexport.bean.IPCMotorCapabilityBean
import com.jaltatia.tpplayexport.bean.IPCPathTourInfo
import com.jaltatia.tpplayexport.bean.IPCScanTour
import com.jaltatia.tpplayexport.bean.PanoramaMultiPointRecordBean
import com.jaltatia.tpplayexport.bean.PresetBean
import com.jaltatia.tpplayexport.bean.protocolbean.ChannelProtocolBean
import com.jaltatia.tpplayexport.bean.protocolbean.CommonGetBean
import com.jaltatia.tpplayexport.bean.protocolbean.GetAllPreset
import com.jaltatia.tpplayexport.bean.protocolbean.GetAllPresetReq
import com.jaltatia.tpplayexport.bean.protocolbean.GetNVRChannelTourStatus
import com.jaltatia.tpplayexport.bean.protocolbean.GetPTZStatus
import com.jaltatia.tpplayexport.bean.protocolbean.GetPTZStatusData
import com.jaltatia.tpplayexport.bean.protocolbean.GetPTZStatusWithChannel
import com.jaltatia.tpplayexport.bean.protocolbean.GetPresetBeans
import com.jaltatia.tpplayexport.bean.protocolbean.GetPresetByPage
import com.jaltatia.tpplayexport.bean.protocolbean.GetPresetByPageReq
import com.jaltatia.tpplayexport.bean.protocolbean.GetPresetResponse
import com.jaltatia.tpplayexport.bean.protocolbean.GotoPreset
import com.jaltatia.tpplayexport.bean.protocolbean.LensMaskEnable
import com.jaltatia.tpplayexport.bean.protocolbean.LensMaskGet
import com.jaltatia.tpplayexport.bean.protocolbean.LensMaskInfo
import com.jaltatia.tpplayexport.bean.protocolbean.LensMaskSet
import com.jaltatia.tpplayexport.bean.protocolbean.ManualAlarmList
import com.jaltatia.tpplayexport.bean.protocolbean.ManualCali
import com.jaltatia.tpplayexport.bean.protocolbean.ManualCaliBean
import com.jaltatia.tpplayexport.bean.protocolbean.ManualTrackBean
import com.jaltatia.tpplayexport.bean.protocolbean.Method
import com.jaltatia.tpplayexport.bean.protocolbean.MotorMoveAbsolute
import com.jaltatia.tpplayexport.bean.protocolbean.MsgAlarm
import com.jaltatia.tpplayexport.bean.protocolbean.MusicCapabilityData
import com.jaltatia.tpplayexport.bean.protocolbean.MusicLibraryBean
import com.jaltatia.tpplayexport.bean.protocolbean.MusicLibraryData
import com.jaltatia.tpplayexport.bean.protocolbean.NVRChannelPTZTourOptType
import com.jaltatia.tpplayexport.bean.protocolbean.NVRChannelTourStatusWrapper
import com.jaltatia.tpplayexport.bean.protocolbean.OperateTour
import com.jaltatia.tpplayexport.bean.protocolbean.PTZAbsoluteMove
import com.jaltatia.tpplayexport.bean.protocolbean.PTZGet
import com.jaltatia.tpplayexport.bean.protocolbean.PTZPlanBean
import com.jaltatia.tpplayexport.bean.protocolbean.PTZResBean
import com.jaltatia.tpplayexport.bean.protocolbean.PanoramaCloseupAbsMove
import com.jaltatia.tpplayexport.bean.protocolbean.PanoramaCloseupMoveReq
import com.jaltatia.tpplayexport.bean.protocolbean.PanoramaCloseupStitchMove
import com.jaltatia.tpplayexport.bean.protocolbean.PanoramaStitchCloseupTrackReq
import com.jaltatia.tpplayexport.bean.protocolbean.PlayerStatusData
import com.jaltatia.tpplayexport.bean.protocolbean.RawParkConfigBean
import com.jaltatia.tpplayexport.bean.protocolbean.RemovePreset
import com.jaltatia.tpplayexport.bean.protocolbean.ReqGetMusicLibrary
import com.jaltatia.tpplayexport.bean.protocolbean.ReqGetNVRChannelTourStatus
import com.jaltatia.tpplayexport.bean.protocolbean.ReqGetTourInfoCombine
import com.jaltatia.tpplayexport.bean.protocolbean.ReqGotoPreset
import com.jaltatia.tpplayexport.bean.protocolbean.ReqModifyTourSpot
import com.jaltatia.tpplayexport.bean.protocolbean.ReqModifyTourWrapper
import com.jaltatia.tpplayexport.bean.protocolbean.ReqMotorManualCaliBean
import com.jaltatia.tpplayexport.bean.protocolbean.ReqMusicCapabilityOrStatus
import com.jaltatia.tpplayexport.bean.protocolbean.ReqMusicPlayerPause
import com.jaltatia.tpplayexport.bean.protocolbean.ReqMusicPlayerResume
import com.jaltatia.tpplayexport.bean.protocolbean.ReqNVRChannelParkConfigBean
import com.jaltatia.tpplayexport.bean.protocolbean.ReqNVRChannelPtzTourDetailBean
import com.jaltatia.tpplayexport.bean.protocolbean.ReqName
import com.jaltatia.tpplayexport.bean.protocolbean.ReqOperateTour
import com.jaltatia.tpplayexport.bean.protocolbean.ReqOperateTourWrapper
import com.jaltatia.tpplayexport.bean.protocolbean.ReqOptNVRChannelPtzTour
import com.jaltatia.tpplayexport.bean.protocolbean.ReqOptNVRChannelPtzTourBean
import com.jaltatia.tpplayexport.bean.protocolbean.ReqOptNVRChannelPtzTourWrapper
import com.jaltatia.tpplayexport.bean.protocolbean.ReqPtzManualCaliBean
import com.jaltatia.tpplayexport.bean.protocolbean.ReqRemovePreset
import com.jaltatia.tpplayexport.bean.protocolbean.ReqScanTourAction
import com.jaltatia.tpplayexport.bean.protocolbean.ReqSetNVRChannelParkConfig
import com.jaltatia.tpplayexport.bean.protocolbean.ReqSetNVRChannelParkConfigWrapper
import com.jaltatia.tpplayexport.bean.protocolbean.ReqSetNVRChannelPtzTour
import com.jaltatia.tpplayexport.bean.protocolbean.ReqSetNVRChannelPtzTourWrapper
import com.jaltatia.tpplayexport.bean.protocolbean.ReqSetParkConfig
import com.jaltatia.tpplayexport.bean.protocolbean.ReqSetPlanConfig
import com.jaltatia.tpplayexport.bean.protocolbean.ReqSetPlanWrapper
import com.jaltatia.tpplayexport.bean.protocolbean.ReqSetPreset
import com.jaltatia.tpplayexport.bean.protocolbean.ReqSetTourInfo
import com.jaltatia.tpplayexport.bean.protocolbean.ReqTable
import com.jaltatia.tpplayexport.bean.protocolbean.ReqTourModify
import com.jaltatia.tpplayexport.bean.protocolbean.RespNVRChannelTourStatus
import com.jaltatia.tpplayexport.bean.protocolbean.RespPanoramaCloseupStitchMoveBean
import com.jaltatia.tpplayexport.bean.protocolbean.RespTourInfoCombineWrapper
import com.jaltatia.tpplayexport.bean.protocolbean.ResponseReqSetPreset
import com.jaltatia.tpplayexport.bean.protocolbean.ScanTourBean
import com.jaltatia.tpplayexport.bean.protocolbean.ScanTourBeanWrapper
import com.jaltatia.tpplayexport.bean.protocolbean.SetPreset
import com.jaltatia.tpplayexport.bean.protocolbean.TourInfoBean
import com.jaltatia.tpplayexport.bean.protocolbean.TourInfoWrapper
import com.jaltatia.tpplayexport.bean.protocolbean.TourModifyWrapper
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay

import callbacks.RequestExecutor
import callbacks.ResponseHandler

import channel.adapter.DeviceChannelCapability

import app.utils.incrementOrOne
import app.utils.twoOrNext

import me.DeviceInfo2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

/**
 * Registered with ARouter under this path, so callers obtain it through the router by path rather
 * than by constructing it; init does nothing, so the service is usable as soon as it is created
 * and every method reads device data from the storage context on demand.
 */
@Route(path = "/DevInfoManager/DevInfoForPlay")
class DeviceInfoServiceForPlayImpl : DeviceInfoServiceForPlay {
    /**
     * Reference to TPDeviceInfoStorageContext, through which this class does all of its device
     * bean lookups and device requests, and where cached values such as zoom multiple and volumes
     * are stored.
     */
    private val mDevInfoContext = TPDeviceInfoStorageContext

    override fun getPlaybackScales(cloudDeviceID: String, videoChannel: Int): ArrayList<PlaybackScaleBean>? {
        return mDevInfoContext.getPlaybackScaleCapability(cloudDeviceID, videoChannel)
    }

    override fun getPtzConfig(devID: String, channelID: Int, channelType: Int): DevicePtzConfig {
        return mDevInfoContext.getDevicePtzConfig(devID, channelID, channelType)
    }

    /**
     * Returns the request error code paired with whether the lens mask is enabled; the Boolean is
     * false whenever the request fails or the reply lacks the expected nested JSON.
     */
    override fun devReqGetLensMask(devID: String, videoChannel: Int, channelType: Int): Pair<Int, Boolean> {
        val deviceBean = mDevInfoContext.getDeviceBeanByCloudId(devID, channelType, videoChannel)
        // The multi-NVR flag here is derived from channelType, and the same values are passed on
        // in the same argument order to buildMultiSensorName and sendDeviceRequest below.
        val devIsMultiNVR = deviceBean.isNVR && channelType != -1

        // The key built here is used both to name the requested section and to read the matching
        // object back out of the reply, so both sides must use the same value.
        val lensMaskKey =
            mDevInfoContext.buildMultiSensorName(devID, channelType, videoChannel, devIsMultiNVR, "lens_mask_info")

        val reqLensMaskInfo = LensMaskGet(LensMaskInfo(lensMaskKey))
        val lensMaskInfoResponse = mDevInfoContext.sendDeviceRequest(
            devID,
            channelType,
            videoChannel,
            reqLensMaskInfo,
            devIsMultiNVR
        )

        Log.d("LensMask", "devReqGetLensMask errorCode: ${lensMaskInfoResponse.error} data: ${lensMaskInfoResponse.data}")

        return if (lensMaskInfoResponse.error == 0) {
            try {
                // The reply is walked through three nested JSON strings: lens_mask, then the
                // object under lensMaskKey, then its enabled field; any missing level throws
                // JSONException and lands in the catch below.
                val jsonData = JSONObject(lensMaskInfoResponse.data).getString("lens_mask")
                val jsonLensMaskData = JSONObject(jsonData).getString(lensMaskKey)
                val isSupportEnable = JSONObject(jsonLensMaskData).getString("enabled")

                // Any value other than the literal off counts as enabled, so on, an empty string
                // or an unknown word all yield true.
                Pair(lensMaskInfoResponse.error, isSupportEnable != "off")
            } catch (e: JSONException) {
                Pair(lensMaskInfoResponse.error, false)
            }
        } else {
            Pair(lensMaskInfoResponse.error, false)
        }
    }

    /**
     * Converts a user-facing zoom ratio into the device's absolute zoom position and moves the
     * lens there; returns -1 without sending anything when the ratio is outside the supported
     * range, otherwise the device error code.
     */
    override fun devReqPtzSwitchZoom(devID: String, videoChannel: Int, channelType: Int, zoomRatio: Float): Int {
        val deviceBean = mDevInfoContext.getDeviceBeanByCloudId(devID, videoChannel, channelType)
        val deviceCapability = deviceBean.ptzCapability
        val minZoomMultiple = deviceCapability.zoomMultipleRangeArray[0]
        val maxZoomMultiple = deviceCapability.zoomMultipleRangeArray[1]
        // Both ends are inclusive, so the exact minimum and maximum ratios are accepted and sent.
        if (zoomRatio < minZoomMultiple || zoomRatio > maxZoomMultiple) {
            return -1
        }
        // Linear mapping from the zoom multiple range to the position range; for example with zoom
        // range 1 to 4, position range 0 to 100 and zoomRatio 2.5, ratio is 1.5 / 3 = 0.5 and the
        // position sent is 0.5 * 100 + 0 = 50.
        val ratio = (zoomRatio - minZoomMultiple) / (maxZoomMultiple - minZoomMultiple)
        val minPositionZoomMultiple = deviceCapability.positionZoomRangeArray[0]
        val maxPositionZoomMultiple = deviceCapability.positionZoomRangeArray[1]
        val positionZoomMultiple = (ratio * (maxPositionZoomMultiple - minPositionZoomMultiple) + minPositionZoomMultiple).toFloat()

        // Only the channel and the zoom position are set in the absolute move; the other three
        // fields are left null.
        val absoluteMove = PTZAbsoluteMove(
            null,
            deviceBean.getRequestParamChannelID(videoChannel, deviceBean.isNVR)?.toString(),
            null,
            null,
            positionZoomMultiple.toString()
        )
        val devReqPtzSwitchZoom =
            MotorMoveAbsolute(null, hashMapOf("absolute_move" to absoluteMove))

        val devIsMultiNVR = deviceBean.isNVR && videoChannel != -1
        // Multi-sensor strict IPCs address a nonnegative channel through incrementOrOne, while -1
        // and other device types use videoChannel unchanged; the same rule appears in several
        // methods below.
        val deviceChannelID =
            if (deviceBean.isMultiSensorStrictIPC && videoChannel > -1) {
                incrementOrOne(videoChannel)
            } else {
                videoChannel
            }
        val response = mDevInfoContext.sendDeviceRequest(
            devID,
            deviceChannelID,
            channelType,
            devReqPtzSwitchZoom,
            devIsMultiNVR
        )

        Log.d("zoomMultiple", "devReqPtzSwitchZoom $devReqPtzSwitchZoom ${response.data}")

        // The cached zoom multiple is only updated after the device accepts the move, and it
        // stores the requested ratio rather than a value read back from the device.
        if (response.error == 0) {
            mDevInfoContext.setPtzZoomMultiple(devID, videoChannel, channelType, zoomRatio)
        }
        return response.error
    }

    /**
     * Queries the current PTZ status once and, if the device reports a zoom range, converts the
     * reported position back to a zoom multiple and caches it; returns the device error code
     * either way.
     */
    override fun devReqGetPtzStatus(devID: String, videoChannel: Int, channelType: Int): Int {
        val deviceBean = mDevInfoContext.getDeviceBeanByCloudId(devID, videoChannel, channelType)

        // Multi-sensor devices on a channel above 0 send a channel-qualified request whose channel
        // field is always the string 2; all other cases send the plain get_ptz_status request.
        val devReqGetPtzStatus: Method = if (deviceBean.isSupportMultiSensor && videoChannel > 0) {
            GetPTZStatusWithChannel(
                hashMapOf("get_ptz_status" to ChannelProtocolBean(2.toString()))
            )
        } else {
            GetPTZStatus(hashMapOf("get_ptz_status" to "null"))
        }
        val deviceChannelID = if (deviceBean.isMultiSensorStrictIPC && videoChannel > -1) {
            incrementOrOne(videoChannel)
        } else {
            videoChannel
        }

        val response = mDevInfoContext.sendDeviceRequest(
            devID,
            deviceChannelID,
            channelType,
            devReqGetPtzStatus,
            deviceBean.isNVR && videoChannel != -1
        )
        Log.d("zoomMultiple", "devReqGetPtzStatus $devReqGetPtzStatus ${response.data}")

        if (response.error == 0) {
            val deviceCapability = deviceBean.ptzCapability
            try {
                val ptz = JSONObject(response.data).getString("ptz")
                val status = JSONObject(ptz).getString("status")

                val minZoomMultiple = deviceCapability.zoomMultipleRangeArray[0]
                val maxZoomMultiple = deviceCapability.zoomMultipleRangeArray[1]
                val minPositionZoomMultiple = deviceCapability.positionZoomRangeArray[0]
                val maxPositionZoomMultiple = deviceCapability.positionZoomRangeArray[1]

                // A zoom range with both bounds at 0 means no zoom capability is recorded, so the
                // cache is left alone in that case.
                if (minZoomMultiple != 0f || maxZoomMultiple != 0f) {
                    val positionZoomMultiple = JSONObject(status).getString("position_zoom").toFloat()
                    Log.d("zoomMultiple", "devReqGetPtzStatus ptzStatusResponse $positionZoomMultiple")
                    // Inverse of the mapping in devReqPtzSwitchZoom; with zoom range 1 to 4,
                    // position range 0 to 100 and position_zoom 50 the cached multiple is 1 + 3 *
                    // (50 - 0) / 100 = 2.5.
                    mDevInfoContext.setPtzZoomMultiple(
                        devID,
                        videoChannel,
                        channelType,
                        minZoomMultiple + (maxZoomMultiple - minZoomMultiple) * (positionZoomMultiple - minPositionZoomMultiple) / (maxPositionZoomMultiple - minPositionZoomMultiple)
                    )
                }
            } catch (e: JSONException) {
                Log.e("zoomMultiple", "req get ptz status json exception")
            }
        }
        return response.error
    }

    /**
     * Suspends until the PTZ reports idle, polling once per second, then caches the zoom multiple
     * and returns 0; request failures consume remainingTimes, a reply that cannot be parsed
     * returns -10100 at once, and exhausted retries return the last error code.
     */
    override suspend fun devReqGetPTZStatusPolling(devID: String, videoChannel: Int, channelType: Int, remainingTimes: Int): Int {
        // The device bean lookup is switched to the main dispatcher, while the device request
        // itself runs on whatever dispatcher the caller is using.
        val deviceBean = withContext(Dispatchers.Main) {
            mDevInfoContext.getDeviceBeanByCloudId(devID, videoChannel, channelType)
        }

        val reqGetPtzStatus: Method = if (deviceBean.isSupportMultiSensor && videoChannel > 0) {
            GetPTZStatusWithChannel(
                hashMapOf("get_ptz_status" to ChannelProtocolBean(2.toString()))
            )
        } else {
            GetPTZStatus(hashMapOf("get_ptz_status" to "null"))
        }
        // Unlike devReqGetPtzStatus, the channel is passed here without the incrementOrOne
        // adjustment for multi-sensor strict IPCs.
        val response = mDevInfoContext.sendDeviceRequest(
            devID,
            videoChannel,
            channelType,
            reqGetPtzStatus,
            deviceBean.isNVR && videoChannel != -1
        )
        if (response.error != 0) {
            // Retry on request failure until the remaining count runs out
            val leftTimes = remainingTimes - 1
            // With remainingTimes 2 the call tries once, then retries with 1 and with 0, and when
            // that third attempt also fails leftTimes becomes -1 and its error is returned, so a
            // count of n allows n + 1 attempts in total.
            if (leftTimes < 0) {
                return response.error
            }
            delay(1000)
            return devReqGetPTZStatusPolling(devID, videoChannel, channelType, leftTimes)
        }

        // A null parse result, missing ptz or missing status all end the polling with -10100
        // rather than retrying.
        val status = TPGson.fromJson(response.data, GetPTZStatusData::class.java)?.ptz?.status ?: return -10100
        if (status.isStatusIdle()) {
            val deviceCapability = deviceBean.ptzCapability
            val minZoomMultiple = deviceCapability.zoomMultipleRangeArray[0]
            val maxZoomMultiple = deviceCapability.zoomMultipleRangeArray[1]
            val minPositionZoomMultiple = deviceCapability.positionZoomRangeArray[0]
            val maxPositionZoomMultiple = deviceCapability.positionZoomRangeArray[1]
            if (minZoomMultiple != 0f || maxZoomMultiple != 0f) {
                // toFloatSafe is used here, so a missing or non-numeric position_zoom skips the
                // cache update instead of failing, while still returning 0.
                val positionZoomMultiple = status.positionZoom?.toFloatSafe()
                if (positionZoomMultiple != null) {
                    mDevInfoContext.setPtzZoomMultiple(
                        devID,
                        videoChannel,
                        channelType,
                        minZoomMultiple + (maxZoomMultiple - minZoomMultiple) * (positionZoomMultiple - minPositionZoomMultiple) / (maxPositionZoomMultiple - minPositionZoomMultiple)
                    )
                }
            }
            return 0
        }
        // Still moving: poll again with the default retry count
        delay(1000)
        // The recursive call omits remainingTimes, so each poll while the PTZ is still moving
        // starts again from the parameter's default retry count rather than the count left over.
        return devReqGetPTZStatusPolling(devID, videoChannel, channelType)
    }

    /**
     * Forwards the value to the context's setMicrophoneVolume and returns its result unchanged.
     */
    override fun setPtzSpeedLevel(devID: String, videoChannel: Int, channelType: Int, ptzSpeed: Int): Int {
        return mDevInfoContext.setMicrophoneVolume(devID, videoChannel, channelType, ptzSpeed)
    }

    /**
     * Wraps the looked-up device bean with its channel and channel type in a
     * DeviceChannelCapability, which is returned as DeviceInfo2.
     */
    override fun getPtzMoveStatus(deviceID: String, videoChannel: Int, channelType: Int): DeviceInfo2 {
        return DeviceChannelCapability(
            mDevInfoContext.getDeviceBeanByCloudId(deviceID, videoChannel, channelType),
            videoChannel,
            channelType
        )
    }

    /**
     * Runs setPtzParkInfo on Dispatchers.IO inside the caller's scope, passing this service
     * instance so the helper can use its methods; the callback receives the resulting code.
     */
    override fun startCruise(coroutineScope: CoroutineScope, devID: String, channelID: Int, channelType: Int,
                             isStart: Boolean, cruiseType: Int, callback: (Int)->Unit) {
        coroutineScope.launch(Dispatchers.IO) {
            setPtzParkInfo(devID, channelType, this@DeviceInfoServiceForPlayImpl, channelID, isStart, cruiseType, callback)
        }
    }

    /**
     * Launches backlashCalibCoroutine on Dispatchers.IO within the given scope; cancelling the
     * scope cancels that work.
     */
    override fun startPtzMoveAsync(scope: CoroutineScope, devID: String, channelID: Int, channelType: Int, isStart: Boolean, callback: (Int)->Unit) {
        scope.launch(Dispatchers.IO) {
            backlashCalibCoroutine(isStart, devID, channelID, channelType, callback)
        }
    }

    /**
     * Chooses between the NVR and IPC flows from a bean looked up with channel -1, so the
     * device-level NVR flag decides the branch regardless of videoChannel.
     */
    override fun startPtzPresetMove(coroutineScope: CoroutineScope,
                      devID: String,
                      videoChannel: Int,
                      channelType: Int,
                      isStartMove: Boolean,
                      callback: (Int, IPCPathTourInfo) -> Unit) {
        val deviceBean = mDevInfoContext.getDeviceBeanByCloudId(devID, -1, channelType)
        val isNVR = deviceBean.isNVR
        if (isNVR) {
            launchNvrPathTour(coroutineScope, devID, videoChannel, channelType, isStartMove, callback)
        } else {
            coroutineScope.launch(Dispatchers.IO) {
                // The callback is cast to a type whose second parameter is nullable; function
                // types are erased at runtime, so the cast succeeds and the helper may pass null
                // for the tour info.
                getPathTourInfoCoroutine(videoChannel, deviceBean, isStartMove, devID, channelType, callback as (Int, IPCPathTourInfo?) -> Unit)
            }
        }
    }

    /**
     * NVR branch of startPtzPresetMove: runs loadPtzInfo on Dispatchers.IO with the same
     * nullable-parameter callback cast.
     */
    fun launchNvrPathTour(coroutineScope: CoroutineScope,
                          devID: String,
                          videoChannel: Int,
                          channelType: Int,
                          isStartMove: Boolean,
                          callback: (Int, IPCPathTourInfo) -> Unit) {
        coroutineScope.launch(Dispatchers.IO) {
            loadPtzInfo(devID, videoChannel, channelType, isStartMove, callback as (Int, IPCPathTourInfo?) -> Unit)
        }
    }

    /**
     * Hands the tour start to enablePtzTourWork on Dispatchers.IO, passing this instance together
     * with both support flags and the start index.
     */
    override fun startPathTourPlay(coroutineScope: CoroutineScope, devID: String, videoChannel: Int, channelType: Int,
                                   isSupportPathTourImpl: Boolean, isSupportNVR: Boolean, startIndex: Int, callback: (Int) -> Unit) {
        coroutineScope.launch(Dispatchers.IO){
            enablePtzTourWork(this@DeviceInfoServiceForPlayImpl, devID, videoChannel, channelType, isSupportPathTourImpl, isSupportNVR, startIndex, callback)
        }
    }

    /**
     * Hands the tour info to addPtzTourInfoWork on Dispatchers.IO in the caller's scope; the
     * callback gets the resulting code.
     */
    override fun startPathTour(coroutineScope: CoroutineScope, devID: String,
                videoChannel: Int, channelType: Int, isSupportNVR: Boolean,
                tourInfo: IPCPathTourInfo, callback: (Int)->Unit) {
        coroutineScope.launch(Dispatchers.IO) {
            addPtzTourInfoWork(this@DeviceInfoServiceForPlayImpl, devID, videoChannel, channelType, tourInfo, isSupportNVR, callback)
        }
    }

    /**
     * Runs setPtzTourInfo on Dispatchers.IO with the given tour info; nothing is returned
     * directly, only through the callback.
     */
    override fun stopPathTour(coroutineScope: CoroutineScope,
                              devID: String,
                              videoChannel: Int,
                              channelType: Int,
                              tourInfo: IPCPathTourInfo, callback: (Int)->Unit) {
        coroutineScope.launch(Dispatchers.IO) {
            setPtzTourInfo(devID, channelType, this@DeviceInfoServiceForPlayImpl, videoChannel, tourInfo, callback)
        }
    }

    /**
     * Sends a manual calibration request and returns its error code; PTZ-capable devices get the
     * PTZ form of the request and all others the motor form, both wrapping the same
     * ManualCaliBean.
     */
    override fun getMotorStatus(devID: String, videoChannel: Int, channelType: Int): Int {
        val curDevBean = mDevInfoContext.getDeviceBeanByCloudId(devID, videoChannel, channelType)
        // The channel field comes from twoOrNext with the multi-sensor flag and is sent as a
        // string, or null when twoOrNext yields null.
        val manualCali = ManualCali(twoOrNext(videoChannel, curDevBean.isSupportMultiSensor)?.toString())
        val manualCaliBean = ManualCaliBean(manualCali)
        return if (curDevBean.isSupportPtz) {
            val capability =
                mDevInfoContext.sendDeviceRequest(
                    devID, videoChannel, channelType,
                    ReqPtzManualCaliBean(manualCaliBean),
                    curDevBean.isNVR && videoChannel != -1)
            capability.error
        } else {
            val capability =
                mDevInfoContext.sendDeviceRequest(
                    devID, videoChannel, channelType, ReqMotorManualCaliBean(manualCaliBean),
                    curDevBean.isNVR && videoChannel != -1)
            capability.error
        }
    }

    /**
     * Sends one RemovePreset request carrying every ID in presetIDList as strings and returns the
     * device error code; an empty list still sends a request with an empty ID list.
     */
    override fun setPresetOrder(devID: String, videoChannel: Int, channelType: Int, presetIDList: List<Int>): Int {
        val curDevBean = mDevInfoContext.getDeviceBeanByCloudId(devID, videoChannel, channelType)
        val isMultiSensorStrictIPC = curDevBean.isMultiSensorStrictIPC
        val comChannel = curDevBean.getRequestParamChannelID(videoChannel, curDevBean.isNVR)
        val removePreset =
            RemovePreset(
                comChannel?.toString(),
                presetIDList.map { presetID -> presetID.toString() }
            )
        val reqRemovePreset = ReqRemovePreset(ReqRemovePreset.Preset(removePreset))
        // The takeIf keeps videoChannel unless the device is a multi-sensor strict IPC on a
        // nonnegative channel, in which case the elvis falls through to
        // incrementOrOne(videoChannel); the multi-NVR flag is always true here.
        val capability =
            mDevInfoContext.sendDeviceRequest(
                devID, videoChannel.takeIf { !isMultiSensorStrictIPC || videoChannel <= -1 }
                    ?: incrementOrOne(videoChannel), channelType,
                reqRemovePreset, true
            )
        return capability.error
    }

    /**
     * Creates or overwrites the preset with the given ID under the given name via
     * setPresetInternal.
     */
    override fun setPresetWithName(devID: String, videoChannel: Int, channelType: Int, presetID: Int, presetName: String): Pair<Int, ResponseReqSetPreset> {
        return setPresetInternal(devID, videoChannel, channelType, presetName, presetID)
    }

    /**
     * Forwards the value to the context's setSpeakerVolume and returns its result unchanged.
     */
    override fun setPresetSpeed(devID: String, videoChannel: Int, channelType: Int, ptzSpeed: Int): Int {
        return mDevInfoContext.setSpeakerVolume(devID, videoChannel, channelType, ptzSpeed)
    }

    /**
     * Calls setPresetInternal without a preset ID, so the default -1 applies and the request is
     * built in the new-preset form.
     */
    override fun renamePreset(devID: String, videoChannel: Int, channelType: Int, presetName: String): Pair<Int, ResponseReqSetPreset> {
        return setPresetInternal(devID, videoChannel, channelType, presetName)
    }

    /**
     * Shared by setPresetWithName and renamePreset; returns the error code and the parsed reply,
     * falling back to a ResponseReqSetPreset with two empty strings when the data cannot be
     * parsed.
     */
    fun setPresetInternal(devID: String, videoChannel: Int, channelType: Int, presetName: String, presetID: Int = -1): Pair<Int, ResponseReqSetPreset> {
        val deviceBean = mDevInfoContext.getDeviceBeanByCloudId(devID, videoChannel, channelType)
        // A preset ID of -1 means a new preset is added instead of an existing one being updated
        val setPreset = SetPreset(
            deviceBean.getRequestParamChannelID(videoChannel, deviceBean.isNVR)?.toString(),
            if (presetID != -1) presetID.toString() else null,
            presetName.uriEncodeFromUTF8(),
            if (presetID != -1) "0" else "1"
        )
        val reqSetPreset = ReqSetPreset(ReqSetPreset.PresetData(setPreset))
        val response = mDevInfoContext.sendDeviceRequest(
            devID,
            if (deviceBean.isMultiSensorStrictIPC && videoChannel > -1) incrementOrOne(videoChannel) else videoChannel,
            channelType,
            reqSetPreset,
            true
        )
        return Pair(
            response.error,
            TPGson.fromJson(response.data, ResponseReqSetPreset::class.java) ?: ResponseReqSetPreset("", "")
        )
    }

    /**
     * Reads the device's audio config for the supported channels and caches the speaker and
     * microphone volumes; returns -1 without a request when neither volume is supported, otherwise
     * the device error code.
     */
    override fun getPtzSpeed(devID: String, videoChannel: Int, channelType: Int): Int {
        val curDevBean = mDevInfoContext.getDeviceBeanByCloudId(devID, videoChannel, channelType)
        var success = 0
        // The non-short-circuit or is used on two plain Booleans, so the result is the same as
        // with ||.
        if (curDevBean.isSupportMicrophoneVolume or curDevBean.isSupportSpeakerVolume) {
            // Only supported channels are requested, so a device with just a speaker asks for
            // speaker alone and the microphone volume is then cached as 0.
            val channelList = arrayListOf<String>()
            if (curDevBean.isSupportMicrophoneVolume) {
                channelList.add("microphone")
            }
            if (curDevBean.isSupportSpeakerVolume) {
                channelList.add("speaker")
            }
            val audioConfigGet = AudioConfigGet(AudioConfigGetTable(channelList))
            val response = mDevInfoContext.sendDeviceRequest(devID, videoChannel, channelType, audioConfigGet, curDevBean.isNVR && videoChannel != -1)
            if (response.error == 0) {
                val ptzSpeed =
                    TPGson.fromJson(response.data, AudioConfigGetResonse::class.java)
                // A successful response whose data cannot be parsed, or that has no audio config,
                // leaves the cached volumes unchanged but still returns the success code.
                if (ptzSpeed != null) {
                    ptzSpeed.audioConfig?.let {
                        val speakeVolumn = it.get("speaker")
                        // A channel missing from the reply, or one without a volume, is stored as
                        // 0 rather than skipped.
                        val speakerVolume = speakeVolumn?.volume ?: 0
                        val microphoneVolume = it.get("microphone")?.volume ?: 0
                        mDevInfoContext.setSpeakerVolume(devID, videoChannel, channelType, speakerVolume)
                        mDevInfoContext.setMicrophoneVolume(devID, videoChannel, channelType, microphoneVolume)
                    }
                }
                success = response.error
            } else {
                success = response.error
            }
        } else {
            success = -1
        }
        return success
    }

    /**
     * Asks the music player for its capability and returns the error code with the page number;
     * the page number is 0 when the request fails or the field is absent.
     */
    override fun getPtzLimit(devID: String, videoChannel: Int, channelType: Int): Pair<Int, Int> {
        val capability = mDevInfoContext.sendDeviceRequest(
            devID, videoChannel, channelType,
            ReqMusicCapabilityOrStatus(musicPlayer = ReqMusicCapabilityOrStatus.MusicPlayer("capability")),
            true
        )
        return if (capability.error == 0) {
            val pageNumber = TPGson.fromJson(capability.data, MusicCapabilityData::class.java)?.musicPlayer?.capability?.pageNumber?.toInt()
                ?: 0
            Pair(capability.error, pageNumber)
        } else Pair(capability.error, 0)
    }

    /**
     * Returns the error code with the parsed player status, which is null on failure and also when
     * the data cannot be parsed.
     */
    override fun getMusicPlayerStatus(devID: String, videoChannel: Int, channelType: Int): Pair<Int, PlayerStatusData?> {
        val response = mDevInfoContext.sendDeviceRequest(
            devID, videoChannel, channelType,
            ReqMusicCapabilityOrStatus(musicPlayer = ReqMusicCapabilityOrStatus.MusicPlayer("player_status")),
            true
        )
        return if (response.error == 0) {
            Pair(response.error, TPGson.fromJson(response.data, PlayerStatusData::class.java))
        } else Pair(response.error, null)
    }

    /**
     * Requests a slice of the music library and returns the error code paired with the total music
     * count and the converted entries; an unparsable successful reply is reported as -1 with count
     * 0 and an empty list.
     */
    override fun getMusicLibrary(devID: String, videoChannel: Int, channelType: Int, count: Int, startIndex: Int): Pair<Int, Pair<Int, ArrayList<MusicLibraryBean>>> {
        val reqGetMusicLibrary = ReqGetMusicLibrary(
            musicPlayer = ReqGetMusicLibrary.MusicPlayer(
                ReqGetMusicLibrary.MusicPlayer.GetMusicLibrary(startIndex.toString(), (startIndex + count - 1).toString())
            )
        )
        val response = mDevInfoContext.sendDeviceRequest(devID, videoChannel, channelType, reqGetMusicLibrary, true)
        return if (response.error == 0) {
            val data = TPGson.fromJson(response.data, MusicLibraryData::class.java)
            if (data == null) {
                Pair(-1, Pair(0, ArrayList()))
            } else {
                Pair(response.error, Pair(data.count.music, data.transTo()))
            }
        } else Pair(response.error, Pair(0, ArrayList()))
    }

    override fun resumeMusicPlayer(devID: String, videoChannel: Int, channelType: Int): Int {
        val capability = mDevInfoContext.sendDeviceRequest(
            devID, videoChannel, channelType,
            ReqMusicPlayerResume(musicPlayer = ReqMusicPlayerResume.MusicPlayer("null")),
            true
        )
        return capability.error
    }

    /**
     * Switches the tour on or off and sends the stay duration as a string, returning the device
     * error code.
     */
    override fun setCruiseStatus(devID: String, videoChannel: Int, channelType: Int, isStart: Boolean, stayDuration: Int): Int {
        val capability = mDevInfoContext.sendDeviceRequest(
            devID, videoChannel, channelType,
            ReqSetTourInfo(
                TourInfoWrapper(
                    TourInfoBean(
                        if (isStart) "on" else "off",
                        stayDuration.toString()
                    )
                )
            ),
            true
        )
        return capability.error
    }

    /**
     * Builds one combined read: tour_info always, scan_tour when asked, and a table of the seven
     * weekday names only when withWeekPlan is true; otherwise the table is null.
     */
    override fun getTourInfoCombine(devID: String, videoChannel: Int, channelType: Int, withScanTour: Boolean, withWeekPlan: Boolean): Pair<Int, RespTourInfoCombineWrapper?> {
        val nameList = arrayListOf<String>()
        nameList.add("tour_info")
        if (withScanTour) {
            nameList.add("scan_tour")
        }
        val weekDays = if (withWeekPlan) {
            listOf("sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday")
        } else null
        val reqGetTourInfoCombine = ReqGetTourInfoCombine(ReqName(nameList), weekDays?.let { ReqTable(it) })
        val response = mDevInfoContext.sendDeviceRequest(devID, videoChannel, channelType, reqGetTourInfoCombine, true)
        // The parsed wrapper is returned even when the request failed, so callers should check the
        // error code first; it is null when the data cannot be parsed.
        return Pair(response.error, TPGson.fromJson(response.data, RespTourInfoCombineWrapper::class.java))
    }

    /**
     * Replaces the tour's preset sequence with the IDs and stay times from tourInfo in their
     * existing order; the two lists are sent as parallel string lists.
     */
    internal fun modifyTour(devID: String, videoChannel: Int, channelType: Int, tourInfo: IPCPathTourInfo): Int {
        val presetList = tourInfo.mPresetIDs.map { it.toString() }
        val stayTimeList = tourInfo.mPresetStayTime.map { it.toString() }
        val tourSpot = ReqModifyTourSpot(presetList.toMutableList(), stayTimeList.toMutableList())
        // Channels above 0 are sent as incrementOrOne(videoChannel); channel 0 and -1 leave the
        // channel field null.
        val channelID = if (videoChannel > 0) incrementOrOne(videoChannel).toString() else null
        val reqTourModify = ReqTourModify(TourModifyWrapper(ReqModifyTourWrapper(tourSpot, channelID)))
        return mDevInfoContext.sendDeviceRequest(devID, videoChannel, channelType, reqTourModify, true).error
    }

    /**
     * Starts or stops the tour; the first field is always "1" and the channel follows the same
     * rule as in modifyTour.
     */
    internal fun operateTour(devID: String, videoChannel: Int, channelType: Int, isStart: Boolean): Int {
        val operateTour = OperateTour(
            "1",
            if (isStart) "start" else "stop",
            if (videoChannel > 0) incrementOrOne(videoChannel).toString() else null
        )
        val reqOperateTour = ReqOperateTour(ReqOperateTourWrapper(operateTour))
        return mDevInfoContext.sendDeviceRequest(devID, videoChannel, channelType, reqOperateTour, true).error
    }

    /**
     * Writes the NVR channel park config with enable "1" or "0", the adjusted channel, the fixed
     * values "1" and "tour", and the tour time; the multi-NVR flag is false for this request.
     */
    internal fun setNvrParkConfig(devID: String, videoChannel: Int, channelType: Int, isStart: Boolean, tourTime: Int): Int {
        val capability = mDevInfoContext.sendDeviceRequest(
            devID, videoChannel, channelType,
            ReqSetNVRChannelParkConfig(ReqSetNVRChannelParkConfigWrapper(
                ReqNVRChannelParkConfigBean(
                    if (isStart) "1" else "0",
                    incrementOrOne(videoChannel).toString(),
                    "1",
                    "tour",
                    tourTime.toString()
                )
            )),
            false
        )
        return capability.error
    }

    /**
     * Returns the error code paired with the current zoom multiple index from the PTZ dynamic
     * info; a successful reply without that field gives 0, while a failed request gives -1.
     */
    override fun getPtzCruiseStatus(devID: String, videoChannel: Int, channelType: Int): Pair<Int, Int> {
        val curDevBean = mDevInfoContext.getDeviceBeanByCloudId(devID, videoChannel, channelType)
        val capability =
            mDevInfoContext.sendDeviceRequest(
                devID, videoChannel, channelType, PTZGet(CommonGetBean(arrayListOf("dynamic_info"))),
                curDevBean.isNVR && videoChannel != -1
            )
        return if (capability.error == 0) {
            val dynamicInfo =
                TPGson.fromJson(capability.data, PTZResBean::class.java)
            Pair(capability.error, dynamicInfo?.ptz?.dynamicInfo?.curZoomMultipleIndex ?: 0)
        } else Pair(capability.error, -1)
    }

    /**
     * Despite its name this sends the backlash calibration status query immediately and returns
     * the device response; both calibration status methods below rely on it.
     */
    private fun buildBacklashCalibStatusRequest(devID: String, videoChannel: Int, channelType: Int): DevResponse {
        return mDevInfoContext.sendDeviceRequest(
            devID, videoChannel, channelType,
            PTZGet(CommonGetBean(arrayListOf("backlash_calib_status"))),
            false
        )
    }

    /**
     * Sends the full preset sequence for an NVR channel tour; the third list holds one "1" per
     * preset, so all three lists have the same length.
     */
    internal fun setNvrPtzTourDetail(devID: String, videoChannel: Int, channelType: Int, tourInfo: IPCPathTourInfo): Int {
        val capability = mDevInfoContext.sendDeviceRequest(
            devID, videoChannel, channelType,
            ReqSetNVRChannelPtzTour(ReqSetNVRChannelPtzTourWrapper(
                ReqNVRChannelPtzTourDetailBean(
                    incrementOrOne(videoChannel).toString(),
                    "1",
                    tourInfo.mPresetIDs.map { it.toString() },
                    tourInfo.mPresetStayTime.map { (it / 1000).toString() },
                    tourInfo.mPresetIDs.map { "1" }
                )
            )),
            false
        )
        return capability.error
    }

    /**
     * Sends the operation as the enum constant's ordinal, so the order of NVRChannelPTZTourOptType
     * constants fixes the value on the wire and reordering them changes what is sent.
     */
    internal fun optNvrPtzTour(devID: String, videoChannel: Int, channelType: Int, optType: NVRChannelPTZTourOptType): Int {
        val capability = mDevInfoContext.sendDeviceRequest(
            devID, videoChannel, channelType,
            ReqOptNVRChannelPtzTour(ReqOptNVRChannelPtzTourWrapper(
                ReqOptNVRChannelPtzTourBean(
                    incrementOrOne(videoChannel).toString(),
                    "1",
                    optType.ordinal.toString()
                )
            )),
            false
        )
        return capability.error
    }

    /**
     * The first value of the pair tells whether the status query is supported and the second
     * whether the tour is running; only error -40106 yields false for the first, and any other
     * error yields true with not cruising.
     */
    internal fun queryNvrTourStatus(devID: String, videoChannel: Int, channelType: Int): Pair<Boolean, Boolean> {
        val capability =
            mDevInfoContext.sendDeviceRequest(
                devID, videoChannel, channelType,
                ReqGetNVRChannelTourStatus(
                    NVRChannelTourStatusWrapper(
                        GetNVRChannelTourStatus(incrementOrOne(videoChannel))
                    )
                ),
                false
            )
        if (capability.error == -40106) {
            return Pair(false, false)
        }
        var isCruising = false
        if (capability.error == 0) {
            val resp =
                TPGson.fromJson(capability.data, RespNVRChannelTourStatus::class.java)
            resp?.let {
                // A missing status object or a reply that cannot be parsed counts as not cruising.
                isCruising = it.tourStatus?.isPtzTourOn() ?: false
            }
        }
        return Pair(true, isCruising)
    }

    /**
     * Writes the park config for cruising: enable "1" or "0", the tour time as a string or null
     * when tourTime is null, mode "tour" and the fixed "1".
     */
    internal fun setParkConfig(devID: String, videoChannel: Int, channelType: Int, isStart: Boolean, tourTime: Int?): Int {
        val enable = if (isStart) { "1" } else { "0" }
        val time = tourTime?.toString()
        val cruiseConfig = RawParkConfigBean(enable, time, "tour", "1")
        val cruiseMap = HashMap<String, RawParkConfigBean>()
        // Channels above 0 use a per-channel key of the form chn then incrementOrOne(videoChannel)
        // then _park_config; channels 0 and -1 use the plain park_config key.
        cruiseMap[if (videoChannel > 0) "chn${incrementOrOne(videoChannel)}_park_config" else "park_config"] = cruiseConfig
        val reqSetParkConfig = ReqSetParkConfig(cruiseMap)
        val capability =
            mDevInfoContext.sendDeviceRequest(devID, videoChannel, channelType, reqSetParkConfig, true)

        return capability.error
    }

    /**
     * Looks the device up by numeric ID instead of cloud ID; note the channel type and channel are
     * passed to getDeviceBeanById in that order.
     */
    override fun getDeviceInfo(devId: Long, channelId: Int, channelType: Int): DeviceInfo2 {
        return DeviceChannelCapability(
            mDevInfoContext.getDeviceBeanById(devId, channelType, channelId),
            channelId, channelType
        )
    }

    /**
     * Returns whatever the context's checkUserInfo gives for this device and channel.
     */
    override fun getPresetCount(cloudDeviceID: String, channelID: Int): Int {
        return mDevInfoContext.checkUserInfo(
            cloudDeviceID,
            channelID
        )
    }

    /**
     * Sends a music player pause request and returns its error code.
     */
    override fun getPtzPosition(devID: String, videoChannel: Int, channelType: Int): Int {
        val capability = mDevInfoContext.sendDeviceRequest(
            devID, videoChannel, channelType,
            ReqMusicPlayerPause(musicPlayer = ReqMusicPlayerPause.MusicPlayer("null")),
            true
        )
        return capability.error
    }

    /**
     * Sets audio volume through AudioConfig with the value in the first slot; setAudioVolume below
     * puts its value in the second slot with the first left null.
     */
    override fun setPtzPosition(devID: String, videoChannel: Int, channelType: Int, ptzSpeed: Int): Int {
        val capability = mDevInfoContext.sendDeviceRequest(
            devID, videoChannel, channelType,
            AudioConfigSet(AudioConfig(AudioVolume(ptzSpeed))),
            true
        )
        return capability.error
    }

    override fun setAudioVolume(devID: String, videoChannel: Int, channelType: Int, volume: Int): Int {
        val capability = mDevInfoContext.sendDeviceRequest(
            devID, videoChannel, channelType,
            AudioConfigSet(AudioConfig(null, AudioVolume(volume))),
            true
        )
        return capability.error
    }

    override fun getMotorCapability(devID: String, videoChannel: Int, channelType: Int): IPCMotorCapabilityBean? {
        return mDevInfoContext.getMotorCapability(devID, videoChannel, channelType)
    }

    override fun getMotorStatusInfo(uuid: String, videoChannel: Int, channelType: Int): DeviceInfo2 {
        return DeviceChannelCapability(
            mDevInfoContext.getDeviceBeanByUuid(uuid, channelType), videoChannel, channelType
        )
    }

    /**
     * Calls onRequest before queuing the work, then runs the suspend request through
     * RequestExecutor in the given scope, sending results to the success or error handler that
     * wraps the same callback.
     */
    override fun getDeviceStatusAsync(scope: CoroutineScope, decorationProjectId: String, fetchStartTime: String, fetchEndTime: String, callback: ResponseHandler<Int>) {
        callback.onRequest()

        val request = suspend { fetchedImgCountRequest(decorationProjectId, fetchStartTime, fetchEndTime) }
        RequestExecutor.instance.executeRequestWithScope(null,scope, request, FetchedImgCountHandler(callback), FetchedImgCountErrorHandler(callback))
    }

    /**
     * Same flow as getDeviceStatusAsync, using the diary entry request and its handler pair.
     */
    override fun getDeviceNameAsync(scope: CoroutineScope, decorationProjectId: String, callback: ResponseHandler<String>) {
        callback.onRequest()

        val request = suspend { decorationDiaryEntryRequest(decorationProjectId) }
        RequestExecutor.instance.executeRequestWithScope(null,scope, request, DecorationDiaryEntryHandler(callback), DecorationDiaryEntryErrorHandler(callback))
    }

    /**
     * Same flow again, using the diary accessible request and handlers that deliver a Boolean.
     */
    override fun getDeviceCapabilityAsync(
        scope: CoroutineScope,
        decorationProjectId: String,
        callback: ResponseHandler<Boolean>
    ) {
        callback.onRequest()

        val request = suspend { decorationDiaryAccessibleRequest(decorationProjectId) }
        RequestExecutor.instance.executeRequestWithScope(null,scope, request, DecorationDiaryAccessibleHandler(callback), DecorationDiaryAccessibleErrorHandler(callback))
    }

    companion object {
    }

    override fun init(context: Context) {
    }

    /**
     * Moves the panorama close-up to absolute coordinates; the channel field in the request is
     * channelID + 1, so channel 0 is sent as "1", while the request itself is routed with
     * channelID unchanged.
     */
    override fun setPtzAbsolute(devID: String, channelID: Int, channelType: Int, horizontal: Int, vertical: Int): Int {
        val absoluteMove = PanoramaCloseupAbsMove(
            (channelID + 1).toString(), horizontal.toString(), vertical.toString()
        )
        val reqSetPtzAbsolute = PanoramaCloseupMoveReq(PanoramaCloseupMoveReq.AbsoluteData(absoluteMove))
        val ptzCoordinateResponse = mDevInfoContext.sendDeviceRequest(
            devID, channelID, channelType, reqSetPtzAbsolute
        )

        return ptzCoordinateResponse.error
    }

    /**
     * Sends a stitched close-up track request for a point in the panorama and returns the parsed
     * reply; the error code is not checked, so the result is null only when the data cannot be
     * parsed.
     */
    override fun getPanoramaCloseupStitchMove(
        devID: String,
        channelType: Int,
        panoramaChannelID: Int,
        sourceChannelID: Int,
        x: Int,
        y: Int,
        multiplierLevel: Int?,
        selectedMultiplier: Int?
    ): RespPanoramaCloseupStitchMoveBean? {

        // Multiplier values are passed through incrementOrOne when present, and a null multiplier
        // stays null instead of being converted.
        val trackOption = PanoramaCloseupStitchMove(
            panoramaChannelID.toString(), sourceChannelID.toString(), x.toString(), y.toString(),
            multiplierLevel?.let(::incrementOrOne)?.toString(), selectedMultiplier?.let(::incrementOrOne)?.toString()
        )
        val reqPanoramaCloseupTrack = PanoramaStitchCloseupTrackReq(
            ManualTrackBean(trackOption)
        )
        // Routed with channel -1, so the request is addressed at the device level while the
        // panorama and source channels travel inside the payload.
        val ptzCoordinateResponse = mDevInfoContext.sendDeviceRequest(
            devID, -1, channelType, reqPanoramaCloseupTrack
        )
        return TPGson.fromJson(ptzCoordinateResponse.data, RespPanoramaCloseupStitchMoveBean::class.java)
    }

    /**
     * Polls the backlash calibration status once per second after an initial one-second wait,
     * reporting progress while it is work and stopping on done, on any other status or on a
     * negative error; all callbacks run on the main dispatcher.
     */
    override fun devReqGetBacklashCalibStatusByInterval(scope: CoroutineScope,
                                    devID: String, channelID: Int, channelType: Int, callback: (String, Int)->Unit): Job {
        return scope.launch(Dispatchers.IO) {
            delay(1000)
            // The loop only ends through one of the breaks or by cancelling the returned Job,
            // which takes effect at a delay or at a switch to the main dispatcher.
            while (true) {
                val response = buildBacklashCalibStatusRequest(devID, channelID, channelType)
                // Any nonnegative error code is treated as a successful reply here, not only 0.
                if (response.error >= 0) {
                    val ptzBeanTmp = TPGson.fromJson(response.data, PTZResBean::class.java)
                    val backlashCalibStatus = ptzBeanTmp?.ptz?.backlashCalibStatus
                    val calibStatus = backlashCalibStatus?.calibStatus
                    if (calibStatus == "done") {
                        withContext(Dispatchers.Main) {
                            getBacklashCalibStatusByIntervalDone(callback)
                        }
                        break
                    } else if (calibStatus == "work") {
                        withContext(Dispatchers.Main) {
                            BacklashCalibProgressInvoke(callback, backlashCalibStatus).invoke()
                        }
                        delay(1000)
                    } else {
                        withContext(Dispatchers.Main) {
                            BacklashCalibFailInvoke(callback).invoke()
                        }
                        break
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        getBacklashCalibStatusByIntervalFail(callback)
                    }
                    break
                }
            }
        }
    }

    /**
     * Single-shot version of the interval poll: one status request on Dispatchers.IO, then the
     * result and callback are handed to getBacklashCalibStatusResult on the main dispatcher.
     */
    override fun devReqGetBacklashCalibStatus(scope: CoroutineScope,
                                   devID: String,
                                   videoChannel: Int,
                                   channelType: Int,
                                   callback: (Int, String) -> Unit) {
        scope.launch(Dispatchers.IO) {
            val motorCalibStatusResponse = buildBacklashCalibStatusRequest(devID, videoChannel, channelType)
            withContext(Dispatchers.Main) {
                getBacklashCalibStatusResult(motorCalibStatusResponse, callback)
            }
        }
    }

    /**
     * Calls onRequest synchronously before launching, then runs LinkedNetworkSpeakerFetch on
     * Dispatchers.IO; the returned Job lets the caller cancel the fetch.
     */
    override fun queryMusicList(scope: CoroutineScope,
                                devID: String,
                                videoChannel: Int,
                                channelType: Int,
                                callback: ResponseHandler<List<String>>): Job {
        callback.onRequest()
        return scope.launch(Dispatchers.IO) {
            LinkedNetworkSpeakerFetch(videoChannel, devID, channelType, callback).invoke()
        }
    }

    /**
     * Sends a manual message alarm toggle and returns the raw response data without checking the
     * error code.
     */
    override fun getPlaybackUrl(devID: String, videoChannel: Int, channelType: Int, isPlay: Boolean): String? {
        val deviceBean = mDevInfoContext.getDeviceBeanByCloudId(devID, videoChannel, channelType)

        // The method is the opposite of the flag: isPlay true sends stop and false sends start.
        val method = if (isPlay) {
            "stop"
        } else {
            "start"
        }

        val reqToggleMsgAlarmManual = ManualAlarmList(hashMapOf("manual_msg_alarm" to MsgAlarm(method)))

        val devIsMultiNVR = deviceBean.isNVR && videoChannel != -1
        val deviceChannelID = videoChannel
        val response = mDevInfoContext.sendDeviceRequest(
            devID,
            deviceChannelID,
            channelType,
            reqToggleMsgAlarmManual,
            devIsMultiNVR
        )
        return response.data
    }

    /**
     * Returns the context's isOnlySupportVgaStream result for this device and channel unchanged.
     */
    override fun checkSignalRealtimeSNRSupported(deviceID: String, videoChannel: Int, channelType: Int): Boolean =
        mDevInfoContext.isOnlySupportVgaStream(deviceID, videoChannel, channelType)

    /**
     * Switches the lens mask on or off under the same key that devReqGetLensMask reads, and
     * returns the device error code; lookups use the same argument order as that method.
     */
    override fun setLensMaskEnabled(devID: String, videoChannel: Int, channelType: Int, isEnable: Boolean): Int {
        val deviceBean = mDevInfoContext.getDeviceBeanByCloudId(devID, channelType, videoChannel)
        val devIsMultiNVR = deviceBean.isNVR && channelType != -1
        val lensMaskKey =
            mDevInfoContext.buildMultiSensorName(devID, channelType, videoChannel, devIsMultiNVR, "lens_mask_info")
        val lensMaskMap = hashMapOf(lensMaskKey to LensMaskEnable(if (isEnable) "on" else "off"))
        return mDevInfoContext.sendDeviceRequest(
            devID,
            channelType,
            videoChannel,
            LensMaskSet(lensMaskMap),
            deviceBean.isNVR && channelType != -1
        ).error
    }

    /**
     * Sends the scan tour's start and end x coordinates and its start and end times, all converted
     * to strings, and returns the device error code.
     */
    override fun setScanTour(devID: String, videoChannel: Int, channelType: Int, scanTour: IPCScanTour): Int {
        val scanTourBean = ScanTourBean(
            scanTour.xCoordStart.toString(),
            scanTour.xCoordEnd.toString(),
            scanTour.startTime.toString(),
            scanTour.endTime.toString()
        )
        val reqScanTourAction = ReqScanTourAction(ScanTourBeanWrapper(scanTourBean))
        return mDevInfoContext.sendDeviceRequest(devID, videoChannel, channelType, reqScanTourAction, true).error
    }

    /**
     * Writes the same list of preset plans into every day of the week and returns the device error
     * code.
     */
    @SuppressLint("NewApi")
    override fun setPanoramaMultiPointPlan(devID: String, videoChannel: Int, channelType: Int, planList: List<PanoramaMultiPointRecordBean>): Int {
        // Channels above 0 prefix each day with chn and incrementOrOne(videoChannel) plus an
        // underscore; channels 0 and -1 use bare day names.
        val weekDays = if (videoChannel > 0) {
            listOf(
                "chn${incrementOrOne(videoChannel)}_sunday", "chn${incrementOrOne(videoChannel)}_monday",
                "chn${incrementOrOne(videoChannel)}_tuesday", "chn${incrementOrOne(videoChannel)}_wednesday",
                "chn${incrementOrOne(videoChannel)}_thursday", "chn${incrementOrOne(videoChannel)}_friday",
                "chn${incrementOrOne(videoChannel)}_saturday"
            )
        } else {
            listOf("sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday")
        }
        // Each day maps to a list of one-entry maps; with two plans and bare names, sunday holds
        // entries keyed sunday_1 and sunday_2, and an empty planList leaves every day with an
        // empty list.
        val planMap = HashMap<String, ArrayList<Map<String, PTZPlanBean>>>()
        for (day in weekDays) {
            val dayPlans = ArrayList<Map<String, PTZPlanBean>>(planList.size)
            // The entry index starts at 1 and restarts for each day, so keys follow planList
            // order.
            var index = 1
            for (plan in planList) {
                val planItem = HashMap<String, PTZPlanBean>(1)
                planItem["${day}_$index"] = PTZPlanBean(
                    plan.startTime.toString(),
                    plan.endTime.toString(),
                    "preset",
                    plan.presetId.toString()
                )
                index++
                dayPlans.add(planItem)
            }
            planMap[day] = dayPlans
        }
        val reqSetPlanConfig = ReqSetPlanConfig(ReqSetPlanWrapper(planMap))
        return mDevInfoContext.sendDeviceRequest(devID, videoChannel, channelType, reqSetPlanConfig, true).error
    }

    /**
     * Moves the PTZ to the given preset by sending a goto-preset request; channel routing follows
     * the same strict-IPC rule as setPresetOrder, and the multi-NVR flag is always true.
     */
    override fun setPtzMode(devID: String, videoChannel: Int, channelType: Int, presetID: Int): Int {
        val deviceBean = mDevInfoContext.getDeviceBeanByCloudId(devID, videoChannel, channelType)
        val comChannel = deviceBean.getRequestParamChannelID(videoChannel, deviceBean.isNVR)
        val reqGotoPreset = ReqGotoPreset(
            ReqGotoPreset.Preset(
                GotoPreset(comChannel?.toString(), presetID.toString())
            )
        )
        return mDevInfoContext.sendDeviceRequest(
            devID,
            videoChannel.takeIf { !deviceBean.isMultiSensorStrictIPC || videoChannel <= -1 } ?: incrementOrOne(videoChannel),
            channelType,
            reqGotoPreset, true
        ).error
    }

    /**
     * Returns the error code with the presets collected so far; PTZ devices are read page by page,
     * others with a single get-all request, and read-only presets are skipped in both cases.
     */
    override fun getPresetList(devID: String, videoChannel: Int, channelType: Int): Pair<Int, ArrayList<PresetBean>> {
        val deviceBean = mDevInfoContext.getDeviceBeanByCloudId(devID, videoChannel, channelType)
        deviceBean.isSupportMultiSensor
        val list: ArrayList<PresetBean> = arrayListOf()

        if (deviceBean.isSupportPtz) {
            var isHasNext = false
            var startIndex = 0
            // Presets are fetched page by page, 32 at a time
            do {
                // Each page asks for 32 entries starting from startIndex, with the channel taken
                // from getRequestParamChannelID.
                val reqGetPreset = GetPresetByPageReq(
                    hashMapOf(
                        "get_preset" to GetPresetByPage(
                            startIndex.toString(),
                            "32",
                            deviceBean.getRequestParamChannelID(videoChannel, deviceBean.isNVR)?.toString()
                        )
                    )
                )
                val response = mDevInfoContext.sendDeviceRequest(
                    deviceBean.devID,
                    videoChannel.takeIf {
                        !deviceBean.isMultiSensorStrictIPC || videoChannel <= -1
                    } ?: incrementOrOne(videoChannel),
                    channelType,
                    reqGetPreset,
                    deviceBean.isNVR && videoChannel != -1
                )
                if (response.error != 0) {
                    Log.d("preset", "getPreset fail: ${response.error}")
                    // A failure on any page returns that error together with the presets already
                    // collected from earlier pages.
                    return Pair(response.error, list)
                } else {
                    val getPresetResponse = TPGson.fromJson(response.data, GetPresetResponse::class.java)
                    val presetMap = getPresetResponse?.presetMap?.get("preset")
                    presetMap?.let {
                        collectPresets(it, list)
                        // A page of 32 or more IDs means another page may follow, and the next
                        // request starts at the last ID of this page rather than at a running
                        // count; for example, a page ending with ID 40 makes the next request
                        // start at 40.
                        isHasNext = (it.ids?.size ?: 0) >= 32
                        if (!it.ids.isNullOrEmpty()) {
                            // The start index is only moved when the page has IDs, and a
                            // non-numeric last ID makes toInt throw.
                            startIndex = it.ids?.lastOrNull()?.toInt() ?: 0
                        }
                    }
                    Log.d("preset", "getPreset count: ${list.size}")
                }
            } while (isHasNext)
        } else {
            // Non-PTZ devices use a name built by buildMultiSensorName, which is both the
            // requested section and the key read back from the reply.
            val presetName =
                mDevInfoContext.buildMultiSensorName(
                    devID, videoChannel, channelType, true, "preset"
                )
            val reqDevGetAllPreset = GetAllPresetReq(GetAllPreset(presetName))
            val getAllPresetResponse = mDevInfoContext.sendDeviceRequest(
                deviceBean.devID,
                videoChannel,
                channelType,
                reqDevGetAllPreset,
                deviceBean.isNVR && videoChannel != -1
            )
            if (getAllPresetResponse.error != 0) {
                Log.d("preset", "getPreset fail: ${getAllPresetResponse.error}")
                return Pair(getAllPresetResponse.error, list)
            } else {
                val data = TPGson.fromJson(getAllPresetResponse.data, GetPresetResponse::class.java)?.presetMap?.get(presetName)

                // A reply that cannot be parsed, or that lacks the named section, leaves the list
                // empty but still returns success.
                data?.let {
                    collectPresets(it, list)
                }
            }
        }
        return Pair(0, list)
    }

    /**
     * Appends the presets of one reply to list in ID order, skipping those the reply marks
     * read-only; the caller's list is changed in place.
     */
    fun collectPresets(it: GetPresetBeans, list: ArrayList<PresetBean>) {
        val size = it.ids?.size ?: 0
        if (size > 0) {
            for (i in 0 until size) {
                if (!it.isReadOnlyPreset(i)) {
                    // Names are decoded with decodeToUTF8 from the form setPresetInternal sends; a
                    // missing name becomes an empty string.
                    val presetName = it.names?.get(i)?.run {
                        decodeToUTF8()
                    } ?: ""
                    // A missing ID becomes 0, while a non-numeric ID string throws from toInt.
                    val presetId = it.ids?.get(i)?.toInt() ?: 0
                    val tmpPreset = PresetBean(presetName, presetId)
                    list.add(tmpPreset)
                }
            }
        }
    }

    /**
     * listType is ignored; the context is always queried with channel -1.
     */
    override fun checkUserInfo(deviceID: String, listType: Int): Int = mDevInfoContext.checkUserInfo(deviceID, -1)

    /**
     * Same wrapping as getPtzMoveStatus, with listType passed to the lookup as the channel type.
     */
    override fun getDeviceBean(deviceID: String, channelID: Int, listType: Int): DeviceInfo2 =
        DeviceChannelCapability(mDevInfoContext.getDeviceBeanByCloudId(deviceID, channelID, listType), channelID, listType)

    /**
     * Reads the MJPEG hardware-decode flag from the DeviceInfo2 that getDeviceBean builds.
     */
    override fun getWindowFeatureFlag(deviceID: String, channelID: Int, listType: Int): Boolean =
        getDeviceBean(deviceID, channelID, listType).isSupportDeviceMjpegVideoHardDecode
}
