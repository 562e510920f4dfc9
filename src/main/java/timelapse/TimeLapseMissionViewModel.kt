/*
 * Holds the state of a time-lapse mission list screen, drives its device requests and publishes
 * the results as LiveData state codes. A refresh runs as a chain: storage info is reloaded, the
 * first storage entry is classified, and only a usable storage restarts the paged mission list
 * load. The last page of that load triggers a filming-mission sync, which may in turn request the
 * full mission details. Missions build up in the inherited missions list, which the selection set
 * indexes by position and deletion shrinks. The last-check timestamp is stored in shared
 * preferences for each device and account.
 */
package timelapse

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.filelistplaybackimpl.bean.DevDeleteTimeLapseResp
import com.jaltatia.filelistplaybackimpl.bean.DevGetFilmingMissionResp
import com.jaltatia.filelistplaybackimpl.bean.DevGetTimeLapseMissionListResp
import com.jaltatia.filelistplaybackimpl.bean.FilmingMissionBean
import com.jaltatia.filelistplaybackimpl.bean.TimeLapseMission
import com.jaltatia.gson.TPGson
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpaccountexportmodule.core.AccountService
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.device.callback.StatusListener
import app.obrazo.TimeLapseRequests
import callbacks.ResponseHandler

class TimeLapseMissionViewModel : BaseTimeLapseViewModel() {

    companion object {
        private const val LIST_STATE_DEFAULT = 0
        private const val LIST_STATE_SUCCESS = 1
        private const val LIST_STATE_FAILED = 2
        private const val STORAGE_STATE_SINGLE = 0
        private const val STORAGE_STATE_NOT_ENOUGH = 1
        /**
         * STORAGE_STATE_EMPTY is 3 and STORAGE_STATE_ERROR is 2, so observers comparing raw
         * numbers must use these values, not declaration order.
         */
        private const val STORAGE_STATE_EMPTY = 3
        private const val STORAGE_STATE_ERROR = 2
        private const val DELETE_STATE_DEFAULT = 0
        private const val DELETE_STATE_SUCCESS = 1
        private const val DELETE_STATE_FAILED = 2
        private const val MISSION_STATUS_OK = 1
        /**
         * Suffix of the preference key; getLastCheckTimestamp and saveLastCheckTimestamp both
         * prefix it with deviceId and account name and must build it the same way to meet.
         */
        private const val KEY_TIME_LAPSE_MISSION_LATEST_CHECK_TIMESTAMP = "time_lapse_latest_mission_check_timestamp"
    }

    /**
     * Set by the screen or created by a sync in loadFilmingMission; a sync fills its status and a
     * later non-sync load fills its filmingMission.
     */
    private var missionBean: FilmingMissionBean? = null

    /**
     * Positions into the inherited missions list, valid only until that list is cleared or
     * shrinks.
     */
    private val selectedPositions = HashSet<Int>()

    /**
     * Guard for the follow-up details request: loadMissions resets it to false on the last page
     * and a successful non-sync load sets it to true, so after a follow-up succeeds, later syncs
     * request no more until the next completed list load.
     */
    private var hasMoreMissions = false

    private val storageState = MutableLiveData<Int>()
    private val missionStatus = MutableLiveData<Int>()
    private val listState = MutableLiveData<Int>()
    private val deleteState = MutableLiveData<Int>()

    /**
     * Looked up by route path when the view model is created; the cast throws if navigation
     * returns null or another type.
     */
    private val accountService: AccountService =
        ARouter.getInstance().build("/Account/AccountService").navigation() as AccountService

    fun getMissionBean(): FilmingMissionBean? {
        return missionBean
    }

    fun setMissionBean(bean: FilmingMissionBean?) {
        missionBean = bean
    }

    fun getCoverUri(): String {
        return playbackConfig.getCoverUri()
    }

    fun getDateRangeText(): String {
        // Formatting is delegated to TimeLapseMission.dateRange; if the bean, its filmingMission
        // or either time is null, the result is an empty string.
        missionBean?.let {
            it.filmingMission?.let {
                val startTime = it.startTime
                val endTime = it.endTime
                if (startTime != null && endTime != null) {
                    return TimeLapseMission(missionStartTime = startTime, missionEndTime = endTime).dateRange
                }
            }
        }
        return ""
    }

    /**
     * Returns the live set itself, so changes made by callers alter the selection that
     * deleteSelectedMissions reads.
     */
    fun getSelectedPositions(): HashSet<Int> {
        return selectedPositions
    }

    fun isPositionSelected(position: Int): Boolean {
        return selectedPositions.contains(position)
    }

    fun setPositionSelected(position: Int, selected: Boolean) {
        if (selected) {
            selectedPositions.add(position)
        } else {
            selectedPositions.remove(position)
        }
    }

    fun getStorageState(): LiveData<Int> {
        return storageState
    }

    fun getDeleteState(): LiveData<Int> {
        return deleteState
    }

    fun getMissionStatus(): LiveData<Int> {
        return missionStatus
    }

    fun getListState(): LiveData<Int> {
        return listState
    }

    fun getLastCheckTimestamp(): Long {
        return SPUtils.getLong(
            BaseApplication.getInstance(),
            deviceId + accountService.getAccountName() + KEY_TIME_LAPSE_MISSION_LATEST_CHECK_TIMESTAMP,
            0L
        )
    }

    fun loadMissions() {
        // Requests an inclusive window: with selectedIndex 0 and operateNumMax 20 the window is
        // 0..19.
        val currentIndex = selectedIndex
        val endIndex = currentIndex + operateNumMax - 1
        TimeLapseRequests.devReqGetTimeLapseMissionList(
            viewModelScope,
            deviceId,
            channelId,
            streamType,
            null,
            null,
            currentIndex,
            endIndex,
            object : ResponseHandler<String> {

                override fun onRequest() {
                    // Setting LiveData value requires the main thread, so these callbacks must be
                    // delivered there.
                    listState.value = LIST_STATE_DEFAULT
                    updateBaseUIState(null)
                }

                override fun onResponse(code: Int, result: String, message: String) {
                    if (code == 0) {
                        val resp = TPGson.fromJson(result, DevGetTimeLapseMissionListResp::class.java)
                        if (resp?.errorCode == 0) {
                            // Missions without a positive videoDuration are dropped, so
                            // missions.size can be lower than the number of indices requested.
                            missions.addAll(resp.transToList().filter { it.videoDuration > 0 })
                            // Paging example: with 20 per page and totalNum 45, windows 0..19 and
                            // 20..39 continue (45 > 20, 45 > 40) and 40..59 ends (45 <= 60), then
                            // the sync runs. If totalNum is null, paging stops without a list
                            // state update.
                            resp.totalNum?.let { totalNum ->
                                if (totalNum <= endIndex + 1) {
                                    hasMoreMissions = false
                                    loadFilmingMission(true)
                                } else {
                                    selectedIndex += operateNumMax
                                    loadMissions()
                                }
                            }
                        } else {
                            listState.value = LIST_STATE_FAILED
                            updateBaseUIState(
                                showToastMsg = TPNetworkContext.getErrorMessage(resp?.errorCode ?: -1)
                            )
                        }
                    } else {
                        listState.value = LIST_STATE_FAILED
                        // A failed request with code -71114 also sets the storage state to
                        // STORAGE_STATE_NOT_ENOUGH.
                        if (code == -71114) {
                            storageState.value = STORAGE_STATE_NOT_ENOUGH
                        }
                        updateBaseUIState(showToastMsg = message)
                    }
                }
            }
        )
    }

    /**
     * With isSync true only the status is read and listState becomes SUCCESS; with isSync false
     * the mission details are copied into missionBean and missionStatus becomes OK. The negated
     * flag is passed as the fourth request argument.
     */
    fun loadFilmingMission(isSync: Boolean) {
        // 请求网络接口-获取当前延时的设置状态
        TimeLapseRequests.devReqGetFilmingMissionInfo(
            viewModelScope,
            deviceId,
            channelId,
            streamType,
            !isSync,
            object : ResponseHandler<String> {

                override fun onResponse(code: Int, result: String, message: String) {
                    if (code == 0) {
                        val resp = TPGson.fromJson(result, DevGetFilmingMissionResp::class.java)
                        if (resp?.errorCode == 0) {
                            // If the response has no filmingMissionBean, no state is published.
                            resp.filmingMissionBean?.let {
                                if (isSync) {
                                    val missionBean = this@TimeLapseMissionViewModel.missionBean ?: FilmingMissionBean()
                                    missionBean.filmingMissionStatus = it.filmingMissionStatus
                                    // A null status also counts as not 0, so it triggers the
                                    // follow-up request too.
                                    if (missionBean.filmingMissionStatus?.currentStatus != 0 && !hasMoreMissions) {
                                        loadFilmingMission(false)
                                    }
                                    this@TimeLapseMissionViewModel.missionBean = missionBean
                                    listState.value = LIST_STATE_SUCCESS
                                } else {
                                    hasMoreMissions = true
                                    // If missionBean is still null, the details are discarded but
                                    // missionStatus is still set to OK.
                                    missionBean?.filmingMission = it.filmingMission
                                    missionStatus.value = MISSION_STATUS_OK
                                }
                            }
                        } else {
                            listState.value = LIST_STATE_FAILED
                            updateBaseUIState(
                                dismissLoading = true,
                                showToastMsg = TPNetworkContext.getErrorMessage(resp?.errorCode ?: -1)
                            )
                        }
                    } else {
                        listState.value = LIST_STATE_FAILED
                        updateBaseUIState(dismissLoading = true, showToastMsg = message)
                    }
                }
            }
        )
    }

    fun restartListLoad() {
        // With operateNumMax 0, endIndex would be -1 and selectedIndex would never advance, so
        // paging would repeat the same request without end.
        if (operateNumMax <= 0) {
            listState.value = LIST_STATE_FAILED
            updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(-1))
            return
        }
        // Clearing and resetting the index makes loadMissions fetch from position 0 instead of
        // appending to an old list.
        missions.clear()
        selectedIndex = 0
        loadMissions()
    }

    fun checkStorageStatus() {
        val storageList = deviceSettingService.getDeviceStorageInfoList(deviceId, channelId, streamType)
        // Only the first storage entry is judged; an empty list counts as STORAGE_STATE_EMPTY.
        if (storageList.isNotEmpty()) {
            val storage = storageList[0]
            // Branch order matters: status 0, 5 or 8 wins over isStorageAbnormal, which wins over
            // status 1; only the remaining case starts the list load.
            when {
                storage.status == 0 || storage.status == 5 || storage.status == 8 -> {
                    storageState.value = STORAGE_STATE_EMPTY
                }
                deviceSettingService.isStorageAbnormal(storage) -> {
                    storageState.value = STORAGE_STATE_NOT_ENOUGH
                }
                storage.status == 1 -> {
                    storageState.value = STORAGE_STATE_ERROR
                }
                else -> {
                    storageState.value = STORAGE_STATE_SINGLE
                    restartListLoad()
                }
            }
        } else {
            storageState.value = STORAGE_STATE_EMPTY
        }
    }

    fun refreshMissions() {
        // The list is emptied before storage is reloaded, so no old missions remain even if the
        // reload fails.
        missions.clear()
        listState.value = LIST_STATE_DEFAULT
        deviceSettingService.reqLoadStorageInfo(
            viewModelScope,
            deviceId,
            channelId,
            streamType,
            object : StatusListener {
                override fun onFinish(code: Int) {
                    if (code == 0) {
                        checkStorageStatus()
                    } else {
                        listState.value = LIST_STATE_FAILED
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                    }
                }

                override fun onLoading() {}
            }
        )
    }

    fun saveLastCheckTimestamp() {
        // Stores the videoStartTime of the inherited mission; nothing is written when mission is
        // null.
        mission?.let {
            SPUtils.putLong(
                BaseApplication.getInstance(),
                deviceId + accountService.getAccountName() + KEY_TIME_LAPSE_MISSION_LATEST_CHECK_TIMESTAMP,
                it.videoStartTime
            )
        }
    }

    fun deleteSelectedMissions() {
        // Snapshot of the selection at request time. Removal uses the positions sent from it, not
        // selections made while the request runs.
        val oldSelectedPositions = ArrayList(selectedPositions)
        // Positions at or beyond missions.size and missions with an empty ID are skipped; if none
        // remain, no request is sent and deleteState is unchanged.
        val selectedMissions = ArrayList<String>()
        val sentPositions = ArrayList<Int>()
        for (i in oldSelectedPositions) {
            if (i < missions.size) {
                val missionID = missions[i].missionID
                if (!TextUtils.isEmpty(missionID)) {
                    selectedMissions.add(missionID)
                    sentPositions.add(i)
                }
            }
        }
        if (selectedMissions.isEmpty()) {
            return
        }
        TimeLapseRequests.devReqDeleteTimeLapseMissionOrVideo(
            viewModelScope,
            deviceId,
            channelId,
            streamType,
            selectedMissions,
            true,
            object : ResponseHandler<String> {

                override fun onRequest() {
                    deleteState.value = DELETE_STATE_DEFAULT
                    updateBaseUIState(null)
                }

                override fun onResponse(code: Int, result: String, message: String) {
                    // Called first, so loading is dismissed on every response path.
                    updateBaseUIState(dismissLoading = true)
                    if (code == 0) {
                        val resp = TPGson.fromJson(result, DevDeleteTimeLapseResp::class.java)
                        if (resp?.errorCode == 0) {
                            // Remove from the highest position down so earlier removals don't shift later ones
                            sentPositions.sortWith(Comparator { o1, o2 -> o2 - o1 })
                            for (position: Int in sentPositions) {
                                // Positions that no longer fit a shrunken missions list are
                                // skipped rather than throwing.
                                if (position in 0 until missions.size) {
                                    missions.removeAt(position)
                                }
                            }
                            // Clears the whole set, including positions that were skipped from the
                            // request or selected while it ran.
                            selectedPositions.clear()
                            deleteState.value = DELETE_STATE_SUCCESS
                        } else {
                            deleteState.value = DELETE_STATE_FAILED
                            updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(resp?.errorCode ?: -1))
                        }
                    } else {
                        deleteState.value = DELETE_STATE_FAILED
                        updateBaseUIState(showToastMsg = message)
                    }
                }
            }
        )
    }
}
