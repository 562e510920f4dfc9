/*
 * Keeps a doorbell's indoor and outdoor ring settings in LiveData, reads and writes them on the
 * device through DoorbellSettingManager, manages the cloud list of custom ringtones, and plays a
 * local audition of a chosen ringtone through one reusable TPMediaPlayerV2. A full refresh is a
 * chain of requests: the call config comes first when supported, then the indoor ring info, the
 * indoor presets, then either the outdoor ring info or the custom list, then the outdoor presets,
 * then the custom list. Each device request gets its callback from createRingCallback, and its
 * flags decide which step of the chain starts the loading state and which step ends it. The
 * audition code shares player, pendingAuditionPath and auditionSampleRate. A new audition that
 * arrives while a player exists stops that player, and it only starts once onVideoFinished has
 * reached releaseAudition.
 */
package devicesetting.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.log.TPLog
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.media.jni.TPAudioInfo
import com.jaltatia.media.jni.TPMediaPlayerV2
import com.jaltatia.media.rendercomponent.TPRenderManager
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioCloudDetailBean
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.DoorbellRingScheduleBean
import com.jaltatia.tpdevicesettingimplmodule.bean.DoorbellSettingBean
import com.jaltatia.tplibcomm.bean.DoorBellResponseBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespAudioDevPreListBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SuccessResponseBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpdownloader.DownloadCallback
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.bean.DoorbellCapabilityBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.devicesetting.DevCallback
import app.devicesetting.DisplayDevManagerImp
import app.devicesetting.DoorbellSettingManager
import app.devicesetting.SettingAudioManagerImp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.filter.codes.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import app.common.StoragePaths
import app.utils.isDryDoorbellSleeping
import java.io.File

/**
 * RingSettingViewModel
 *
 * 门铃铃声设置 ViewModel，包含铃声设置和音频播放管理。
 */
class RingSettingViewModel : SettingBaseViewModel(), TPMediaPlayerV2.OnVideoChangeListener {
    /**
     * The lazy block runs on the first read of deviceSetting and caches that result, so
     * selectedDeviceId, streamIndex and channelIndex must already hold their final values by then;
     * later changes to them are ignored.
     */
    private val deviceLazy = lazy { deviceRepository.getDeviceSettingById(selectedDeviceId, streamIndex, channelIndex) }
    /**
     * The JVM getter is named getRingDeviceSetting; Kotlin callers still use deviceSetting.
     */
    val deviceSetting: DeviceForSetting @JvmName("getRingDeviceSetting") get() = deviceLazy.value

    /** 当前室内在铃ID */
    private val ringId = MutableLiveData<String>()

    /** 响铃计划列表 */
    private val ringSchedule = MutableLiveData<ArrayList<DoorbellRingScheduleBean>>()

    /** 室内响铃音量 */
    private val ringVolume = MutableLiveData<Int>()

    /** 当前室外在铃ID */
    private val outdoorRingId = MutableLiveData<String>()

    /** 室内预设铃声列表 */
    private val indoorRingtones = MutableLiveData<ArrayList<AudioRingtoneAdjustBean>>()

    /** 室外预设铃声列表 */
    private val outdoorRingtones = MutableLiveData<ArrayList<AudioRingtoneAdjustBean>>()

    /** 自定义铃声列表 */
    private val ringtones = MutableLiveData<ArrayList<AudioRingtoneAdjustBean>>()

    /** 室外响铃音量 */
    private val outdoorRingVolume = MutableLiveData<Int>()

    /** 设置请求状态（0 请求中，1 成功） */
    private val auditionVolume = MutableLiveData<Int>()

    /** 设备在线状态 */
    private val onlineStatus = MutableLiveData(false)

    /** 第三方呼叫响铃模式 */
    private val callModeEnabled = MutableLiveData(false)

    /** 室内铃声配置 */
    private var indoorSetting = DoorbellSettingBean()

    /** 室外铃声配置 */
    private var outdoorSetting = DoorbellSettingBean()

    /** 门铃能力 */
    var capability = DoorbellCapabilityBean()
        /**
         * Only refreshCapability replaces it. Until that call it is a default
         * DoorbellCapabilityBean, so updateRingSettings and the fetch chains test the default
         * support flags.
         */
        private set

    /** 试听用TPMediaPlayerV2 */
    private var player: TPMediaPlayerV2? = null

    /** 待试听文件路径（停止当前试听后播放） */
    private var pendingAuditionPath: String? = null

    /** 待试听采样率 */
    private var auditionSampleRate = 8000

    /** 获取门铃能力 */
    fun refreshCapability() {
        // Call this before updateRingSettings or any fetch method. Those methods pick their
        // branches from isSupportIndoorSetting and isSupportOutdoorSetting on this bean.
        capability = DoorbellSettingManager.getDoorbellCapabilityOf(deviceSetting.getDevID(), streamIndex, channelIndex)
    }

    /** 判断是否支持PIR检测 */
    fun isPirDetectionSupported(): Boolean {
        // Reports false when no detection info exists for this device, channel and stream.
        val detectionInfo = SettingManagerContext.getDetectionInfo(deviceSetting.getDevID(), channelIndex, streamIndex)
        return detectionInfo != null && detectionInfo.isSupportPirDet
    }

    /** 判断是否支持用户自定义铃声 */
    fun isUserDefinedRingtoneSupported(): Boolean {
        // A Doorbell Mate reads the flag from the camera capability of the device-add service, and
        // a missing capability counts as false through the == true test. Any other device reads
        // its own flag.
        return if (deviceSetting.isDoorbellMate) {
            ServiceLocator.getDeviceAddService().getCameraCapability(
                deviceSetting.getDevID(), streamIndex
            )?.isSupportRingAudioRemoteUserDefine == true
        } else {
            deviceSetting.isSupportDoorbellUserDefIndoorRingtone
        }
    }

    /** 加载室内铃声配置到LiveData */
    fun loadIndoorSettings() {
        // Replaces indoorSetting. setIndoorRingtone, setIndoorRingVolume and testRingtone later
        // copy its ringType and ringSchedule into their requests, so run this first or default
        // bean values go to the device.
        indoorSetting = DoorbellSettingManager.getDoorbellSetting()
        ringId.value = indoorSetting.ringID
        ringSchedule.value = indoorSetting.ringSchedule
        ringVolume.value = indoorSetting.ringVolume
    }

    /** 加载室外铃声配置到LiveData */
    fun loadOutdoorSettings() {
        // Reads the cached bean, unlike the indoor load. ringSchedule and ringType stay only in
        // outdoorSetting for the outdoor setters; they are not published to LiveData.
        outdoorSetting = DoorbellSettingManager.getDoorbellSettingCached()
        outdoorRingId.value = outdoorSetting.ringID
        outdoorRingVolume.value = outdoorSetting.ringVolume
    }

    /** 格式化响铃计划时间范围 */
    fun formatScheduleRange(schedule: DoorbellRingScheduleBean): String {
        // Example: 08:00–22:00 gives 480 < 1320, which is result 1 and the same-day format;
        // 22:00–06:00 gives 1320 vs 360, which is result 2 and the next-day format. Equal start
        // and end also give 2, so they show as next-day.
        return if (compareScheduleTime(schedule) == 1) {
            appContext.getString(
                StringRes.timeRangeFormat,
                schedule.startHour, schedule.startMin, schedule.endHour, schedule.endMin
            )
        } else {
            appContext.getString(
                StringRes.nextDayTimeRangeFormat,
                schedule.startHour, schedule.startMin, schedule.endHour, schedule.endMin
            )
        }
    }

    /** 格式化响铃计划开始时间 */
    fun formatScheduleStart(schedule: DoorbellRingScheduleBean): String {
        return appContext.getString(StringRes.timeFormat, schedule.startHour, schedule.startMin)
    }

    /** 格式化响铃计划结束时间 */
    fun formatScheduleEnd(schedule: DoorbellRingScheduleBean): String {
        // Uses the same rule as formatScheduleRange, so the end time gets the next-day format
        // whenever the schedule does not end later on the same day.
        return if (compareScheduleTime(schedule) == 1) {
            appContext.getString(StringRes.timeFormat, schedule.endHour, schedule.endMin)
        } else {
            appContext.getString(StringRes.nextDayTimeFormat, schedule.endHour, schedule.endMin)
        }
    }

    /** 判断响铃计划结束时间是否大于起始时间 */
    fun compareScheduleTime(schedule: DoorbellRingScheduleBean): Int {
        // Compares minutes since midnight. Example: 9:30 is 9*60+30 = 570. The result is 1 only
        // for a strictly later end; otherwise it is 2.
        return if (schedule.startHour * 60 + schedule.startMin < schedule.endHour * 60 + schedule.endMin) 1 else 2
    }

    // region 请求接口
    /** 更新铃声相关配置（支持时先获取第三方呼叫配置，再获取响铃信息） */
    fun updateRingSettings(showUi: Boolean) {
        // Only one branch starts. fetchCallConfig goes on to the indoor or outdoor fetch by
        // itself. If no branch matches, no request is sent and no loading state is shown.
        if (DoorbellSettingManager.isWechatCallSupported()) {
            fetchCallConfig(showUi)
        } else if (capability.isSupportIndoorSetting) {
            fetchIndoorRingInfo(showUi)
        } else if (capability.isSupportOutdoorSetting) {
            fetchOutdoorRingInfo(showUi)
        }
    }

    /** 获取室内在铃信息及响铃计划 */
    fun fetchIndoorRingInfo(showUi: Boolean, refreshDoorbellCapability: Boolean = true) {
        // forceHandle false means a successful response does not end the loading state here.
        // fetchIndoorRingtones is called with refreshDoorbellCapability false, so it does not
        // start loading again, and the loading only ends at the step in the chain that has no
        // further request.
        val callback = createRingCallback(
            onRequest = {},
            onSuccess = { response: DevResponse ->
                val ringResponse = TPGson.fromJson(response.data, DoorBellResponseBean::class.java)
                ringResponse?.doorBellRing?.ring?.let { ring ->
                    SettingManagerContext.getDoorbellSettingBean()?.let {
                        // Fields missing from the response fall back to volume 0, type 0 and an
                        // empty ring ID.
                        it.ringVolume = ring.volume ?: 0
                        it.ringType = ring.type ?: 0
                        it.ringID = ring.id?.toString() ?: ""
                    }
                }
                ringResponse?.doorBellRing?.ringSchedule?.let { schedule ->
                    SettingManagerContext.getDoorbellSettingBean()?.let {
                        // A null schedule string becomes "" before the UTF-8 decoding and the
                        // parsing.
                        it.ringSchedule = SettingUtil.parseDoorbellSchedule(
                            (schedule.schedule ?: "").decodeToUTF8()
                        )
                    }
                }
                loadIndoorSettings()
                fetchIndoorRingtones(showUi, false)
            },
            onFailure = {},
            viewModelLoading = showUi,
            showLoading = refreshDoorbellCapability,
            forceHandle = false
        )
        DoorbellSettingManager.getRingAndSchedule(
            deviceSetting.getCloudDeviceID(), channelIndex, streamIndex, callback,
            "BatteryDoorbellSettingRingViewModel_devReqGetBatteryDoorbellRingInfo"
        )
    }

    /** 获取室外在铃信息 */
    fun fetchOutdoorRingInfo(showUi: Boolean, refreshDoorbellCapability: Boolean = true) {
        // Mirrors fetchIndoorRingInfo for the outdoor ring. On success it loads outdoorSetting and
        // goes on to fetchOutdoorRingtones without starting a new loading state.
        val callback = createRingCallback(
            onRequest = {},
            onSuccess = { response: DevResponse ->
                val ringResponse = TPGson.fromJson(response.data, DoorBellResponseBean::class.java)
                ringResponse?.doorBellRing?.ringOutdoor?.let { ringOutdoor ->
                    SettingManagerContext.getOutdoorSetting()?.let {
                        // Same defaults as indoor: volume 0, type 0, empty ID.
                        it.ringVolume = ringOutdoor.volume ?: 0
                        it.ringType = ringOutdoor.type ?: 0
                        it.ringID = ringOutdoor.id?.toString() ?: ""
                    }
                }
                loadOutdoorSettings()
                fetchOutdoorRingtones(showUi, false)
            },
            onFailure = {},
            viewModelLoading = showUi,
            showLoading = refreshDoorbellCapability,
            forceHandle = false
        )
        DoorbellSettingManager.getRingOutdoor(
            deviceSetting.getCloudDeviceID(), channelIndex, streamIndex, callback,
            "BatteryDoorbellSettingRingViewModel_devReqGetBatteryDoorbellRingOutdoorInfo"
        )
    }

    /** 获取云端自定义铃声列表 */
    fun fetchCallSetting(
        showUi: Boolean = true,
        notice: Boolean = false
    ) {
        SettingAudioManagerImp.getCloudVoiceListByPage(false, "2", object :
            ResponseHandler<List<AudioRingtoneAdjustBean>> {
            override fun onRequest() {
                // When called from inside a chain, showUi is false, so the loading that is already
                // running is not started a second time.
                if (showUi) {
                    updateBaseUIState("", false, null)
                }
            }

            override fun onResponse(
                errorCode: Int,
                res: List<AudioRingtoneAdjustBean>,
                error: String
            ) {
                // The loading end must go through the same channel that started it. notice true
                // closes a setEnabled(true) loading, and notice false closes an updateBaseUIState
                // loading.
                if (notice) {
                    setEnabled(false)
                } else {
                    updateBaseUIState(null, true, null)
                }

                // On success ringtones gets a new copy of the list. On failure the previous list
                // stays and the mapped error message is shown.
                if (errorCode == 0) {
                    ringtones.value = ArrayList(res)
                } else {
                    updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(errorCode))
                }
            }
        })
    }

    /** 下载云端铃声文件并试听 */
    fun downloadVoiceFile(cloudDetailBean: AudioCloudDetailBean) {
        // A null or empty URL ends the loading state with the generic message for code -1, and
        // nothing is downloaded.
        if (cloudDetailBean.voiceUrl.isNullOrEmpty()) {
            updateBaseUIState(null, true, TPNetworkContext.getErrorMessage(-1))
            return
        }

        // The URL is copied to a local value and null-checked again so the compiler treats it as
        // non-null for the download call.
        val voiceUrl = cloudDetailBean.voiceUrl
        if (voiceUrl != null) {
            TPDownloadManager.downloadReqAnyFile(voiceUrl, object : DownloadCallback {
                override fun onCallback(
                    state: Int,
                    progress: Int,
                    fileSize: Long,
                    currentPath: String
                ) {
                    // Runs on Dispatchers.Main because updateBaseUIState and the audition player
                    // are driven from here. Every callback ends the loading state, but only state
                    // 5 plays the file and only state 6 shows an error.
                    viewModelScope.launch(Dispatchers.Main) {
                        updateBaseUIState(null, true, null)
                        // 5：下载完成，6：下载失败
                        if (state == 5) {
                            // Downloaded cloud ringtones are played at 8000 Hz. Local indoor
                            // samples are played at 16000 Hz.
                            startAudition(currentPath, 8000)
                        } else if (state == 6) {
                            updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(-1))
                        }
                    }
                }
            })
        }
    }

    /** 试听云端铃声 */
    fun fetchCloudAudio(audioID: String) {
        // The details request takes a list, so the single ID is wrapped in one.
        val list = ArrayList<String>().also { it.add(audioID) }
        SettingAudioManagerImp.getCloudAudioDetails(viewModelScope, list, object :
            ResponseHandler<List<AudioCloudDetailBean>> {
            // The loading started here is ended by downloadVoiceFile, or by the error branches
            // below.
            override fun onRequest() {
                updateBaseUIState("", false, null)
            }

            override fun onResponse(
                errorCode: Int,
                res: List<AudioCloudDetailBean>,
                error: String
            ) {
                // Only the first detail is used. A success with an empty list is reported with the
                // generic message for code -1.
                if (errorCode == 0) {
                    if (res.isNotEmpty()) {
                        downloadVoiceFile(res[0])
                    } else {
                        updateBaseUIState(null, true, TPNetworkContext.getErrorMessage(-1))
                    }
                } else {
                    updateBaseUIState(null, true, TPNetworkContext.getErrorMessage(errorCode))
                }
            }
        })
    }

    /** 删除自定义铃声 */
    fun deleteRingtone(audioID: String) {
        val idList = listOf(audioID)
        SettingAudioManagerImp.deleteCloudVoices(idList, object : ResponseHandler<String> {
            override fun onRequest() {
                updateBaseUIState("", false, null)
            }

            override fun onResponse(errorCode: Int, res: String, error: String) {
                // The loading state ends before the error check. On success fetchCallSetting runs
                // with its defaults and shows its own loading while it reloads the list.
                updateBaseUIState(null, true, null)
                if (errorCode == 0) {
                    fetchCallSetting()
                } else {
                    updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(errorCode))
                }
            }
        })
    }

    /** 重命名自定义铃声 */
    fun renameRingtone(audioBean: AudioRingtoneAdjustBean, audioName: String) {
        val audioID = audioBean.audioID
        SettingAudioManagerImp.renameCloudAudio(audioID, audioName, object : ResponseHandler<String> {
            override fun onRequest() {
                updateBaseUIState("", false, null)
            }

            override fun onResponse(errorCode: Int, res: String, error: String) {
                updateBaseUIState(null, true, null)
                // Same flow as deleteRingtone: end the loading, then reload the custom list on
                // success or show the error.
                if (errorCode == 0) {
                    fetchCallSetting()
                } else {
                    updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(errorCode))
                }
            }
        })
    }

    /** 请求室内预设铃声列表 */
    @SuppressLint("NewApi")
    fun fetchIndoorRingtones(showUi: Boolean, refreshDoorbellCapability: Boolean) {
        // forceHandle is true only when no request follows in the chain, so this is the step that
        // ends the loading state. Otherwise the next request ends it.
        val callback = createRingCallback(
            onRequest = {},
            onSuccess = { response: DevResponse ->
                val avList = TPGson.fromJson(response.data, RespAudioDevPreListBean::class.java)
                    ?.transTo() ?: emptyList()
                // 室内预设铃声ID范围 [12800, 13056)
                val filtered = avList.filter {
                    // Example: ID 12800 is kept; 13056, and outdoor IDs such as 12544, are
                    // dropped.
                    val audioId = it.audioID.toInt()
                    audioId in 12800 until 13056
                }
                setIndoorRingtones(ArrayList(filtered))
                if (capability.isSupportOutdoorSetting) {
                    fetchOutdoorRingInfo(showUi, false)
                } else if (deviceSetting.isSupportDoorbellUserDefIndoorRingtone) {
                    // With notice set, the end of loading is reported through setEnabled(false)
                    // instead of updateBaseUIState, matching callbacks built with viewModelLoading
                    // false.
                    fetchCallSetting(false, !showUi)
                }
            },
            onFailure = {},
            viewModelLoading = showUi,
            showLoading = refreshDoorbellCapability,
            forceHandle = !capability.isSupportOutdoorSetting && !deviceSetting.isSupportDoorbellUserDefIndoorRingtone
        )
        // The same request is sent with true here and false in fetchOutdoorRingtones. The ID
        // filter in each success handler keeps the two sets apart.
        DoorbellSettingManager.getRingPreList(
            deviceSetting.getCloudDeviceID(), channelIndex, streamIndex, true, callback,
            "BatteryDoorbellSettingRingViewModel_devReqGetAudioLibList"
        )
    }

    /** 请求室外在铃预设铃声列表 */
    @SuppressLint("NewApi")
    fun fetchOutdoorRingtones(showUi: Boolean, refreshDoorbellCapability: Boolean) {
        val callback = createRingCallback(
            onRequest = {},
            onSuccess = { response: DevResponse ->
                val avList = TPGson.fromJson(response.data, RespAudioDevPreListBean::class.java)
                    ?.transTo() ?: emptyList()
                // 室外预设铃声ID范围 [12544, 12800)
                val filtered = avList.filter {
                    // Example: 12544 through 12799 are kept; 12800 belongs to the indoor range and
                    // is dropped.
                    val audioId = it.audioID.toInt()
                    audioId in 12544 until 12800
                }
                setOutdoorRingtones(ArrayList(filtered))
                if (capability.isSupportIndoorSetting &&
                    deviceSetting.isSupportDoorbellUserDefIndoorRingtone
                ) {
                    // !showUi maps the UI flag to notice, so fetchCallSetting ends the loading
                    // through the matching channel.
                    fetchCallSetting(false, !showUi)
                }
            },
            onFailure = {},
            viewModelLoading = showUi,
            showLoading = refreshDoorbellCapability,
            forceHandle = !capability.isSupportIndoorSetting || !deviceSetting.isSupportDoorbellUserDefIndoorRingtone
        )
        DoorbellSettingManager.getRingPreList(
            deviceSetting.getCloudDeviceID(), channelIndex, streamIndex, false, callback,
            "BatteryDoorbellSettingRingViewModel_devReqGetAudioLibList"
        )
    }

    /** 设置室内在铃信息 */
    fun setIndoorRingtone(audioBean: AudioRingtoneAdjustBean, volume: Int) {
        // The full setting is sent with only the ID and volume changed; ringType and ringSchedule
        // come from indoorSetting.
        val ringID = audioBean.audioID
        val setting = DoorbellSettingBean(
            ringVolume = volume,
            ringType = indoorSetting.ringType,
            ringID = ringID,
            ringSchedule = indoorSetting.ringSchedule
        )
        // auditionVolume goes to 0 when the request starts and to 1 only on success, so it stays 0
        // after a failure. The default flags end the loading state on every response.
        val callback = createRingCallback(
            onRequest = { setAuditionVolume(0) },
            onSuccess = { _: DevResponse ->
                SettingManagerContext.getDoorbellSettingBean()?.let {
                    // Only the shared bean in SettingManagerContext is updated. indoorSetting and
                    // the LiveData keep their old values until loadIndoorSettings runs again.
                    it.ringID = ringID
                    it.ringVolume = volume
                }
                setAuditionVolume(1)
                playRingtoneSample(audioBean)
            },
            onFailure = {}
        )
        DoorbellSettingManager.setRingConfig(
            deviceSetting.getCloudDeviceID(), channelIndex, streamIndex, setting, callback,
            "BatteryDoorbellSettingRingViewModel_devReqSetBatteryDoorbellRingInfo"
        )
    }

    /** 室内响铃音量修改 */
    fun setIndoorRingVolume(volume: Int) {
        // Keeps the current ring ID, type and schedule and changes only the volume.
        val setting = DoorbellSettingBean(
            ringVolume = volume,
            ringType = indoorSetting.ringType,
            ringID = indoorSetting.ringID,
            ringSchedule = indoorSetting.ringSchedule
        )
        val callback = createRingCallback(
            onRequest = { setAuditionVolume(0) },
            onSuccess = { _: DevResponse ->
                SettingManagerContext.getDoorbellSettingBean()?.ringVolume = volume
                setAuditionVolume(1)
            },
            onFailure = {}
        )
        DoorbellSettingManager.setRingConfig(
            deviceSetting.getCloudDeviceID(), channelIndex, streamIndex, setting, callback,
            "BatteryDoorbellSettingRingViewModel_devReqSetBatteryDoorbellRingInfo"
        )
    }

    /** 设置响铃计划 */
    fun setRingSchedule(scheduleList: ArrayList<DoorbellRingScheduleBean>) {
        // The shared bean gets the new list only after the device confirms it. ringSchedule
        // LiveData is not touched here.
        val callback = createRingCallback(
            onRequest = { setAuditionVolume(0) },
            onSuccess = { _: DevResponse ->
                SettingManagerContext.getDoorbellSettingBean()?.ringSchedule = scheduleList
                setAuditionVolume(1)
            },
            onFailure = {}
        )
        DoorbellSettingManager.setRingSchedule(
            deviceSetting.getCloudDeviceID(), channelIndex, streamIndex, scheduleList, callback,
            "BatteryDoorbellSettingRingViewModel_devReqSetBatteryDoorbellRingSchedule"
        )
    }

    /** 设置室外在铃信息 */
    fun setOutdoorRingtone(audioBean: AudioRingtoneAdjustBean, volume: Int) {
        // The outdoor counterpart of setIndoorRingtone. The success handler also refreshes
        // onlineStatus from the response data before the sample plays.
        val ringID = audioBean.audioID
        val setting = DoorbellSettingBean(
            ringVolume = volume,
            ringType = outdoorSetting.ringType,
            ringID = ringID,
            ringSchedule = outdoorSetting.ringSchedule
        )
        val callback = createRingCallback(
            onRequest = { setAuditionVolume(0) },
            onSuccess = { response: DevResponse ->
                SettingManagerContext.getOutdoorSetting()?.let {
                    it.ringID = ringID
                    it.ringVolume = volume
                }
                setAuditionVolume(1)
                applyOnlineStatus(response.data)
                playOutdoorSample(audioBean)
            },
            onFailure = {}
        )
        DoorbellSettingManager.setRingOutdoorConfig(
            deviceSetting.getCloudDeviceID(), channelIndex, streamIndex, setting, callback,
            "BatteryDoorbellSettingRingViewModel_devReqSetBatteryDoorbellRingOutdoorInfo"
        )
    }

    /** 室外响铃音量修改 */
    fun setOutdoorRingVolume(volume: Int) {
        // Volume-only outdoor change. Like setOutdoorRingtone, it updates the shared outdoor bean
        // and onlineStatus on success.
        val setting = DoorbellSettingBean(
            ringVolume = volume,
            ringType = outdoorSetting.ringType,
            ringID = outdoorSetting.ringID,
            ringSchedule = outdoorSetting.ringSchedule
        )
        val callback = createRingCallback(
            onRequest = { setAuditionVolume(0) },
            onSuccess = { response: DevResponse ->
                SettingManagerContext.getOutdoorSetting()?.ringVolume = volume
                setAuditionVolume(1)
                applyOnlineStatus(response.data)
            },
            onFailure = {}
        )
        DoorbellSettingManager.setRingOutdoorConfig(
            deviceSetting.getCloudDeviceID(), channelIndex, streamIndex, setting, callback,
            "BatteryDoorbellSettingRingViewModel_devReqSetBatteryDoorbellRingOutdoorInfo"
        )
    }

    /** 获取第三方呼叫配置 */
    fun fetchCallConfig(showUi: Boolean) {
        // Only this method starts the loading here. The indoor or outdoor fetch it chains into
        // runs with refreshDoorbellCapability left at true, so that fetch starts loading again.
        if (showUi) {
            updateBaseUIState("", false, null)
        }
        DoorbellSettingManager.getThirdCallConfig(
            viewModelScope,
            deviceSetting.getCloudDeviceID(),
            channelIndex,
            deviceSetting.type
        ) { errorCode, response ->
            if (errorCode == 0) {
                // callModeEnabled changes only on errorCode 0, where a null response or any
                // callMode other than 1 gives false. The chain below goes on whether or not the
                // request failed.
                callModeEnabled.value = response?.callMode == 1
            }
            when {
                // If neither setting is supported, the loading started above is ended here, but
                // only when it was shown.
                capability.isSupportIndoorSetting -> fetchIndoorRingInfo(showUi)
                capability.isSupportOutdoorSetting -> fetchOutdoorRingInfo(showUi)
                else -> if (showUi) updateBaseUIState(null, true, null)
            }
        }
    }

    /** 响铃测试接口（Doorbell Mate室内铃声试听） */
    fun testRingtone(audioBean: AudioRingtoneAdjustBean, volume: Int) {
        // Used by applyRingtone for a Doorbell Mate. The ring type comes from indoorSetting, and
        // on success the sample is played locally and on the device.
        val callback = createRingCallback(
            onRequest = { setAuditionVolume(0) },
            onSuccess = { _: DevResponse ->
                setAuditionVolume(1)
                playRingtoneSample(audioBean)
            },
            onFailure = {}
        )
        DisplayDevManagerImp.setAudioRing(
            viewModelScope,
            deviceSetting.getCloudDeviceID(),
            streamIndex,
            audioBean.audioID,
            volume,
            indoorSetting.ringType,
            callback
        )
    }

    /** 播放室内铃声sample（试听），云端铃声需先下载 */
    fun playRingtoneSample(audioBean: AudioRingtoneAdjustBean) {
        // audioType 4 goes through fetchCloudAudio, which downloads and then plays at 8000 Hz. Any
        // other type plays the local .g711 file at 16000 Hz. Example: ID 12801 resolves to
        // DATA_APP_ROOT/audios/audio_file_id_12801.g711.
        if (audioBean.audioType == 4) {
            fetchCloudAudio(audioBean.audioID)
        } else {
            val filePath = "${StoragePaths.DATA_APP_ROOT}${File.separator}audios${File.separator}audio_file_id_${audioBean.audioID}.g711"
            startAudition(filePath, 16000)
        }

        // The device test request gets type 2 for audioType 4 and type 1 for anything else.
        val type = if (audioBean.audioType == 4) 2 else 1
        // This callback is silent. It shows no loading and no error message; a failed response
        // still calls updateBaseUIState(null, true, null) because viewModelLoading is true.
        val callback = createRingCallback(
            onRequest = {},
            onSuccess = {},
            onFailure = {},
            viewModelLoading = true,
            showLoading = false,
            forceHandle = false,
            showError = false
        )
        DoorbellSettingManager.playTestAudio(
            deviceSetting.getCloudDeviceID(),
            channelIndex,
            streamIndex,
            audioBean.audioID,
            type,
            -1,
            true,
            callback,
            "BatteryDoorbellSettingRingViewModel_devReqTestAudioOfAudioLib"
        )
    }

    /** 播放室外铃声sample（试听） */
    fun playOutdoorSample(audioBean: AudioRingtoneAdjustBean) {
        // Outdoor samples are always local .g711 files at 8000 Hz, with no cloud branch.
        val filePath = "${StoragePaths.DATA_APP_ROOT}${File.separator}audios${File.separator}audio_file_id_${audioBean.audioID}.g711"
        startAudition(filePath, 8000)

        val callback = createRingCallback(
            onRequest = {},
            onSuccess = {},
            onFailure = {},
            viewModelLoading = true,
            showLoading = false,
            forceHandle = false,
            showError = false
        )
        // Differs from the indoor call only in the fixed type 1 and the false flag.
        DoorbellSettingManager.playTestAudio(
            deviceSetting.getCloudDeviceID(),
            channelIndex,
            streamIndex,
            audioBean.audioID,
            1,
            -1,
            false,
            callback,
            "BatteryDoorbellSettingRingViewModel_devReqTestAudioOfAudioLib"
        )
    }
    // endregion

    // region 音频播放管理
    /** 开始试听，播放器正在使用时先停止，结束后再播放 */
    fun startAudition(filePath: String?, sampleRate: Int) {
        TPLog.d(
            "BatteryDoorbellSettingRingViewModel",
            "startAudition mTPMediaPlayer ${player == null}"
        )
        // When a player exists and nothing is pending, the request is stored and the player is
        // stopped. It plays later, when onVideoFinished leads to releaseAudition. When
        // releaseAudition calls back in, player is already null, so execution falls through to
        // create a new one.
        if (pendingAuditionPath == null && player != null) {
            TPLog.d(
                "BatteryDoorbellSettingRingViewModel",
                "startAudition stopAudition first"
            )
            pendingAuditionPath = filePath
            auditionSampleRate = sampleRate
            stopAudition()
            return
        }

        // A new player is built only when none exists. filePath and sampleRate go into its data
        // source, and a fresh render handle is attached. An existing player is reused as it is.
        val mediaPlayer = player ?: TPMediaPlayerV2(this, appContext, true).also {
            it.setAudioDataSource(
                filePath,
                4,
                TPAudioInfo(210, sampleRate, 1, 16),
                true,
                -1
            )
            it.setRenderHandle(
                -1,
                intArrayOf(-1),
                longArrayOf(TPRenderManager.createRenderHandle())
            )
            player = it
        }
        mediaPlayer.play(false)
        // Clearing pendingAuditionPath here means a later startAudition during this playback takes
        // the stop-first branch again.
        resetAuditionState()
    }

    /** 停止试听 */
    fun stopAudition() {
        TPLog.d(
            "BatteryDoorbellSettingRingViewModel",
            "stopAudition mTPMediaPlayer ${player == null}"
        )
        // Does nothing when no player exists.
        player?.stop()
    }

    /** 音频播放结束 */
    override fun onVideoFinished(what: Int) {
        // This is the only place that calls releaseAudition, so it is the point where a pending
        // audition starts.
        releaseAudition()
    }

    /** 更新音频进度（未使用） */
    override fun onVideoProgressUpdate(currentMs: Long, totalMs: Long) {}

    /** 视频播放 View 添加完成（未使用） */
    override fun onVideoViewAdd(
        view: TPTextureGLRenderView?,
        mediaPlayer: TPMediaPlayerV2?,
        renderHandle: Int
    ) {}

    /** 视频播放 View 被移除（未使用） */
    override fun onVideoViewRemove() {}

    /** 更新视频 UTC 时间（未使用） */
    override fun onVideoUTCTimeUpdate(timestamp: Long) {}

    /** 释放当前音频资源并播放挂起的新音频 */
    fun releaseAudition() {
        TPLog.d(
            "BatteryDoorbellSettingRingViewModel",
            "releaseAudition mTPMediaPlayer ${player == null}"
        )
        // player is set to null before startAudition runs, so startAudition creates a new player
        // for the pending file instead of replaying the released one.
        player?.let {
            it.release()
            player = null
        }
        pendingAuditionPath?.let {
            TPLog.d(
                "BatteryDoorbellSettingRingViewModel",
                "releaseAudition then startAudition"
            )
            // pendingAuditionPath is not cleared here; startAudition clears it through
            // resetAuditionState after play.
            startAudition(it, auditionSampleRate)
        }
    }

    /** 重置音频试听状态 */
    fun resetAuditionState() {
        pendingAuditionPath = null
        // 8000 is the default rate until the next pending request stores its own.
        auditionSampleRate = 8000
    }
    // endregion

    // region 铃声查找与请求回调
    /** 应用铃声（根据设备类型选择试听方式） */
    fun applyRingtone(audioID: String, volume: Int) {
        // ringId is set before any request and is not rolled back on failure. A Doorbell Mate
        // searches the indoor presets plus the custom list; any other device searches only the
        // custom list, so an ID found in neither sends no request.
        setRingId(audioID)
        if (deviceSetting.isDoorbellMate) {
            findIndoorRingtone(audioID)?.let { testRingtone(it, volume) }
        } else {
            findRingtoneById(audioID)?.let { setIndoorRingtone(it, volume) }
        }
    }

    /** 根据音频ID查找自定义铃声 */
    @SuppressLint("NewApi")
    fun findRingtoneById(audioID: String): AudioRingtoneAdjustBean? {
        // Returns null when the custom list has not been loaded yet or holds no matching ID.
        return ringtones.value?.find { it.audioID == audioID }
    }

    /** 根据音频ID在室内预设铃声及自定义铃声中查找 */
    @SuppressLint("NewApi")
    fun findIndoorRingtone(audioID: String): AudioRingtoneAdjustBean? {
        // Indoor presets come before custom ringtones, so if the same audioID is in both lists,
        // the preset wins. The lists are copied with toList before they are merged.
        val allRingtones = ArrayList<AudioRingtoneAdjustBean>().apply {
            indoorRingtones.value?.toList()?.let { addAll(it) }
            ringtones.value?.toList()?.let { addAll(it) }
        }
        return allRingtones.find { it.audioID == audioID }
    }

    /** 根据音频ID查找室外预设铃声 */
    @SuppressLint("NewApi")
    fun findOutdoorRingtone(audioID: String): AudioRingtoneAdjustBean? {
        // Returns null when the outdoor presets are unloaded or hold no matching ID.
        return outdoorRingtones.value?.find { it.audioID == audioID }
    }

    /** 创建铃声设置操作回调 */
    fun createRingCallback(
        onRequest: () -> Unit,
        onSuccess: (DevResponse) -> Unit,
        onFailure: () -> Unit,
        viewModelLoading: Boolean = true,
        showLoading: Boolean = true,
        forceHandle: Boolean = true,
        showError: Boolean = true
    ): DevCallback = object : DevCallback {
        override fun onLoading() {
            // onRequest always runs. The loading indicator starts only when showLoading is true,
            // through updateBaseUIState or setEnabled(true) depending on viewModelLoading.
            onRequest()
            if (showLoading) {
                if (viewModelLoading) {
                    updateBaseUIState("", false, null)
                } else {
                    // With viewModelLoading false, loading is shown through setEnabled(true)
                    // instead of updateBaseUIState.
                    setEnabled(true)
                }
            }
        }

        override fun onResponse(response: DevResponse) {
            // An error always ends the loading state. A success ends it only with forceHandle,
            // which lets a chained request keep the loading running. Example: fetchIndoorRingInfo
            // passes false, so its success leaves the loading for the next request to end.
            if (forceHandle || response.error != 0) {
                if (viewModelLoading) {
                    updateBaseUIState(null, true, null)
                } else {
                    setEnabled(false)
                }
            }

            if (response.error == 0) {
                onSuccess(response)
            } else {
                onFailure()
                // The error message is shown after onFailure, unless showError is false.
                if (showError) {
                    updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(response.error))
                }
            }
        }
    }
    // endregion

    // region LiveData setter
    fun setRingId(value: String) { ringId.value = value }
    fun updateRingSchedule(value: ArrayList<DoorbellRingScheduleBean>) { ringSchedule.value = value }
    fun setRingVolume(value: Int) { ringVolume.value = value }
    fun setOutdoorRingId(value: String) { outdoorRingId.value = value }
    fun setIndoorRingtones(value: ArrayList<AudioRingtoneAdjustBean>) { indoorRingtones.value = value }
    fun setOutdoorRingtones(value: ArrayList<AudioRingtoneAdjustBean>) { outdoorRingtones.value = value }
    fun setRingtones(value: ArrayList<AudioRingtoneAdjustBean>) { ringtones.value = value }
    fun updateOutdoorRingVolume(value: Int) { outdoorRingVolume.value = value }
    /**
     * 0 means a set request is in flight and 1 means it succeeded; see the set* methods.
     */
    fun setAuditionVolume(value: Int) { auditionVolume.value = value }
    fun applyOnlineStatus(ipChn: String) {
        val response = TPGson.fromJson(ipChn, SuccessResponseBean::class.java)
        // A missing result or online field counts as online. The value published to onlineStatus
        // is whatever isDryDoorbellSleeping returns for it together with the shadow support flag
        // and the sub type, not the raw online flag.
        val online = response?.result?.online ?: true
        onlineStatus.value = isDryDoorbellSleeping(
            online,
            deviceSetting.isSupportShadow,
            deviceSetting.getSubType()
        )
    }
    // endregion

    // region LiveData getter
    fun getRingId(): LiveData<String> = ringId
    /**
     * The getters hand out the MutableLiveData fields typed as LiveData, so observers cannot post
     * values through them.
     */
    fun getRingSchedule(): LiveData<ArrayList<DoorbellRingScheduleBean>> = ringSchedule
    fun getRingVolume(): LiveData<Int> = ringVolume
    fun getOutdoorRingId(): LiveData<String> = outdoorRingId
    fun getIndoorRingtones(): LiveData<ArrayList<AudioRingtoneAdjustBean>> = indoorRingtones
    fun getOutdoorRingtones(): LiveData<ArrayList<AudioRingtoneAdjustBean>> = outdoorRingtones
    fun getRingtones(): LiveData<ArrayList<AudioRingtoneAdjustBean>> = ringtones

    /** 自定义铃声名称列表 */
    fun getRingtoneNames(): ArrayList<String> {
        // Names come back in list order, and the result is an empty list when no custom ringtones
        // are loaded.
        return ArrayList(getRingtones().value?.map { it.audioName } ?: emptyList())
    }

    fun getOutdoorRingVolume(): LiveData<Int> = outdoorRingVolume
    fun getAuditionVolume(): LiveData<Int> = auditionVolume
    fun getOnlineStatus(): LiveData<Boolean> = onlineStatus
    /**
     * True only after fetchCallConfig received callMode 1 with errorCode 0.
     */
    fun getCallMode(): LiveData<Boolean> = callModeEnabled
    // endregion
}
