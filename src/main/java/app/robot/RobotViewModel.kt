/*
 * Turns calls on the shared RobotManagerImpl and RobotPushMsgManager objects into LiveData and
 * base UI state for a robot screen. Most actions follow one pattern: they pass viewModelScope and
 * a RobotControlCallback, may show a loading message in onRequest, and in onFinish either publish
 * a value read back from RobotManagerImpl or toast the error text for the code. The reqGet*
 * loaders take an optional error callback, so runRequests can run them as a batch that shows one
 * toast. Push messages arrive through a listener that is registered and unregistered as the same
 * object, and removed clean-log alarms wait in a pending set until a cleaning-state request fills
 * in their text. startCleaning hands this object to RobotMapManager.tryInit, and onCleared undoes
 * it with tryUnInit.
 */
package app.robot

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import com.melsaro.ipc.R.string as ResourceIds
import app.robot.manager.RobotManagerImpl
import app.robot.manager.RobotMapManager
import app.robot.manager.RobotPushMsgManager
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotexportmodule.bean.DeviceForRobot
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeBean
import com.jaltatia.tprobotexportmodule.bean.RobotCurrentMapBean
import com.jaltatia.tprobotexportmodule.bean.RobotPushMsgBean
import com.jaltatia.tprobotimplmodule.bean.RobotBreakpointCleanBean
import com.jaltatia.tprobotimplmodule.bean.RobotCleanLogDetailBean
import com.jaltatia.tprobotimplmodule.bean.RobotCleaningStateBean
import com.jaltatia.tprobotimplmodule.bean.RobotControlCapability
import com.jaltatia.tprobotimplmodule.bean.RobotDamageMapBean
import com.jaltatia.tprobotimplmodule.bean.RobotGlobalCleaningConfigBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapAreaCleaningInfoBean

/**
 * As a RobotMapManager.ConnectionViewModel it receives onAttached and onDisconnected, which drive
 * activeState. Plain fields such as basicState, cleaningMode and currentMap hold snapshots that
 * only the load* methods refresh, while the LiveData fields are pushed from request callbacks.
 */
class RobotViewModel : BaseViewModel2(), RobotMapManager.ConnectionViewModel {
    var cleanLogId: Int = 0
        private set
    private var floorId: Int = 0
    /**
     * Stays null until loadPreviewState stores the result of RobotManagerImpl.getMultiFloors.
     */
    var previewEnabled: Boolean? = null
        private set
    /**
     * Re-entry guard for startRealtimeSync: it is true while an online-status query is outstanding
     * and goes back to false when that query answers.
     */
    private var started: Boolean = false
    var deviceId: String = ""
    /**
     * The custom clean type (0 or 1) that the clean-parameter setting gives; -1 until loaded.
     */
    var cleanType: Int = -1
    /**
     * The channel (floorIndex) and list type (mapIndex) default to -1 and are passed as they stand
     * to tryInit and loadRobotDevice unless a caller sets them first.
     */
    var floorIndex: Int = -1
    var mapIndex: Int = -1
    /**
     * Clean-log alarms that have been removed from the visible list until reqGetCleaningState can
     * give them their area and time text. LinkedHashSet keeps arrival order and holds each equal
     * message once.
     */
    private val pendingAlarms = LinkedHashSet<RobotPushMsgBean>()
    /**
     * Its mapID is what relocateMap and setSuctionLevel send. Until loadCurrentMap runs it is the
     * default-constructed bean's mapID.
     */
    private var currentMap = RobotCurrentMapBean()
    var basicState = RobotBasicStateBean()
        private set
    var cleaningMode = RobotCleaningModeBean()
        private set
    var cleanLogDetail = RobotCleanLogDetailBean()
    private val _previewState = MutableLiveData<Boolean>()
    val previewState: LiveData<Boolean> get() = _previewState
    private val _breakPointState = MutableLiveData<Boolean>()
    val breakPointState: LiveData<Boolean> get() = _breakPointState
    private val _globalConfig = MutableLiveData<RobotGlobalCleaningConfigBean>()
    val globalConfig: LiveData<RobotGlobalCleaningConfigBean> get() = _globalConfig
    private val _cleaningState = MutableLiveData<RobotCleaningStateBean>()
    val cleaningState: LiveData<RobotCleaningStateBean> get() = _cleaningState
    private val _cleanAvailable = MutableLiveData<Boolean>()
    val cleanAvailable: LiveData<Boolean> get() = _cleanAvailable
    private val _floorCountLive = MutableLiveData<Int>()
    val floorCountLive: LiveData<Int> get() = _floorCountLive
    /**
     * Starts at -1, so observers can tell that no fetchDeviceState result has arrived yet;
     * afterwards it holds 0, 1 or 2.
     */
    private val _operationResult = MutableLiveData<Int>(-1)
    val operationResult: LiveData<Int> get() = _operationResult
    /**
     * Starts at 0 and is set to 1 when reqGetCurrentMap, reqGetBasicState or reqGetCleaningMode
     * fails.
     */
    private val _progressStep = MutableLiveData<Int>(0)
    val progressStep: LiveData<Int> get() = _progressStep
    private val _activeState = MutableLiveData<Boolean>()
    val activeState: LiveData<Boolean> get() = _activeState
    private val _alarmMsgList = MutableLiveData<ArrayList<RobotPushMsgBean>>()
    val alarmMsgList: LiveData<ArrayList<RobotPushMsgBean>> get() = _alarmMsgList
    private val _newAlarm = MutableLiveData<RobotPushMsgBean>()
    val newAlarm: LiveData<RobotPushMsgBean> get() = _newAlarm
    private val _latestMsg = MutableLiveData<RobotPushMsgBean>()
    val latestMsg: LiveData<RobotPushMsgBean> get() = _latestMsg
    private val _mapInfoReady = MutableLiveData<Boolean>()
    val mapInfoReady: LiveData<Boolean> get() = _mapInfoReady
    fun setProgressStep(value:Int){
        _progressStep.value = value
    }
    fun getMultiFloorIds(): ArrayList<Int> {
        return RobotManagerImpl.getCleanOrderList()
    }
    fun getDevice(): DeviceForRobot?{
        return RobotManagerImpl.robotDevice
    }
    fun getBreakPointBean() : RobotBreakpointCleanBean{
        return RobotManagerImpl.getBreakpointClean()
    }
    fun getMapAreaList(): ArrayList<RobotMapAreaCleaningInfoBean> {
        return RobotManagerImpl.getMapAreaCleaningInfoList()
    }
    fun getDamageMap(): RobotDamageMapBean {
        return RobotManagerImpl.getDamageMapBean()
    }

    // Runs every request with a shared error handler that shows only the first error.
    fun runRequests(requests: List<((Int) -> Unit) -> Unit>) {
        // Every request shares one callback, and errorShown is captured by it. If three requests
        // fail, only the first failure to be reported shows a toast. The requests are started one
        // after another without waiting, so "first" means first to finish, not first in the list.
        var errorShown = false
        val callback: (Int) -> Unit = { code ->
            if (!errorShown) {
                errorShown = true
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
            }
        }
        requests.forEach { it.invoke(callback) }
    }

    fun getPushMsgById(id: Int): RobotPushMsgBean? {
        return RobotManagerImpl.getPushMsg(id)
    }
    /**
     * This is kept in a field because unregisterPushListener must pass RobotPushMsgManager the
     * same instance that registerPushListener added; a new object would not match.
     */
    private val pushListener: RobotPushMsgManager.ChangeListener = object : RobotPushMsgManager.ChangeListener {
        // Hands the push manager the fixed id array from the companion object.
        override fun getPendingIds(): IntArray {
            return pushMsgTypes
        }

        override fun onMsgAdded(msgPushBean: RobotPushMsgBean) {
            // Messages in the base-station, clean-sink and map-manage groups never reach
            // latestMsg. Every other added message replaces the previous value.
            if (!msgPushBean.isGroupBaseStation() && !msgPushBean.isGroupCleanSink() && !msgPushBean.isGroupMapManage()) {
                _latestMsg.value = msgPushBean
            }
        }

        override fun onMsgUpdated(msgPushBean: RobotPushMsgBean) {
            // A breakpoint-clean message starts a breakpoint request instead of being published. A
            // current-clean-log message has its msgContent rewritten from the last cleaningState,
            // with area and time falling back to 0 when no state has loaded yet. Every other
            // message is published as it arrives.
            if (msgPushBean.isBreakPointClean()) {
                startBreakPointClean(true)
            } else if (msgPushBean.isCurrentCleanLog()) {
                msgPushBean.msgContent = BaseApplication.BASEINSTANCE.getString(
                    ResourceIds.cleanLogSummary,
                    cleaningState.value?.cleaningArea ?: 0,
                    cleaningState.value?.cleaningTime ?: 0
                )
                _newAlarm.value = msgPushBean
            } else {
                _newAlarm.value = msgPushBean
            }
        }

        override fun onMsgsRemoved(
            alarmMsgList: ArrayList<RobotPushMsgBean>,
            integer: Int?
        ) {
            // When the removed id resolves to a current-clean-log message, that message is parked
            // in pendingAlarms. A cleaning-state request is sent only when the set was empty
            // before this addition, so a burst of removals costs one request; reqGetCleaningState
            // later merges the parked messages back.
            if (integer !== null) {
                val msgPushBean: RobotPushMsgBean? = getPushMsgById(integer)
                if (msgPushBean ?.isCurrentCleanLog() == true) {
                    if (pendingAlarms.isEmpty()){
                        reqGetCleaningState()
                    }
                    pendingAlarms.add(msgPushBean)
                }
            }
            // Parked messages are taken out of the list before it is published. They stay hidden
            // until their summary text is ready.
            alarmMsgList.removeAll(pendingAlarms)
            _alarmMsgList.value = alarmMsgList
        }

        override fun onMsgRemoved(msgPushBean: RobotPushMsgBean) {
            updateBaseUIState(
                showToastMsg = msgPushBean.msgTitle
            )
        }
    }

    fun loadCleanLogId() {
        cleanType = RobotManagerImpl.getCleanParam()
    }

    fun loadCurrentMap() {
        currentMap = RobotManagerImpl.getCurrentMapBean()
    }

    fun loadBasicStateById(devID: String) {
        basicState = RobotManagerImpl.getBasicStateOf(devID)
    }

    /**
     * Reads the state for deviceId twice and compares the two objects by identity. If the two
     * reads give different objects it returns true and stores nothing. Otherwise it returns true
     * when the stored state is already that same object, and when it is not it stores the new
     * object and returns false.
     */
    fun updateBasicState(): Boolean {
        val nextState = RobotManagerImpl.getBasicStateOf(deviceId)
        if (nextState !== RobotManagerImpl.getBasicStateOf(deviceId)) {
            return true
        }
        val unchanged = basicState === nextState
        if (!unchanged) {
            basicState = nextState
        }
        return unchanged
    }

    fun loadCleaningMode() {
        cleaningMode = RobotManagerImpl.getCleaningModeBean()
    }

    fun registerPushListener() {
        RobotPushMsgManager.addChangeListener(pushListener)
    }

    fun unregisterPushListener() {
        RobotPushMsgManager.removeChangeListener(pushListener)
    }

    fun showPushMsg(msgPushBean: RobotPushMsgBean) {
        RobotPushMsgManager.updateLastMsg(msgPushBean)
    }

    fun loadPreviewState() {
        previewEnabled = RobotManagerImpl.getMultiFloors()
    }

    /**
     * Fetches the whole detail list from the manager and lets getLatestCleanLogDetail pick one
     * entry from it. The entry is returned and not stored; reqGetCleanLogDetail assigns it to
     * cleanLogDetail.
     */
    fun fetchCleanLogDetail(): RobotCleanLogDetailBean {
        val detailList = RobotManagerImpl.getCleanLogDetailList()
        val latest = RobotManagerImpl.getLatestCleanLogDetail(detailList)
        return latest
    }

    /**
     * Publishes whatever loadFloorCount last stored, or 0 if it has not run. Call loadFloorCount
     * first for a current value.
     */
    fun publishFloorCount() {
        _floorCountLive.value = floorId
    }

    /**
     * floorId takes the value returned by getRealTimeVideoState and is published only by
     * publishFloorCount.
     */
    fun loadFloorCount() {
        floorId = RobotManagerImpl.getRealTimeVideoState()
    }

    fun getControlCapability(): RobotControlCapability {
        return RobotManagerImpl.queryCapability()
    }

    /**
     * Registers this object with RobotMapManager together with the current deviceId, floorIndex
     * and mapIndex, so set those first. onCleared makes the matching tryUnInit call.
     */
    fun startCleaning() {
        RobotMapManager.tryInit(this, deviceId, floorIndex, mapIndex)
    }
    fun isCleanInProgress() :Boolean{
        return RobotMapManager.hasVideoViewRemovedSinceStart()
    }
    fun isRobotOnline(): Boolean {
        return getDevice()?.isOnline() ?: false
    }
    fun isControllable(): Boolean {
        return RobotMapManager.hasViewModel()
    }
    fun isMapManagerInitialized(): Boolean {
        return RobotMapManager.hasImplementers()
    }


    /**
     * Shows a loading message while the stop request runs, dismisses it when the request finishes,
     * then toasts either the success text for code 0 or the error text for any other code.
     */
    fun cancelCleaning() {
        RobotManagerImpl.stopCleaning(
            viewModelScope,
            object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState(
                        showLoadingMsg = BaseApplication.BASEINSTANCE.getString(ResourceIds.cancelCleaningRequesting)
                    )
                }

                override fun onFinish(code: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (code == 0) {
                        updateBaseUIState(
                            showToastMsg = BaseApplication.BASEINSTANCE.getString(ResourceIds.cancelCleaningSucceeded)
                        )
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))

                    }
                }
            })
    }

    /**
     * Sends currentMap's mapID and reports nothing on success. Only a non-zero code produces a
     * toast.
     */
    fun relocateMap() {
        RobotManagerImpl.requestMapInfo(viewModelScope, currentMap.mapID, object : RobotControlCallback {
            override fun onRequest() {
            }

            override fun onFinish(code: Int) {
                if (code != 0)
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
            }
        })
    }

    fun setRobotVolume(volume: Int) {
        RobotManagerImpl.setVolume(viewModelScope, volume, object : RobotControlCallback {
            override fun onRequest() {
                updateBaseUIState(
                    showLoadingMsg = BaseApplication.BASEINSTANCE.getString(ResourceIds.setVolumeRequesting)
                )
            }

            override fun onFinish(code: Int) {
                updateBaseUIState(dismissLoading = true)
                if (code == 0) {
                    updateBaseUIState(showToastMsg = BaseApplication.BASEINSTANCE.getString(ResourceIds.setVolumeSucceeded))
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                }
            }

        })
    }

    /**
     * syncDevice runs before the result is published, so observers of operationResult see the
     * reloaded device. The loading message is an empty string.
     */
    fun fetchDeviceState() {
        RobotManagerImpl.startDeviceSearch(viewModelScope, deviceId, mapIndex, object : RobotControlCallback {
            override fun onRequest() {
                updateBaseUIState(
                    showLoadingMsg = ""
                )
            }

            override fun onFinish(code: Int) {
                syncDevice()
                // Maps the result code onto three values. For example, code 0 gives 0, code -40415
                // gives 2, and any other code, such as 500, gives 1.
                _operationResult.value = when (code) {
                    -40415 -> 2
                    0 -> 0
                    else -> 1
                }
                updateBaseUIState(dismissLoading = true)
            }
        })
    }

    fun setCleanModeIndex(modeIndex: Int) {
        // 0 sends the robot back to its base; 1 stops it on its way there.
        RobotManagerImpl.startTask(viewModelScope, if (modeIndex == 0) "return_to_base" else "stop_clean", object : RobotControlCallback {
            override fun onRequest() {
            }

            override fun onFinish(code: Int) {
                if (code != 0)
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
            }

        })
    }

    var cleanAvailableDebounce = false

    /**
     * Runs three loaders behind a single error toast. All of them are started at once, and their
     * results are not ordered against each other.
     */
    fun loadInitialData() {
        runRequests(listOf(::reqGetCurrentMap, ::reqGetBasicState, ::reqGetCleaningMode))
    }

    fun loadAllData() {
        runRequests(listOf(::reqGetCleaningMode, ::reqGetGlobalCleaningConfig, ::reqGetCleaningState))
    }

    /**
     * Runs seven loaders, or eight when isHud2 adds the global cleaning config. All of them share
     * the single-toast error callback from runRequests.
     */
    fun loadRefreshData(isHud2: Boolean) {
        val callbacks = mutableListOf(
            ::reqGetCurrentMap,
            ::reqGetBasicState,
            ::reqGetCleaningMode,
            ::reqGetPreviewState,
            ::reqGetMultiFloors,
            ::reqGetCleanLogDetail,
            ::reqGetDamageMap
        )
        if (isHud2) callbacks.add(::reqGetGlobalCleaningConfig)
        runRequests(callbacks)
    }

    /**
     * On success it publishes nothing here; the fetched data stays inside RobotManagerImpl until
     * loadCurrentMap copies it. On failure it routes the code to the batch callback if there is
     * one, otherwise it toasts it, and in either case it sets progressStep to 1.
     */
    fun reqGetCurrentMap(callback: ((Int) -> Unit)?) {
        RobotManagerImpl.fetchCurrentMap(viewModelScope, object : RobotControlCallback {
            override fun onRequest() {
            }

            override fun onFinish(code: Int) {
                if (code != 0) {
                    if (callback != null) {
                        callback.invoke(code)
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                    }
                    setProgressStep(1)
                }
            }
        })
    }

    fun reqGetBasicState(callback: ((Int) -> Unit)? = null) {
        RobotManagerImpl.fetchBasicState(viewModelScope, object : RobotControlCallback {
            override fun onRequest() {
            }

            override fun onFinish(code: Int) {
                if (code != 0) {
                    if (callback != null) {
                        callback.invoke(code)
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                    }
                    setProgressStep(1)
                }
            }
        })
    }

    /**
     * Only success publishes a new globalConfig, read back from the manager after the request. A
     * failure leaves the previous value in place.
     */
    fun reqGetGlobalCleaningConfig(callback: ((Int) -> Unit)? = null) {
        RobotManagerImpl.requestGlobalCleaningConfig(viewModelScope, object : RobotControlCallback {
            override fun onRequest() {
            }

            override fun onFinish(code: Int) {
                if (code == 0) {
                    _globalConfig.value = RobotManagerImpl.getGlobalCleaningConfig()
                } else {
                    if (callback != null) {
                        callback.invoke(code)
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                    }
                }
            }
        })
    }

    /**
     * Besides publishing the cleaning state, this is the point where pendingAlarms are drained,
     * whether or not the request succeeded.
     */
    fun reqGetCleaningState(callback: ((Int) -> Unit)? = null) {
        RobotManagerImpl.requestCleaningState(viewModelScope, object : RobotControlCallback {
            override fun onRequest() {
            }

            override fun onFinish(code: Int) {
                if (code == 0) {
                    _cleaningState.value = RobotManagerImpl.getCleaningStateBean()
                } else {
                    if (callback != null) {
                        callback.invoke(code)
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                    }
                }
                // After a failed request the text is built from the previous cleaningState, or
                // from 0 and 0 when none exists. For example, with no state yet every parked alarm
                // gets the summary for area 0 and time 0.
                if (pendingAlarms.isNotEmpty()) {
                    for (msg in pendingAlarms) {
                        msg.msgContent = BaseApplication.BASEINSTANCE.getString(
                            ResourceIds.cleanLogSummary,
                            cleaningState.value?.cleaningArea ?: 0,
                            cleaningState.value?.cleaningTime ?: 0
                        )
                    }
                    val pendingAlarmsList = _alarmMsgList.value
                    // toMutableSet keeps the order of the current list and drops equal entries.
                    // The parked alarms are then appended at the end, and the set is cleared
                    // before the merged list is published.
                    val pendingAlarmsSet = (pendingAlarmsList ?: ArrayList()).toMutableSet()
                    pendingAlarmsSet.addAll(pendingAlarms)
                    pendingAlarms.clear()
                    _alarmMsgList.value = ArrayList(pendingAlarmsSet)
                }
            }
        })
    }

    /**
     * Publishes a fresh bean only when the area or the time is non-zero, so an already-zero state
     * is not sent to observers again. A null state stays null.
     */
    fun resetCleaningState() {
        val currentState = _cleaningState.value
        if (currentState != null && (currentState.cleaningArea != 0 || currentState.cleaningTime != 0)) {
            _cleaningState.value = RobotCleaningStateBean()
        }
    }

    fun reqGetMultiFloors(callback: ((Int) -> Unit)?) {
        RobotManagerImpl.fetchMultiFloors(viewModelScope, object : RobotControlCallback {
            override fun onRequest() {
            }

            override fun onFinish(code: Int) {
                if (code != 0) {
                    if (callback != null) {
                        callback.invoke(code)
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                    }
                }
            }
        })
    }

    /**
     * cleanAvailable changes on success only when the latest log has a non-zero logID and
     * isEnabled is true; otherwise it keeps its old value. A failure always sets it to false.
     */
    fun reqGetCleanLogDetail(callback: ((Int) -> Unit)?) {
        RobotManagerImpl.requestCleanLog(viewModelScope, object : RobotControlCallback {
            override fun onRequest() {
            }

            override fun onFinish(code: Int) {
                if (code == 0) {
                    cleanLogDetail = fetchCleanLogDetail()
                    if (cleanLogDetail.logID != 0 && cleanLogDetail.isEnabled) {
                        // The key is built per device: deviceId "abc" gives
                        // "deviceIDabc_previous_clean_log_banner". The banner counts as shown when
                        // the stored long equals this log's startTime; a missing key reads as 0.
                        val bannerKey = String.format("deviceID%s_previous_clean_log_banner", deviceId)
                        val bannerShown =
                            SPUtils.getLong(BaseApplication.BASEINSTANCE, bannerKey, 0) == cleanLogDetail.startTime
                        _cleanAvailable.value = !bannerShown
                    }
                } else {
                    _cleanAvailable.value = false
                    if (callback != null) {
                        callback.invoke(code)
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                    }
                }
            }
        })
    }

    fun reqGetPreviewState(callback: ((Int) -> Unit)?) {
        RobotManagerImpl.fetchRealTimeVideo(viewModelScope, object : RobotControlCallback {
            override fun onRequest() {
            }

            override fun onFinish(code: Int) {
                if (code != 0) {
                    if (callback != null) {
                        callback.invoke(code)
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                    }
                }
            }
        })
    }

    /**
     * breakPointState is published with the value of the cleaning argument only when the request
     * returns 0. Any other code shows a toast instead.
     */
    fun startBreakPointClean(cleaning: Boolean) {
        RobotManagerImpl.requestBreakpointClean(viewModelScope, object : RobotControlCallback {
            override fun onRequest() {
            }

            override fun onFinish(code: Int) {
                if (code == 0) {
                    _breakPointState.value = cleaning
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                }
            }

        })
    }

    /**
     * mapInfoReady is only ever set to true here. A failure leaves it at its last value.
     */
    fun reqGetDamageMap(callback: ((Int) -> Unit)?) {
        RobotManagerImpl.requestDamageMap(viewModelScope, object : RobotControlCallback {
            override fun onRequest() {
            }

            override fun onFinish(code: Int) {
                if (code != 0) {
                    if (callback != null) {
                        callback.invoke(code)
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                    }
                } else {
                    _mapInfoReady.value = true
                }
            }
        })
    }

    /**
     * Uses the same failure routing as reqGetCurrentMap, including setting progressStep to 1. The
     * fetched mode reaches cleaningMode only through loadCleaningMode.
     */
    fun reqGetCleaningMode(callback: ((Int) -> Unit)?) {
        RobotManagerImpl.fetchCleaningMode(viewModelScope, object : RobotControlCallback {
            override fun onRequest() {
            }

            override fun onFinish(code: Int) {
                if (code != 0) {
                    if (callback != null) {
                        callback.invoke(code)
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                    }
                    setProgressStep(1)
                }
            }
        })
    }


    /**
     * The value is sent for currentMap's mapID, so loadCurrentMap must have run for it to reach
     * the intended map.
     */
    fun setSuctionLevel(data: Int) {
        RobotManagerImpl.setMapCleanParam(viewModelScope, currentMap.mapID, data, object : RobotControlCallback {
            override fun onRequest() {
            }

            override fun onFinish(code: Int) {
                if (code != 0)
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
            }
        })
    }

    /**
     * Detaches from RobotMapManager before the base class clears, pairing with startCleaning.
     */
    override fun onCleared() {
        RobotMapManager.tryUnInit(this)
        super.onCleared()
    }

    /**
     * When the connection attaches it sends the requestMaintainMaxHour request, then marks
     * activeState true without waiting for the answer.
     */
    override fun onAttached() {

        resetDevice()

        _activeState.value = true
    }

    override fun onDisconnected() {
        _activeState.value = false
    }

    fun resetDevice() {
        RobotManagerImpl.requestMaintainMaxHour(viewModelScope, object : RobotControlCallback {
            override fun onRequest() {
            }

            override fun onFinish(code: Int) {
                if (code != 0)
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
            }
        })
    }
    /**
     * A second call while a query is outstanding returns at once. started is reset inside the
     * result lambda, so the next call after an answer sends a new query.
     */
    fun startRealtimeSync() {
        if (started) return
        started = true
        // Code 0 counts as online and reloads the device; any other code shows a toast.
        // previewState receives the online flag in both cases.
        RobotManagerImpl.queryRobotOnlineStatus(viewModelScope) { code: Int, _ ->
            val online = code == 0
            if (online) {
                syncDevice()
            }else updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))

            _previewState.value = online
            started = false
        }
    }
    
    /**
     * Reloads the robot device from deviceId, floorIndex and mapIndex, which default to -1 unless
     * a caller has set them.
     */
    fun syncDevice() {
        RobotManagerImpl.loadRobotDevice(deviceId, floorIndex, mapIndex)
    }

    /**
     * Shows an empty loading message, dismisses it when the request finishes, and toasts only
     * failures. globalConfig is not refreshed here; reqGetGlobalCleaningConfig has to run again
     * for observers to see the change.
     */
    fun updateGlobalConfig(globalCleaningConfig: RobotGlobalCleaningConfigBean) {
        RobotManagerImpl.setGlobalCleaningConfig(viewModelScope, globalCleaningConfig, object : RobotControlCallback {
            override fun onRequest() {
                updateBaseUIState(
                    showLoadingMsg = ""
                )
            }

            override fun onFinish(code: Int) {
                updateBaseUIState(dismissLoading = true)
                if (code != 0)
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
            }
        })
    }

    /**
     * Uses the same loading and error handling as updateGlobalConfig. The cleaningMode field is
     * left as it was until loadCleaningMode reads the manager again.
     */
    fun updateCleaningMode(cleaningMode: RobotCleaningModeBean) {
        RobotManagerImpl.setCleaningMode(viewModelScope, cleaningMode, object : RobotControlCallback {
            override fun onRequest() {
                updateBaseUIState(
                    showLoadingMsg = ""
                )
            }

            override fun onFinish(code: Int) {
                updateBaseUIState(dismissLoading = true)
                if (code != 0)
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
            }
        })
    }

    fun clearMapCache() {
        RobotManagerImpl.requestMapList(viewModelScope, object : RobotControlCallback {
            override fun onRequest() {
                updateBaseUIState(
                    showLoadingMsg = ""
                )
            }

            override fun onFinish(code: Int) {
                updateBaseUIState(dismissLoading = true)
                if (code != 0) {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                }
            }
        })
    }

    fun switchMap(mapId: Int) {
        RobotManagerImpl.switchMap(viewModelScope, mapId, object : RobotControlCallback {
            override fun onRequest() {
                updateBaseUIState(
                    showLoadingMsg = ""
                )
            }

            override fun onFinish(code: Int) {
                updateBaseUIState(dismissLoading = true)
                if (code != 0)
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
            }
        })
    }

    /**
     * Asks the push manager to drop the message with this id. The listener's removal callbacks are
     * what update the alarm list.
     */
    fun sendAlarmAck(ackMessageId: Int) {
        RobotPushMsgManager.removeAlarmMsg(ackMessageId)
    }

    companion object {
        /**
         * These ids are what getPendingIds reports to RobotPushMsgManager.
         */
        private val pushMsgTypes = intArrayOf(37, 50, 51, 55, 57, 58, 60, 67, 68, 69, 70, 71, 75, 76, 77, 78, 90, 91, 92, 94, 95, 96, 99, 100, 101, 102, 103, 104, 105, 112, 120, 128, 132, 140, 147)
    }

}
