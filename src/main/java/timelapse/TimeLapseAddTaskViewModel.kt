/*
 * Holds the form state for creating or editing a time-lapse filming mission and sends it to the
 * device. The start time, end time and interval live in LiveData. The seconds between the resolved
 * start and the end, divided by the interval plus one, give the frame count, and that count
 * divided by fpsNum gives frameCount. loadStorageList either loads storage info directly or first
 * copies the device's current mission into the form and then loads storage. A main-looper handler
 * schedules a one-shot frame refresh while the start is "now", and onCleared removes it and
 * cancels the shop-link job.
 */
package timelapse

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import callbacks.ResponseHandler
import com.jaltatia.filelistplaybackimpl.bean.DevGetFilmingMissionResp
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingexportmodule.bean.DevStorageInfoForFileList
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.devicesetting.DeviceSettingManagerImpl
import app.obrazo.TimeLapseRequests
import app.obrazo.VisitorContext
import storagecallback.StorageLoadCallback
import kotlin.math.floor

class TimeLapseAddTaskViewModel : BaseTimeLapseViewModel() {

    companion object {
        /**
         * One minute in milliseconds, used as a multiplier: 30 steps give the default end time and
         * 10 steps give the start margin in resolveStartTime.
         */
        private const val CUSTOM_INTERVAL_STEP = 60*1000
        /**
         * Wait before reporting a successful submit to observers.
         */
        private const val REQUEST_DELAY_TIME = 1000L
        // Start time value meaning "start now"
        private const val TIME_NOT_SET = -1L
        private const val GET_THIRD_PARTY_SHOP_LINK = "TimeLapseAddTaskViewModel_cloudDiscoverSubReqGetThirdPartyShopLink"
    }

    var customInterval = false
    // True when the screen adds a new task, false when it edits the current one.
    var isAddTask = true
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Read on first access; the !! throws if the playback config has no time-lapse capability at
     * that point.
     */
    val minInterval by lazy { playbackConfig.getTimeLapseCapability()!!.intervalMin }
    val maxInterval by lazy { playbackConfig.getTimeLapseCapability()!!.intervalMax }
    /**
     * Fixed once, when the view model is built: 30 minutes after construction. It is used only
     * while no end time has been set.
     */
    val defaultEndTime = System.currentTimeMillis() + CUSTOM_INTERVAL_STEP * 30

    /**
     * Frames per second of the output, which divides the frame count; it is overwritten by the
     * device's mission in loadDeviceMission.
     */
    var fpsNum = 15
    /**
     * Interval in seconds, since scheduleRefresh multiplies it by 1000 for the handler delay.
     */
    private val _intervalData = MutableLiveData(20)
    val intervalData: LiveData<Int>
        get() = _intervalData
    private val _startTime = MutableLiveData(TIME_NOT_SET)
    val startTime: LiveData<Long>
        get() = _startTime
    private val _endTime = MutableLiveData<Long?>()
    val endTime: LiveData<Long?>
        get() = _endTime
    private val _filmNum = MutableLiveData<Int?>()
    val filmNum: LiveData<Int?>
        get() = _filmNum
    private val _frameCount = MutableLiveData<Long?>()
    val frameCount: LiveData<Long?>
        get() = _frameCount
    var storageList = ArrayList<DevStorageInfoForFileList>()
    private val _storageState  = MutableLiveData<StorageState>()
    val storageState: LiveData<StorageState>
        get() = _storageState

    var useCloud: Boolean = true
    var shopLink: String = ""
    var storageLocation: Int = 1
    private val _shopLoading = MutableLiveData(false)
    val shopLoading: LiveData<Boolean>
        get() = _shopLoading
    private val _addTaskLoading = MutableLiveData(false)
    val addTaskLoading: LiveData<Boolean>
        get() = _addTaskLoading

    /**
     * onRequest shows loading and resets _shopLoading to false. On success the link is stored
     * before _shopLoading turns true, so observers can read shopLink. The request is tagged so
     * onCleared can cancel it.
     */
    fun requestShopLink() {
        DeviceSettingManagerImpl.reportProductTypes(
            intArrayOf(0),
            object : ResponseHandler<String> {
                override fun onResponse(
                    code: Int,
                    res: String,
                    error: String
                ) {
                    updateBaseUIState(dismissLoading = true)
                    if (code == 0) {
                        shopLink = res
                        _shopLoading.value = true
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code, 4))
                    }
                }

                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                    _shopLoading.value = false
                }
            },
            GET_THIRD_PARTY_SHOP_LINK,
        )
    }

    val getStartTimeValue: Long
        get() = startTime.value ?: TIME_NOT_SET

    val getEndTimeValue: Long
        get() = endTime.value ?: defaultEndTime

    val getIntervalValue: Int
        get() = intervalData.value ?: 20

    fun setStartTime(time: Long) {
        _startTime.value = time
    }

    /**
     * Only the first storage entry decides the state, and an empty list counts as NONE. Status
     * codes with no listed mapping fall to ABNORMAL.
     */
    val getStorageStateValue: StorageState
        get() {
            return if(storageList.isNotEmpty()){
                when (storageList[0].status) {
                    0, 5, 8 -> StorageState.NONE
                    1 -> StorageState.UNFORMAT
                    2,
                    3,
                    4,
                    7 ,
                    10 -> StorageState.NORMAL
                    else -> StorageState.ABNORMAL
                }
            }else{
                StorageState.NONE
            }
        }
    override fun onCleared() {
        super.onCleared()
        // Drops any pending refresh so it cannot run after the view model is gone.
        handler.removeCallbacksAndMessages(null)
        VisitorContext.cancelJobs(listOf(GET_THIRD_PARTY_SHOP_LINK))
    }

    /**
     * Clears earlier callbacks so at most one refresh is pending. It posts only when the start is
     * "now" and more than one interval remains, and it does not re-post itself. Example: with an
     * interval of 20 and 1800 s remaining, refreshFrameCounts runs once after 20,000 ms.
     */
    fun scheduleRefresh() {
        handler.removeCallbacksAndMessages(null)
        if (isStartTimeUnset() && getRemainingSeconds() > getIntervalValue) {
            handler.postDelayed(
                { refreshFrameCounts() },
                getIntervalValue * 1000L
            )
        }
    }

    fun isStartTimeUnset(): Boolean = startTime.value == TIME_NOT_SET

    fun setEndTime(time: Long) {
        _endTime.value = time
    }

    /**
     * Example with start "now" and the default end: 1800 s / 20 + 1 = 91 frames, and floor(91 /
     * 15) = 6.
     */
    fun refreshFrameCounts() {
        val frameIndex = getFrameIndex()
        _filmNum.value = frameIndex
        _frameCount.value = floor(frameIndex.toDouble() / fpsNum.toDouble()).toLong()
    }

    fun updateInterval(interval: Int, isCustom: Boolean) {
        // The flag is stored with the value so the UI can tell a preset interval from a custom
        // one.
        customInterval = isCustom
        _intervalData.value = interval
    }

    /**
     * A null start resolves to now. TIME_NOT_SET resolves to now, plus ten minutes only if
     * withMargin is true. Any other value is returned unchanged. The calls shown here use the
     * default, false.
     */
    fun resolveStartTime(withMargin: Boolean = false): Long {
        var result = System.currentTimeMillis()
        when (val start = startTime.value) {
            null -> {}
            TIME_NOT_SET -> if (withMargin) {
                result += CUSTOM_INTERVAL_STEP * 10
            }
            else -> result = start
        }
        return result
    }

    fun submitAddTask() {
        // Only an explicit start time can be in the past. In that case an error toast is shown and
        // no request is sent.
        if (!isStartTimeUnset() && resolveStartTime() < System.currentTimeMillis()) {
            updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(-69851))
            return
        }
        TimeLapseRequests.devReqSetFilmingMission(
            viewModelScope, deviceId, channelId, streamType,
            resolveStartTime() / 1000,
            getEndTimeValue / 1000,
            interval = getIntervalValue,
            storageLocation,
            filmNum = getFrameIndex(),
            fpsNum,
            object : ResponseHandler<String> {
                override fun onResponse(
                    code: Int,
                    data: String,
                    msg: String
                ) {
                    if (code == 0) {

                        // Success is reported after REQUEST_DELAY_TIME. The state changes are made
                        // back on Main because LiveData.value must be set on the main thread.
                        viewModelScope.launch(Dispatchers.IO) {
                            delay(REQUEST_DELAY_TIME)
                            withContext(Dispatchers.Main) {
                                updateBaseUIState(dismissLoading = true)
                                _addTaskLoading.value = true
                            }
                        }

                    } else {
                        // On failure, loading is dismissed in the same update as the error toast,
                        // and _addTaskLoading stays false.
                        updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(code))
                    }
                }


                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                    _addTaskLoading.value = false
                }
            }
        )
    }

    /**
     * useCloud picks the path. Only the device path pre-fills the form from an existing mission
     * before loading storage.
     */
    fun loadStorageList(){
        if(useCloud){
            loadCloudStorage()
        }else{
            loadDeviceMission()
        }
    }

    fun loadCloudStorage() {
        deviceSettingService.loadDevStorageForFileList(viewModelScope, deviceId, channelId, streamType, object :
            StorageLoadCallback<ArrayList<DevStorageInfoForFileList>> {
            override fun onRequest(code: Int, t: ArrayList<DevStorageInfoForFileList>) {
                updateBaseUIState(dismissLoading = true)
                if (code == 0 ) {
                    storageList = t
                    // The list is stored first because getStorageStateValue reads storageList.
                    _storageState.value = getStorageStateValue
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code) )
                }
            }

            override fun onLoading() {
                updateBaseUIState(showLoadingMsg = "")
            }

        })
    }

    fun loadDeviceMission(){
        // The device reports times in seconds, which are converted to milliseconds for the form. A
        // failure code shows no toast here, and the mission is skipped if the response has none.
        TimeLapseRequests.devReqGetFilmingMissionInfo(viewModelScope, deviceId, channelId, streamType, isGetMission = true, object :ResponseHandler<String>{
            override fun onResponse(code: Int, res: String, msg: String) {
                if(code == 0){
                    val  info = TPGson.fromJson(res, DevGetFilmingMissionResp::class.java)
                    when (info?.filmingMissionBean?.filmingMission) {
                        null -> {}
                        else -> {
                            info.filmingMissionBean?.filmingMission?.startTime?.let { _startTime.value = it.toLong() * 1000 }
                            info.filmingMissionBean?.filmingMission?.endTime?.let { _endTime.value = it.toLong() * 1000 }
                            // Any interval other than the preset ones counts as custom
                            customInterval = if (info.filmingMissionBean?.filmingMission?.interval != 20 &&
                                info.filmingMissionBean?.filmingMission?.interval != 60 &&
                                info.filmingMissionBean?.filmingMission?.interval != 900 &&
                                info.filmingMissionBean?.filmingMission?.interval != 3600) {
                                true
                            } else false
                            // This can set the interval to null if the mission has none.
                            // getIntervalValue then falls back to 20.
                            _intervalData.value = info.filmingMissionBean?.filmingMission?.interval
                            _filmNum.value = info.filmingMissionBean?.filmingMission?.filmNum
                            // Missing fields fall back to the same defaults the fields start with.
                            storageLocation = info.filmingMissionBean?.filmingMission?.storageLocation ?: 1
                            fpsNum = info.filmingMissionBean?.filmingMission?.fpsNum ?: 15
                        }
                    }
                }
                // Runs whatever the response code, so storage is always loaded after the mission
                // lookup.
                loadCloudStorage()
            }

            override fun onRequest() {
                updateBaseUIState(showLoadingMsg = "")
            }

        })
    }

    /**
     * Integer division truncates milliseconds, and the result is negative if the end is before the
     * resolved start.
     */
    fun getRemainingSeconds(): Int = ((getEndTimeValue - resolveStartTime()) / 1000).toInt()

    /**
     * The +1 counts the frame taken at the start. Example: 59 s remaining at an interval of 20
     * gives 59 / 20 + 1 = 3. The division fails if the interval is 0.
     */
    fun getFrameIndex(): Int = getRemainingSeconds() / getIntervalValue + 1
}
