package com.jaltatia.tpplayexport.router

import callbacks.ResponseHandler
import com.alibaba.android.arouter.facade.template.IProvider
import com.jaltatia.tplibcomm.bean.PlaybackScaleBean
import com.jaltatia.tpplayexport.bean.DevicePtzConfig
import com.jaltatia.tpplayexport.bean.IPCMotorCapabilityBean
import com.jaltatia.tpplayexport.bean.IPCPathTourInfo
import com.jaltatia.tpplayexport.bean.IPCScanTour
import com.jaltatia.tpplayexport.bean.PanoramaMultiPointRecordBean
import com.jaltatia.tpplayexport.bean.PresetBean
import com.jaltatia.tpplayexport.bean.protocolbean.MusicLibraryBean
import com.jaltatia.tpplayexport.bean.protocolbean.PlayerStatusData
import com.jaltatia.tpplayexport.bean.protocolbean.RespPanoramaCloseupStitchMoveBean
import com.jaltatia.tpplayexport.bean.protocolbean.RespTourInfoCombineWrapper
import com.jaltatia.tpplayexport.bean.protocolbean.ResponseReqSetPreset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import me.DeviceInfo2

/**
 * Device, motor, PTZ, preset, tour, music and playback helpers used by play flows.
 */
interface DeviceInfoServiceForPlay : IProvider {
    /**
     * These async lookups return Unit. Their result is delivered only through the ResponseHandler.
     */
    fun getDeviceStatusAsync(scope: CoroutineScope, deviceId: String, channelId: String, eventType:String, callback: ResponseHandler<Int>)

    fun getDeviceNameAsync(scope: CoroutineScope, deviceId: String, callback: ResponseHandler<String>)

    fun getDeviceCapabilityAsync(scope: CoroutineScope, deviceId: String, callback: ResponseHandler<Boolean>)
    /**
     * The returned Job lets the caller cancel the download. The task lambda may be called with a
     * String and an Int more than once.
     */
    fun startMusicDownload(scope: CoroutineScope, deviceId: String, channelId: Int, sessionId: Int, task:(String, Int)->Unit): Job = devReqGetBacklashCalibStatusByInterval(scope, deviceId, channelId, sessionId, task)
    fun queryMusicList(scope: CoroutineScope, deviceId: String, channelId: Int, sessionId: Int, task:ResponseHandler<List<String>>): Job
    /**
     * The result nests three values. Read them as first, second.first and second.second. The list
     * is a mutable ArrayList.
     */
    fun getMusicLibraryList(deviceId: String, channelId: Int, sessionId: Int, pageIndex: Int, pageSize: Int): Pair<Int, Pair<Int, ArrayList<MusicLibraryBean>>> = getMusicLibrary(deviceId, channelId, sessionId, pageIndex, pageSize)

    fun isPtzSupported(deviceId: String, channelId: Int, sessionId: Int): Boolean = checkSignalRealtimeSNRSupported(deviceId, channelId, sessionId)
    /**
     * Must be called from a coroutine. When maxRetry is omitted it is 5.
     */
    suspend fun devReqGetPTZStatusPolling(deviceId: String, channelId: Int, sessionId: Int, maxRetry: Int = 5): Int
    /**
     * Returns nothing. Any outcome reaches the caller only through task. needResult is passed in
     * alongside it.
     */
    fun startPtzMoveAsync(
        scope: CoroutineScope, deviceId: String, channelId: Int, sessionId: Int, needResult: Boolean, task: (Int) -> Unit
    )
    fun setPtzAbsolute(deviceId: String, channelId: Int, sessionId: Int, horRange: Int, vertRange: Int): Int
    fun setPtzTypeMode(deviceId: String, channelId: Int, sessionId: Int, ptzTypeMode: Int): Int = setPtzMode(deviceId, channelId, sessionId, ptzTypeMode)
    fun getPtzTypeMode(deviceId: String, channelId: Int, sessionId: Int): Int = devReqGetPtzStatus(deviceId, channelId, sessionId)
    fun queryPresetStatus(scope: CoroutineScope, deviceId: String, channelId: Int, sessionId: Int, task: (Int, String) -> Unit): Unit = devReqGetBacklashCalibStatus(scope, deviceId, channelId, sessionId, task)
    /**
     * Either element of the Pair may be null. Check both before using the list.
     */
    fun getPresetList(deviceId: String, channelId: Int, sessionId: Int): Pair<Int?, ArrayList<PresetBean>?>
    /**
     * Both parts of the result are nullable, so a missing response and a missing status have to be
     * handled separately.
     */
    fun setPreset(deviceId: String, channelId: Int, sessionId: Int, name: String): Pair<Int?, ResponseReqSetPreset?> = renamePreset(deviceId, channelId, sessionId, name)
    fun setPresetWithName(deviceId: String, channelId: Int, sessionId: Int, index: Int, name: String): Pair<Int?, ResponseReqSetPreset?>
    fun getPtzMoveStatus(deviceId: String, channelId: Int, sessionId: Int): Int
    fun getDevicePtzConfig(deviceId: String, channelId: Int, sessionId: Int): DevicePtzConfig? = getPtzConfig(deviceId, channelId, sessionId)
    fun getPresetCount(deviceId: String, channelId: Int):Int

    fun getMotorCapability(deviceId: String, channelId: Int, sessionId: Int):IPCMotorCapabilityBean?
    fun getMotorStatusInfo(deviceId: String, channelId: Int, sessionId: Int): DeviceInfo2
    fun getPlaybackTimeInfo(deviceId: String, channelId: Int, sessionId: Int): DeviceInfo2?
    fun getDeviceInfo(deviceIdLong: Long, channelId: Int, listType: Int): DeviceInfo2? = getPlaybackTimeInfo(deviceIdLong, channelId, listType)
    fun getPlaybackUrl(deviceId: String, channelId: Int, sessionId: Int, enabled: Boolean): String?
    fun getPlaybackScales(deviceId: String, channelId: Int): ArrayList<PlaybackScaleBean>?
    fun getTourInfoCombine(deviceId: String, channelId: Int, sessionId: Int, needStandardConfig: Boolean,
                                    needPathTour: Boolean): Pair<Int?, RespTourInfoCombineWrapper?>
    fun setScan(deviceId: String, channelId: Int, sessionId: Int, scanBean: IPCScanTour):Int = setScanTour(deviceId, channelId, sessionId, scanBean)
    /**
     * Both Ints in the Pair are nullable, unlike getPtzLimit, whose Pair holds non-null values.
     */
    fun getPtzCruiseStatus(deviceId: String, channelId: Int, sessionId: Int): Pair<Int?, Int?>
    fun setPresetOrder(deviceId: String, channelId: Int, sessionId: Int, indexList:List<Int>):Int
    fun getPresetTotal(deviceId: String, channelId: Int, sessionId: Int):Int = getMotorStatus(deviceId, channelId, sessionId)
    fun setCruiseStatus(deviceId: String, channelId: Int, sessionId: Int, enable: Boolean, mode: Int):Int
    fun setPresetSpeed(deviceId: String, channelId: Int, sessionId: Int, speedType: Int):Int
    fun addPanoramaRecordPoints(deviceId: String, channelId: Int, sessionId: Int, pointList: List<PanoramaMultiPointRecordBean>):Int = setPanoramaMultiPointPlan(deviceId, channelId, sessionId, pointList)
    fun setPtzSpeed(deviceId: String, channelId: Int, sessionId: Int, ptzSpeed: Int): Int = setAudioVolume(deviceId, channelId, sessionId, ptzSpeed)
    fun getPtzPosition(deviceId: String, channelId: Int, sessionId: Int): Int
    fun setPtzPosition(deviceId: String, channelId: Int, sessionId: Int, pos: Int): Int
    /**
     * needPosition and needExtend may be null. The result is never null.
     */
    fun getPanoramaCloseupStitchMove(deviceId: String, channelId: Int, sessionId: Int,
                                              pageSize: Int, pageIndex: Int, panoramaHungPosition: Int,
                                              needPosition: Int?, needExtend: Int?): RespPanoramaCloseupStitchMoveBean?
    fun startCruise(scope: CoroutineScope,deviceId: String, channelId: Int, sessionId: Int, enable: Boolean, mode:Int, task:(Int)->Unit)
    fun setCruiseEnabled(scope: CoroutineScope,deviceId: String, channelId: Int, sessionId: Int, enable: Boolean, needResult: Boolean, mode:Int, task:(Int)->Unit): Unit = startPathTourPlay(scope, deviceId, channelId, sessionId, enable, needResult, mode, task)
    fun startPathTour(scope: CoroutineScope,deviceId: String, channelId: Int, sessionId: Int, enable: Boolean, model:IPCPathTourInfo, task:(Int)->Unit)
    /**
     * Unlike startPathTour, this takes no enable flag, only the tour model.
     */
    fun stopPathTour(scope: CoroutineScope,deviceId: String, channelId: Int, sessionId: Int, model:IPCPathTourInfo, task:(Int)->Unit)
    
    /**
     * The task lambda receives an Int together with an IPCPathTourInfo.
     */
    fun startPtzPresetMove(scope: CoroutineScope,deviceId: String, channelId: Int, sessionId: Int, start:Boolean, task:(Int, IPCPathTourInfo)->Unit)
    fun setPtzLock(deviceId: String, channelId: Int, sessionId: Int, lock:Boolean):Int = setLensMaskEnabled(deviceId, channelId, sessionId, lock)
    fun setZoomRatio(deviceId: String, channelId: Int, sessionId: Int, ratio: Float): Int = devReqPtzSwitchZoom(deviceId, channelId, sessionId, ratio)
    fun getPtzSpeedLevel(deviceId: String, channelId: Int, sessionId: Int): Int = getPtzSpeed(deviceId, channelId, sessionId)
    fun setPtzSpeedLevel(deviceId: String, channelId: Int, sessionId: Int, level: Int): Int
    fun getPtzLimit(deviceId: String, channelId: Int, sessionId: Int): Pair<Int,Int>
    fun getPlayerStatus(deviceId: String,channelId: Int,sessionId: Int):Pair<Int, PlayerStatusData?> = getMusicPlayerStatus(deviceId, channelId, sessionId)
    /**
     * The Pair holds an Int and a Boolean, and neither is nullable.
     */
    fun isMotorRunning(deviceId: String, channelId: Int, sessionId: Int):Pair<Int,Boolean> = devReqGetLensMask(deviceId, channelId, sessionId)

    // Members under the names the implementation gives them; the members above that
    // name the same operations differently delegate to these.
    fun getPtzConfig(devID: String, channelID: Int, channelType: Int): DevicePtzConfig
    fun devReqGetLensMask(devID: String, videoChannel: Int, channelType: Int): Pair<Int, Boolean>
    fun devReqPtzSwitchZoom(devID: String, videoChannel: Int, channelType: Int, zoomRatio: Float): Int
    fun devReqGetPtzStatus(devID: String, videoChannel: Int, channelType: Int): Int
    fun startPathTourPlay(coroutineScope: CoroutineScope, devID: String, videoChannel: Int, channelType: Int, isSupportPathTourImpl: Boolean, isSupportNVR: Boolean, startIndex: Int, callback: (Int) -> Unit)
    fun getMotorStatus(devID: String, videoChannel: Int, channelType: Int): Int
    fun renamePreset(devID: String, videoChannel: Int, channelType: Int, presetName: String): Pair<Int, ResponseReqSetPreset>
    fun getPtzSpeed(devID: String, videoChannel: Int, channelType: Int): Int
    fun getMusicPlayerStatus(devID: String, videoChannel: Int, channelType: Int): Pair<Int, PlayerStatusData?>
    fun getMusicLibrary(devID: String, videoChannel: Int, channelType: Int, count: Int, startIndex: Int): Pair<Int, Pair<Int, ArrayList<MusicLibraryBean>>>
    fun resumeMusicPlayer(devID: String, videoChannel: Int, channelType: Int): Int
    fun getPlaybackTimeInfo(devId: Long, channelId: Int, channelType: Int): DeviceInfo2
    fun setAudioVolume(devID: String, videoChannel: Int, channelType: Int, volume: Int): Int
    fun devReqGetBacklashCalibStatusByInterval(scope: CoroutineScope, devID: String, channelID: Int, channelType: Int, callback: (String, Int)->Unit): Job
    fun devReqGetBacklashCalibStatus(scope: CoroutineScope, devID: String, videoChannel: Int, channelType: Int, callback: (Int, String) -> Unit)
    fun checkSignalRealtimeSNRSupported(deviceID: String, videoChannel: Int, channelType: Int): Boolean
    fun setLensMaskEnabled(devID: String, videoChannel: Int, channelType: Int, isEnable: Boolean): Int
    fun setScanTour(devID: String, videoChannel: Int, channelType: Int, scanTour: IPCScanTour): Int
    fun setPanoramaMultiPointPlan(devID: String, videoChannel: Int, channelType: Int, planList: List<PanoramaMultiPointRecordBean>): Int
    fun setPtzMode(devID: String, videoChannel: Int, channelType: Int, presetID: Int): Int
}
