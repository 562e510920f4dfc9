/*
 * Declares the device operations the play screens call: status and names, motor and PTZ moves,
 * presets, cruises and path tours, music playback, lens mask, backlash calibration and panorama
 * plans. It is an ARouter IProvider, so callers get an implementation through a router lookup
 * rather than a direct reference. Calls come in three shapes: some take a CoroutineScope and
 * answer through a ResponseHandler or lambda, one is a suspend call, and the rest return an Int, a
 * Pair or a bean directly. Those plain calls take no scope, so they run on whatever thread the
 * caller uses. Most calls name a device id and a channel.
 */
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
     * Takes the caller's scope and reports an Int status through the callback. The eventType
     * string is passed along with the device and channel ids.
     */
    fun getDeviceStatusAsync(scope: CoroutineScope, deviceId: String, channelId: String, eventType:String, callback: ResponseHandler<Int>)

    /**
     * The device name is delivered through the callback and not returned, so callers must handle
     * it asynchronously.
     */
    fun getDeviceNameAsync(scope: CoroutineScope, deviceId: String, callback: ResponseHandler<String>)

    /**
     * The capability answer arrives as a Boolean through the callback.
     */
    fun getDeviceCapabilityAsync(scope: CoroutineScope, deviceId: String, callback: ResponseHandler<Boolean>)
    /**
     * Unlike the other scope-taking lookups, this one returns its Job. A caller can keep that Job
     * and cancel a music list query that is still running.
     */
    fun queryMusicList(scope: CoroutineScope, deviceId: String, channelId: Int, sessionId: Int, task:ResponseHandler<List<String>>): Job

    /**
     * This call suspends instead of taking a callback. maxRetry defaults to 5 when the caller
     * omits it.
     */
    suspend fun devReqGetPTZStatusPolling(deviceId: String, channelId: Int, sessionId: Int, maxRetry: Int = 5): Int
    /**
     * The task lambda receives an Int; needResult is passed alongside the ids.
     */
    fun startPtzMoveAsync(
        scope: CoroutineScope, deviceId: String, channelId: Int, sessionId: Int, needResult: Boolean, task: (Int) -> Unit
    )
    /**
     * horRange and vertRange are passed as plain Ints, and the call returns an Int result
     * directly.
     */
    fun setPtzAbsolute(deviceId: String, channelId: Int, sessionId: Int, horRange: Int, vertRange: Int): Int
    /**
     * Both halves of the returned pair are nullable, so a caller must check the Int and the preset
     * list separately before using either.
     */
    fun getPresetList(deviceId: String, channelId: Int, sessionId: Int): Pair<Int?, ArrayList<PresetBean>?>
    /**
     * Same nullable pair shape as the preset list, with the set-preset response bean as the second
     * half.
     */
    fun setPresetWithName(deviceId: String, channelId: Int, sessionId: Int, index: Int, name: String): Pair<Int?, ResponseReqSetPreset?>
    /**
     * Returns a whole DeviceInfo2 instead of an Int, so the caller reads the status fields it
     * needs from that object.
     */
    fun getPtzMoveStatus(deviceId: String, channelId: Int, sessionId: Int): DeviceInfo2
    fun getPresetCount(deviceId: String, channelId: Int):Int

    fun getMotorCapability(deviceId: String, channelId: Int, sessionId: Int):IPCMotorCapabilityBean?
    fun getMotorStatusInfo(deviceId: String, channelId: Int, sessionId: Int): DeviceInfo2
    /**
     * The device id is a Long here, unlike the String ids elsewhere, and it comes with a listType
     * instead of a session.
     */
    fun getDeviceInfo(deviceIdLong: Long, channelId: Int, listType: Int): DeviceInfo2
    /**
     * A null return is possible, so callers must handle the case of no URL.
     */
    fun getPlaybackUrl(deviceId: String, channelId: Int, sessionId: Int, enabled: Boolean): String?
    fun getPlaybackScales(deviceId: String, channelId: Int): ArrayList<PlaybackScaleBean>?
    fun getTourInfoCombine(deviceId: String, channelId: Int, sessionId: Int, needStandardConfig: Boolean,
                                    needPathTour: Boolean): Pair<Int?, RespTourInfoCombineWrapper?>
    /**
     * Both Ints in the pair are nullable, so each needs its own null check.
     */
    fun getPtzCruiseStatus(deviceId: String, channelId: Int, sessionId: Int): Pair<Int?, Int?>
    fun setPresetOrder(deviceId: String, channelId: Int, sessionId: Int, indexList:List<Int>):Int
    fun setCruiseStatus(deviceId: String, channelId: Int, sessionId: Int, enable: Boolean, mode: Int):Int
    fun setPresetSpeed(deviceId: String, channelId: Int, sessionId: Int, speedType: Int):Int
    fun getPtzPosition(deviceId: String, channelId: Int, sessionId: Int): Int
    fun setPtzPosition(deviceId: String, channelId: Int, sessionId: Int, pos: Int): Int
    /**
     * pageSize and pageIndex page through the results. needPosition and needExtend are nullable,
     * so a caller can leave them unset.
     */
    fun getPanoramaCloseupStitchMove(deviceId: String, channelId: Int, sessionId: Int,
                                              pageSize: Int, pageIndex: Int, panoramaHungPosition: Int,
                                              needPosition: Int?, needExtend: Int?): RespPanoramaCloseupStitchMoveBean?
    fun startCruise(scope: CoroutineScope,deviceId: String, channelId: Int, sessionId: Int, enable: Boolean, mode:Int, task:(Int)->Unit)
    fun startPathTour(scope: CoroutineScope,deviceId: String, channelId: Int, sessionId: Int, enable: Boolean, model:IPCPathTourInfo, task:(Int)->Unit)
    fun stopPathTour(scope: CoroutineScope,deviceId: String, channelId: Int, sessionId: Int, model:IPCPathTourInfo, task:(Int)->Unit)
    
    /**
     * The task receives an Int together with the path tour info bean.
     */
    fun startPtzPresetMove(scope: CoroutineScope,deviceId: String, channelId: Int, sessionId: Int, start:Boolean, task:(Int, IPCPathTourInfo)->Unit)
    fun setPtzSpeedLevel(deviceId: String, channelId: Int, sessionId: Int, level: Int): Int
    /**
     * Unlike the other pair results, both halves here are non-null Ints.
     */
    fun getPtzLimit(deviceId: String, channelId: Int, sessionId: Int): Pair<Int,Int>

    /**
     * From here on the parameters are named devID and channelType, and channelType takes the place
     * of the session id used above.
     */
    fun getPtzConfig(devID: String, channelID: Int, channelType: Int): DevicePtzConfig
    fun devReqGetLensMask(devID: String, videoChannel: Int, channelType: Int): Pair<Int, Boolean>
    fun devReqPtzSwitchZoom(devID: String, videoChannel: Int, channelType: Int, zoomRatio: Float): Int
    fun devReqGetPtzStatus(devID: String, videoChannel: Int, channelType: Int): Int
    fun startPathTourPlay(coroutineScope: CoroutineScope, devID: String, videoChannel: Int, channelType: Int, isSupportPathTourImpl: Boolean, isSupportNVR: Boolean, startIndex: Int, callback: (Int) -> Unit)
    fun getMotorStatus(devID: String, videoChannel: Int, channelType: Int): Int
    fun renamePreset(devID: String, videoChannel: Int, channelType: Int, presetName: String): Pair<Int, ResponseReqSetPreset>
    fun getPtzSpeed(devID: String, videoChannel: Int, channelType: Int): Int
    fun getMusicPlayerStatus(devID: String, videoChannel: Int, channelType: Int): Pair<Int, PlayerStatusData?>
    /**
     * The result nests a pair inside a pair: an outer Int, then an Int next to the music list.
     */
    fun getMusicLibrary(devID: String, videoChannel: Int, channelType: Int, count: Int, startIndex: Int): Pair<Int, Pair<Int, ArrayList<MusicLibraryBean>>>
    fun resumeMusicPlayer(devID: String, videoChannel: Int, channelType: Int): Int
    fun setAudioVolume(devID: String, videoChannel: Int, channelType: Int, volume: Int): Int
    /**
     * The callback takes (String, Int) and the Job is returned for cancellation.
     */
    fun devReqGetBacklashCalibStatusByInterval(scope: CoroutineScope, devID: String, channelID: Int, channelType: Int, callback: (String, Int)->Unit): Job
    /**
     * This callback takes its arguments as (Int, String), the reverse order of the interval
     * variant, so a lambda written for one does not fit the other.
     */
    fun devReqGetBacklashCalibStatus(scope: CoroutineScope, devID: String, videoChannel: Int, channelType: Int, callback: (Int, String) -> Unit)
    fun checkSignalRealtimeSNRSupported(deviceID: String, videoChannel: Int, channelType: Int): Boolean
    fun setLensMaskEnabled(devID: String, videoChannel: Int, channelType: Int, isEnable: Boolean): Int
    fun setScanTour(devID: String, videoChannel: Int, channelType: Int, scanTour: IPCScanTour): Int
    fun setPanoramaMultiPointPlan(devID: String, videoChannel: Int, channelType: Int, planList: List<PanoramaMultiPointRecordBean>): Int
    fun setPtzMode(devID: String, videoChannel: Int, channelType: Int, presetID: Int): Int
    /** Asks the device whether the account's user and password for it are accepted (0: accepted). */
    fun checkUserInfo(deviceID: String, listType: Int): Int
    /** The device's channel as the play screens read it. */
    fun getDeviceBean(deviceID: String, channelID: Int, listType: Int): DeviceInfo2
    /** Whether the window of this device's channel decodes with the hardware decoder. */
    fun getWindowFeatureFlag(deviceID: String, channelID: Int, listType: Int): Boolean
}
