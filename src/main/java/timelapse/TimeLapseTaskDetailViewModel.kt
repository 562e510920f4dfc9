/*
 * Backs a time-lapse task detail screen: after bindDevice resolves the device, it queries the
 * device's filming mission, battery and storage state and exposes the results as LiveData. A
 * refresh starts with fetchFilmingMission, which records the photo count and mission status. It
 * then either starts filming or chains into fetchMissionStatus, which stores the mission and
 * restarts the countdown. The countdown is a main-thread Handler loop that reposts itself while
 * missionStatus is 1 or 2, moving it on to 2 and then 3 as the start and end times pass.
 * startExport polls for completion, and onCleared drops all pending ticks.
 */
package timelapse

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import callbacks.ResponseHandler
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.filelistplaybackimpl.bean.DevGetFilmingMissionResp
import com.jaltatia.filelistplaybackimpl.bean.FilmingMission
import com.jaltatia.filelistplaybackimpl.bean.TimeLapseMission
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tplibcomm.bean.BatteryResponseBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import device2.DeviceCapabilities
import app.device.callback.StatusListener
import app.obrazo.TimeLapseRequests

class TimeLapseTaskDetailViewModel : BaseTimeLapseViewModel() {
    companion object {
        private val TAG: String = TimeLapseTaskDetailViewModel::class.java.simpleName
    }

    /**
     * Stays null until bindDevice runs, and every request method below does nothing while it is
     * null, so bindDevice must come first.
     */
    private var device: DeviceCapabilities? = null
    var timeLapseMission: TimeLapseMission? = null
    var isStarted = false
    var currentFilmNum = 0
    var currentVideoDuration = 0
    // Set when the task was edited from this screen's add-task page.
    var missionChanged = false
    /**
     * Looked up by route path when the view model is built; the unchecked cast throws if the
     * lookup yields null or another type.
     */
    private val deviceSettingService3 = ARouter.getInstance()
        .build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService
    /**
     * Default threshold, replaced by the device's low-battery setting after a successful
     * loadBatteryInfo.
     */
    var lowPercent = 5
    /**
     * Bound to the main looper, so countdown ticks and their LiveData writes run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    //loading
    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> get() = _loading

    private val _missionStatus = MutableLiveData<Int>()
    val missionStatus: LiveData<Int> get() = _missionStatus

    private val _filmingMission = MutableLiveData<FilmingMission?>()
    val filmingMission: LiveData<FilmingMission?> get() = _filmingMission

    private val _startCountdown = MutableLiveData(0L)
    val startCountdown: LiveData<Long> get() = _startCountdown

    private val _endCountdown = MutableLiveData(0L)
    val endCountdown: LiveData<Long> get() = _endCountdown

    private val _operationState = MutableLiveData(0)
    val operationState: LiveData<Int> get() = _operationState

    private val _storageAvailable = MutableLiveData(false)
    val storageAvailable: LiveData<Boolean> get() = _storageAvailable

    private val _batteryState = MutableLiveData<Pair<Int, Boolean>?>()
    val batteryState: LiveData<Pair<Int, Boolean>?> get() = _batteryState

    private val _uploadProgress = MutableLiveData<Pair<Int, Int>>()
    val uploadProgress: LiveData<Pair<Int, Int>> get() = _uploadProgress

    // The photos the running mission takes in all.
    val totalFilmNum: Int
        get() = _filmingMission.value?.filmNum ?: 0
    val deviceType: Int?
        get() = device?.getType()
    val coverUri: String?
        get() = device?.getCoverUri()

    /**
     * Stores the ids on the base view model and resolves the device that every later request uses.
     */
    fun bindDevice(deviceId: String, channelId: Int, streamType: Int) {
        this.deviceId = deviceId
        this.channelId = channelId
        this.streamType = streamType
        device = devInfoService.getCloudStorageChannel(deviceId, channelId, streamType)
    }

    override fun onCleared() {
        super.onCleared()
        // Passing null removes every pending tick, so the countdown loop cannot outlive the view
        // model.
        handler.removeCallbacksAndMessages(null)
    }
    fun loadBatteryInfo() {
        // Runs only for devices that report battery capability; for other devices batteryState is
        // never set.
        device?.takeIf { it.isSupportBatteryCapability() }?.let { dev ->
            deviceSettingService3.reqBatteryInfo(viewModelScope,
                dev.getDevID(),
                channelId,
                streamType,
                object : Function4<Int, String, String, Boolean, Unit> {
                    override fun invoke(
                        err: Int,
                        infoRes: String,
                        settingRes: String,
                        isRetry: Boolean
                    ) {
                        // On error nothing is published, so batteryState and lowPercent keep their
                        // earlier values.
                        if (err == 0) {
                            val batteryInfoResBean =
                                TPGson.fromJson(infoRes, BatteryResponseBean::class.java)
                            // Uses the first percent entry, or 0 when any part of the path is
                            // missing or the list is empty.
                            val pct = batteryInfoResBean?.battery?.batteryInfo?.percent?.firstOrNull()?.toInt() ?: 0
                            // Charging is true only for status 1; a missing status counts as 0 and
                            // so as not charging.
                            val isCharging = (batteryInfoResBean?.battery?.batteryInfo?.status ?: 0) == 1
                            val batteryResponseBean =
                                TPGson.fromJson(settingRes, BatteryResponseBean::class.java)
                            lowPercent = batteryResponseBean?.battery?.setting?.lowPercent ?: 5
                            _batteryState.value = Pair(pct, isCharging)
                        }
                    }

                })
        }
    }
    fun queryStorage() {
        device?.let {
            deviceSettingService3.setContrast(viewModelScope, it.getDevID(), streamType, channelId, object : StatusListener {
                override fun onLoading() {
                }

                override fun onFinish(err: Int) {
                    if (err == 0) {
                        // Storage is read back only after a successful call; on error
                        // storageAvailable keeps its value.
                        updateStorageAvailable()
                    }
                }

            })
        }
    }

    /**
     * Relies on missionStatus already being set, as fetchFilmingMission does before it calls this,
     * because refreshCountdown branches on that value.
     */
    fun fetchMissionStatus(showLoading: Boolean) {
        device?.let {
            TimeLapseRequests.devReqGetFilmingMissionInfo(viewModelScope,
                it.getDevID(), channelId, streamType, true, object : ResponseHandler<String> {
                    override fun onRequest() {

                    }

                    override fun onResponse(err: Int, res: String, msg: String) {
                        if (showLoading) {
                            updateBaseUIState(dismissLoading = true)
                        }
                        if (err == 0) {
                            val resp = TPGson.fromJson(
                                res, DevGetFilmingMissionResp::class.java
                            )
                            // A reply without the nested mission stores null, and the countdown
                            // then resolves to null.
                            _filmingMission.value = resp?.filmingMissionBean?.filmingMission
                            refreshCountdown()
                        } else {
                            updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(err))
                        }
                        // Set to true after each response, whether it succeeded or failed.
                        _loading.value = true
                    }
                })
        }
    }

    fun fetchFilmingMission(showLoading: Boolean = true, startFilmingNext: Boolean = false) {
        device?.let {
            TimeLapseRequests.devReqGetFilmingMissionInfo(viewModelScope, it.getDevID(),
                channelId, streamType, false, object : ResponseHandler<String> {
                    override fun onRequest() {
                        if (showLoading) {
                            updateBaseUIState("")
                        }
                    }

                    override fun onResponse(err: Int, res: String, msg: String) {
                        if (err == 0) {
                            val resp = TPGson.fromJson(
                                res, DevGetFilmingMissionResp::class.java
                            )
                            // Falls back to 0 when the status block is missing; startFilming reads
                            // this count right after.
                            currentFilmNum = resp?.filmingMissionBean?.filmingMissionStatus?.currentFilmNum ?: 0
                            // When filming is to start next, the mission status and countdown are
                            // not refreshed in this pass.
                            if (startFilmingNext) {
                                startFilming()
                            }else{
                                currentVideoDuration = resp?.filmingMissionBean?.filmingMissionStatus?.currentVideoDuration ?: 0
                                _missionStatus.value = resp?.filmingMissionBean?.filmingMissionStatus?.currentStatus ?: 0
                                // Passes showLoading on, so the loading started in onRequest is
                                // dismissed in fetchMissionStatus.
                                fetchMissionStatus(showLoading)
                            }
                        } else {
                            // The loading shown in onRequest is dismissed here, because
                            // fetchMissionStatus will not run to do it.
                            if (showLoading) {
                                updateBaseUIState(dismissLoading = true)
                            }
                            updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(err))
                            _loading.value = true
                        }
                    }

                })
        }
    }

    fun startFilming(showMsg: Boolean = true) {
        // Reset before the request, so observers see 0 until the response sets the final code,
        // even when device is null.
        _operationState.value = 0
        isStarted = true
        device?.let {
            TimeLapseRequests.devReqStopFilmingMission(viewModelScope,
                it.getDevID(),
                channelId,
                streamType,
                object : ResponseHandler<String> {
                    override fun onRequest() {
                        updateBaseUIState("")
                    }

                    override fun onResponse(err: Int, res: String, msg: String) {
                        updateBaseUIState(dismissLoading = true)
                        if (err == 0) {
                            // Example: with showMsg true and currentFilmNum 12 the state becomes
                            // 4, with 45 it becomes 2; with showMsg false it is 5 whatever the
                            // count.
                            _operationState.value = if (showMsg) {
                                if (currentFilmNum< 30){
                                    4
                                }else{
                                    2
                                }
                            } else {
                                5
                            }
                        } else {
                            updateBaseUIState(
                                showToastMsg = TPNetworkContext.getErrorMessage(err)
                            )
                        }
                    }

                })
        }
    }

    fun startExport() {
        isStarted = true
        device?.let {
            // Local to this call, so each startExport restarts the progress at 0.
            var process = 0
            TimeLapseRequests.devReqPollGetFilmingMissionFinished(viewModelScope,
                it.getDevID(),
                channelId,
                streamType,
                object : ResponseHandler<Boolean> {
                    override fun onRequest() {
                        _uploadProgress.value = Pair(0, process)
                    }

                    override fun onResponse(err: Int, res: Boolean, msg: String) {
                        if (err == 0) {
                            if (res) {
                                //完成
                                _uploadProgress.value = Pair(2, 100)
                            } else {
                                // Each unfinished reply adds 10, capped at 100; after three such
                                // replies the pair is (1, 30), and the tenth reaches (1, 100) even
                                // if polling goes on.
                                process = minOf(process + 10, 100)
                                _uploadProgress.value = Pair(1, process)
                            }
                        } else {
                            // Any error resets the progress to 0 with first element 3.
                            _uploadProgress.value = Pair(3, 0)
                        }
                    }

                })
        }
    }


    private fun refreshCountdown() {
        // Clears the previous loop so that repeated refreshes never run two tick chains at once.
        handler.removeCallbacksAndMessages(null)
        when (_missionStatus.value) {
            1 -> {
                // Times are in seconds and are scaled to milliseconds; a start time 5 s from now
                // gives about 5000 ms.
                _startCountdown.value = _filmingMission.value?.startTime?.let { it.toLong() * 1000 - System.currentTimeMillis() }
            }

            2 -> {
                _endCountdown.value = _filmingMission.value?.endTime?.let { it.toLong() * 1000 - System.currentTimeMillis() }
            }
        }
        // The first tick is posted with no delay, so it takes 1000 ms off at once: 5000 shows as
        // 4000 right away.
        handler.post { tickCountdown() }
    }

    private fun tickCountdown() {
        when (_missionStatus.value) {
            1 -> {
                // Counts down by subtraction rather than by reading the clock, so a delayed tick
                // makes the shown time drift.
                _startCountdown.value = _startCountdown.value?.minus(1000)

                if (_startCountdown.value != null && _startCountdown.value!! <= 0) {
                    // Once the start time passes, status moves to 2 and the end countdown is
                    // computed from the clock, so the next tick goes into the status 2 branch.
                    _missionStatus.value = 2
                    _endCountdown.value = _filmingMission.value?.endTime?.let { it.toLong() * 1000 - System.currentTimeMillis() }
                }
                handler.postDelayed({ tickCountdown() }, 1000)
            }
            2 -> {
                _endCountdown.value = _endCountdown.value?.minus(1000)
                if (_endCountdown.value != null && _endCountdown.value!! <= 0) {
                    // At status 3 the next tick matches no branch and does not repost, which ends
                    // the loop.
                    _missionStatus.value = 3
                }
                handler.postDelayed({ tickCountdown() }, 1000)
            }
        }
    }

    /**
     * Reads the storage list from the settings service without a request; only the first entry is
     * checked.
     */
    fun updateStorageAvailable() {
        device?.let {
            val list = deviceSettingService3.getDeviceStorageInfoList(it.getDevID(), channelId, streamType)
            if (list.isNotEmpty()) {
                val status = list[0].status
                // Available only when the first entry's status is 0, 5 or 8; for example status 5
                // gives true and status 3 gives false.
                _storageAvailable.value = !(status != 0 && status != 5 && status != 8)
            }else{
                // An empty list counts as no storage available.
                _storageAvailable.value = false
            }
        }
    }
}
