/*
 * Holds the state behind a robot map screen. Request methods ask RobotManagerImpl for each map
 * layer; their callbacks copy the results into copy-on-write lists and set a bit in that layer's
 * LiveData flag integer. RobotMapManager calls back through MapListener: onRobotConfigChanged
 * routes event codes to the matching request for the current map, and onMapViewAdded and
 * onPlayerInit drive the map view and loading LiveData. Readiness combines isMapReady with the
 * map-state flag reaching 7 and is reported to callback as an InitStage. isAttached must be true
 * before initMapIfReady registers the listener, and barrier photo downloads are tracked by id so
 * they can be cancelled when the view model is cleared or the obstacle list changes.
 */
package app.robot

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaltatia.log.TPLog
import com.jaltatia.media.RobotMapView
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeBean
import com.jaltatia.tprobotexportmodule.bean.RobotCurrentMapBean
import com.jaltatia.tprobotimplmodule.bean.RobotControlCapability
import com.jaltatia.tprobotimplmodule.bean.RobotMapAreaCleaningInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapAreaInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapBarrierInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapForbidInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapWallInfoBean
import com.jaltatia.tprobotimplmodule.manager.BarrierImageDownloadCallback
import app.base.viewmodel.BaseViewModel2
import app.robot.manager.RobotManagerImpl
import app.robot.manager.RobotMapManager
import app.state.InitStage
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RobotMapViewModel : BaseViewModel2(), RobotMapManager.MapListener {

    var isMapReady: Boolean = false
        set(value) {
            field = value
            if (value) {
                updateMapViewState(InitStage.MAP_READY)
            }
        }
    /**
     * Makes initMapIfReady register the listener at most once; until it is set, onMapViewAdded
     * drops views while isAttached is true.
     */
    private var mapInitialized = false
    /**
     * initMapIfReady does nothing until this is true.
     */
    var isAttached: Boolean = false

    var callback: RobotMapChangeListener? = null
    var deviceId: String = ""
    var channelId: Int = -1
    var listType: Int = -1
    /**
     * Holds whatever getCleanParam returned and changes only in refreshRobotStatus.
     */
    var robotStatus: Int = 0
        private set
    var selectedIndex: Int = -1
    var selectedMode: Int = -1
    var basicState: RobotBasicStateBean = RobotBasicStateBean()
        private set
    var cleaningMode: RobotCleaningModeBean = RobotCleaningModeBean()
        private set
    var selectedIds: ArrayList<Int> = ArrayList<Int>()
    var previousMapId: Int = -1
    /**
     * Ids of barrier photo downloads not yet finished: added when a download starts with a
     * non-negative id, removed in its callback, and cancelled in onCleared and
     * updateRobotBarrierBubbleData.
     */
    private val pendingDownloadIds = HashSet<Long>()
    var barrierImagePath: String = ""

    /** Set from the fragment's arguments. */
    var needCheckConnection: Boolean = false

    /** The inverse of the fragment's last map-visibility change: true once the map was hidden. */
    var isSyncOnly: Boolean = false

    /** Set when a map load starts. */
    var updateImgFlag: Boolean = false

    /** Stage of the fragment's map load; a load starts at 0. */
    var mapLoadStage: Int = 0
        private set

    /**
     * Hash of the map view the fragment shows. Recording it registers this view model with the map
     * manager, which replays its map view only when it is not the one already shown.
     */
    var mapViewHash: Int? = null
        set(value) {
            // Null is recorded and passed on to the manager unchanged.
            field = value
            notifyStateChange(value)
        }

    /**
     * These five values are read once, when the view model is built; the forbid and wall lists
     * belong to the map current at that moment and are never refreshed.
     */
    private val _controlCapability = RobotManagerImpl.queryCapability()
    private val _initialAreaInfos = RobotManagerImpl.getMapAreaInfoList()
    private val _mapId = RobotManagerImpl.getCurrentMapBean().mapID
    private val _initialForbidInfos = RobotManagerImpl.getForbidInfoList(_mapId)
    private val _initialWallInfos = RobotManagerImpl.getWallInfoList(_mapId)

    /**
     * Live layer lists, each replaced wholesale by its setter with clear then addAll; readers
     * iterate over a snapshot, so a callback can replace contents while the UI is iterating.
     */
    private val _areaInfos = CopyOnWriteArrayList<RobotMapAreaInfoBean>()
    private val _barrierInfos = CopyOnWriteArrayList<RobotMapBarrierInfoBean>()
    private val _forbidInfos = CopyOnWriteArrayList<RobotMapForbidInfoBean>()
    private val _wallInfos = CopyOnWriteArrayList<RobotMapWallInfoBean>()
    private val _cleaningAreaInfos = CopyOnWriteArrayList<RobotMapAreaCleaningInfoBean>()
    private val _cleaningAreaIds = CopyOnWriteArrayList<Int>()

    private val _mapViewLiveData: MutableLiveData<RobotMapView?> = MutableLiveData()
    private val _currentMapLiveData: MutableLiveData<RobotCurrentMapBean> = MutableLiveData()
    /**
     * The flag LiveData start at 0 because updateFlags leaves a null value untouched, so a flag
     * without a starting value would never change.
     */
    private val _robotFlags: MutableLiveData<Int> = MutableLiveData(0)
    private val _cleaningFlags: MutableLiveData<Int> = MutableLiveData(0)
    private val _barrierFlags: MutableLiveData<Int> = MutableLiveData(0)
    private val _areaFlags: MutableLiveData<Int> = MutableLiveData(0)
    /**
     * Has no starting value; it becomes 1 after a successful photo download and 0 after a failed
     * one.
     */
    private val _barrierDownloadStatus: MutableLiveData<Int> = MutableLiveData()
    private val _playerStatusLiveData: MutableLiveData<IPCAppBaseConstants.PlayerAllStatus> =
        MutableLiveData()
    private val _wallFlags: MutableLiveData<Int> = MutableLiveData(0)
    private val _mapStateLiveData: MutableLiveData<Int> = MutableLiveData(0)
    private val _loadingLiveData: MutableLiveData<Boolean> = MutableLiveData()

    val controlCapability: RobotControlCapability get() = _controlCapability
    val initialAreaInfos: ArrayList<RobotMapAreaInfoBean> get() = _initialAreaInfos
    val initialForbidInfos: ArrayList<RobotMapForbidInfoBean> get() = _initialForbidInfos
    val initialWallInfos: ArrayList<RobotMapWallInfoBean> get() = _initialWallInfos

    val areaInfos: CopyOnWriteArrayList<RobotMapAreaInfoBean> get() = _areaInfos
    val wallInfos: CopyOnWriteArrayList<RobotMapWallInfoBean> get() = _wallInfos
    val forbidInfos: CopyOnWriteArrayList<RobotMapForbidInfoBean> get() = _forbidInfos
    val barrierInfos: CopyOnWriteArrayList<RobotMapBarrierInfoBean> get() = _barrierInfos
    val cleaningAreaInfos: CopyOnWriteArrayList<RobotMapAreaCleaningInfoBean> get() = _cleaningAreaInfos
    val cleaningAreaIds: CopyOnWriteArrayList<Int> get() = _cleaningAreaIds

    val mapViewLiveData: LiveData<RobotMapView?> get() = _mapViewLiveData
    val currentMapLiveData: LiveData<RobotCurrentMapBean> get() = _currentMapLiveData
    val robotFlags: LiveData<Int> get() = _robotFlags
    val cleaningFlags: LiveData<Int> get() = _cleaningFlags
    val barrierFlags: LiveData<Int> get() = _barrierFlags
    val areaFlags: LiveData<Int> get() = _areaFlags
    val wallFlags: LiveData<Int> get() = _wallFlags
    val mapStateLiveData: LiveData<Int> get() = _mapStateLiveData
    val loadingLiveData: LiveData<Boolean> get() = _loadingLiveData

    fun setWallInfos(wallInfo: ArrayList<RobotMapWallInfoBean>) {
        _wallInfos.clear()
        _wallInfos.addAll(wallInfo)
        // Wall data sets bit 1 of the area flags, not the wall flags.
        updateAreaFlags(1)
    }

    fun initMap() {
        // Registers without the guards in initMapIfReady.
        RobotMapManager.initRobotListener(this)
    }

    fun isRobotOnline(): Boolean {
        val robotDev = RobotManagerImpl.robotDevice
        // A missing device counts as offline.
        return robotDev?.isOnline() == true
    }

    fun initMapIfReady() {
        if (mapInitialized || !isAttached) return
        mapInitialized = true
        initMap()
    }

    fun reloadMapData(reload: Boolean) {
        // Clears the five layer flags (dropping bit 2 as well) and the map-state flags, then sets
        // map-state bits 1 and 4 through the two refreshes. Bit 2 comes only from
        // refreshCurrentMap, so isConfigReady stays false until that runs. Setting isMapReady to
        // false sends no notification.
        updateMapViewState(InitStage.LOADING)
        resetFlags(false)
        updateMapStateFlags(0)
        this.isMapReady = false
        refreshBasicState(this.deviceId)
        refreshCleaningMode()
        if (reload) {
            requestMapRefresh()
            requestRobotConfig()
        }
    }

    fun updateMapViewState(targetState: InitStage) {
        TPLog.d(TAG, "notifyMapStateChange mapState ${targetState}")
        // Without a callback only the log line runs. MAP_READY or CONFIG_READY becomes READY when
        // the map is ready and the map-state flag is 7; LOADING and READY pass through unchanged.
        callback?.let {
            val adjusted: InitStage =
                if ((targetState == InitStage.MAP_READY || targetState == InitStage.CONFIG_READY)
                    && isMapReady && isConfigReady()
                ) InitStage.READY else targetState
            it.onMapObjectSelected(adjusted)
        }
    }

    fun refreshMapView() {
        // Only unregisters from RobotMapManager; no map events arrive until the view model is
        // registered again.
        RobotMapManager.removeMapListener(this)
    }

    fun downloadBarrierImage(barrierId: String) {
        // The callback captures this variable, which receives the real id only after
        // downloadBarrierImage returns; a negative id is not tracked.
        var downloadId = -1L
        val newId = RobotManagerImpl.downloadBarrierImage(
            viewModelScope,
            barrierId,
            object : BarrierImageDownloadCallback {
                override fun onRequest() {}
                override fun onFinish(result: Int, img: String?) {
                    // Results are applied on the main dispatcher because the LiveData is written
                    // with value.
                    viewModelScope.launch(Dispatchers.Main) {
                        pendingDownloadIds.remove(downloadId)
                        if (result == 0) {
                            if (img != null) {
                                barrierImagePath = img
                            }
                            _barrierDownloadStatus.value = 1
                        } else {
                            barrierImagePath = ""
                            _barrierDownloadStatus.value = 0
                        }
                    }
                }
            })
        downloadId = newId
        if (newId >= 0L) {
            pendingDownloadIds.add(newId)
        }
    }

    fun refreshRobotState() {
        refreshCurrentMap()
        refreshBasicState(this.deviceId)
        refreshCleaningMode()
    }

    override fun onCleared() {
        super.onCleared()
        // Stops downloads still running so their callbacks do not outlive this view model.
        RobotManagerImpl.cancelDownloads(pendingDownloadIds)
    }

    fun requestRobotConfig() {
        // Success sets bit 4 of the cleaning flags; any other code passes its network error
        // message to updateBaseUIState.
        RobotManagerImpl.requestCarpetSettings(
            viewModelScope,
            object : RobotControlCallback {
                override fun onRequest() {}
                override fun onFinish(result: Int) {
                    if (result == 0) {
                        updateCleaningFlags(4)
                    } else {
                        updateBaseUIState(
                            null,
                            false,
                            TPNetworkContext.getErrorMessage(result)
                        )
                    }
                }
            })
    }

    fun requestMapRefresh() {
        // Success replays events 1, 0, 2 and 3 for the fetched map id. onRobotConfigChanged
        // compares against the id already held in currentMapLiveData, so areas, walls and
        // forbidden zones are requested only when those ids match. For example, held 5 and fetched
        // 6 requests barriers only.
        RobotManagerImpl.fetchCurrentMap(
            viewModelScope,
            object : RobotControlCallback {
                override fun onRequest() {}
                override fun onFinish(result: Int) {
                    if (result == 0) {
                        val mapId: Int = RobotManagerImpl.getCurrentMapBean().mapID
                        onRobotConfigChanged(1, mapId)
                        onRobotConfigChanged(0, mapId)
                        onRobotConfigChanged(2, mapId)
                        onRobotConfigChanged(3, mapId)
                    } else {
                        updateBaseUIState(
                            null,
                            false,
                            TPNetworkContext.getErrorMessage(result)
                        )
                    }
                }
            })
    }

    fun requestCleaningAreaInfos(id: Int) {
        // Bit 1 of the wall flags is set even when the request fails, so observers hear about the
        // attempt either way.
        RobotManagerImpl.requestMapAreaCleaningInfo(viewModelScope, id, object : RobotControlCallback {
            override fun onRequest() {}
            override fun onFinish(code: Int) {
                if (code == 0) {
                    _cleaningAreaInfos.clear()
                    _cleaningAreaInfos.addAll(RobotManagerImpl.getMapAreaCleaningInfoList())
                } else {
                    updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(code))
                }
                updateWallFlags(1)
            }
        })
    }

    fun requestAreaInfos(level: Int) {
        // Success sets bit 1 of the robot flags through setAreaInfos.
        RobotManagerImpl.requestMapAreaInfo(viewModelScope, level, object : RobotControlCallback {
            override fun onRequest() {}
            override fun onFinish(code: Int) {
                if (code == 0) {
                    setAreaInfos(RobotManagerImpl.getMapAreaInfoList())
                } else {
                    updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(code))
                }
            }
        })
    }

    fun requestBarrierInfos(id: Int) {
        // Success sets bit 1 of the cleaning flags through setBarrierInfos.
        RobotManagerImpl.requestMapBarrierInfo(viewModelScope, id, object : RobotControlCallback {
            override fun onRequest() {}
            override fun onFinish(code: Int) {
                if (code == 0) {
                    setBarrierInfos(RobotManagerImpl.getMapBarrierInfoList())
                } else {
                    updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(code))
                }
            }
        })
    }

    fun requestCleaningIds(level: Int) {
        // Keeps only each entry's attributeID. Bit 2 of the wall flags is set whether or not the
        // request succeeded.
        RobotManagerImpl.requestMapAttributeCleaning(viewModelScope, level, object : RobotControlCallback {
            override fun onRequest() {}
            override fun onFinish(code: Int) {
                if (code == 0) {
                    _cleaningAreaIds.clear()
                    _cleaningAreaIds.addAll(RobotManagerImpl.getAttributeCleaningList().map { it.attributeID })
                } else {
                    updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(code))
                }
                updateWallFlags(2)
            }
        })
    }

    fun requestForbidInfos(mapId: Int) {
        // Success sets bit 1 of the barrier flags through setForbidInfos.
        RobotManagerImpl.requestMapForbidInfo(viewModelScope, mapId, object : RobotControlCallback {
            override fun onRequest() {}
            override fun onFinish(code: Int) {
                if (code == 0) {
                    setForbidInfos(RobotManagerImpl.getForbidInfoList(mapId))
                } else {
                    updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(code))
                }
            }
        })
    }

    fun requestWallInfos(mapId: Int) {
        // Success sets bit 1 of the area flags through setWallInfos.
        RobotManagerImpl.requestMapWallInfo(viewModelScope, mapId, object : RobotControlCallback {
            override fun onRequest() {}
            override fun onFinish(code: Int) {
                if (code == 0) {
                    setWallInfos(RobotManagerImpl.getWallInfoList(mapId))
                } else {
                    updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(code))
                }
            }
        })
    }

    fun resetFlags(refresh: Boolean) {
        // A mask of 0 on all five layer flags; with refresh true, each flag that had bit 2 set
        // keeps just that bit. The map-state flag is left alone.
        updateRobotFlags(0, preserveRefresh = refresh)
        updateWallFlags(0, preserveRefresh = refresh)
        updateCleaningFlags(0, preserveRefresh = refresh)
        updateBarrierFlags(0, preserveRefresh = refresh)
        updateAreaFlags(0, preserveRefresh = refresh)
    }

    fun postMapView(mapView: RobotMapView) {
        // Bypasses the attach guard in onMapViewAdded and leaves the loading state unchanged.
        _mapViewLiveData.value = mapView
    }

    override fun onMapViewAdded(view: RobotMapView) {
        // Views are dropped while attached but not yet initialized; otherwise the view is shown
        // and loading ends.
        if (isAttached && !mapInitialized) return
        _mapViewLiveData.value = view
        _loadingLiveData.value = false
    }

    fun resumeMapSession() {
        RobotMapManager.startGetMap()
    }

    fun setMapLoadStage(stage: Int) {
        // The only way to change mapLoadStage from outside, since its setter is private.
        mapLoadStage = stage
    }

    fun queryMapList() {
        RobotManagerImpl.requestMapList(viewModelScope, object : RobotControlCallback {
            override fun onRequest() {}
            override fun onFinish(code: Int) {
                if (code == 0) {
                    refreshCurrentMap()
                } else {
                    updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(code))
                }
            }
        })
    }

    /**
     * A cloud robot (list type 0) that is no longer in the device list, or whose cloud record is
     * gone, can't be asked for its map.
     */
    fun isCloudRegionInfoLostOrNoPermission(): Boolean {
        // Lists of any type other than 0 are never treated as lost.
        if (listType != 0) return false
        val device = RobotManagerImpl.robotDevice ?: return true
        return device.getCloudDeviceID().isEmpty()
    }

    /** Obstacle photos are not shown while the robot's privacy mode is on. */
    fun canShowBarrierImage(): Boolean = !RobotManagerImpl.isPrivacyModeOn()

    /**
     * The obstacle list changed: a photo still loading or shown belongs to the old list, so the
     * downloads are dropped and the path cleared.
     */
    fun updateRobotBarrierBubbleData() {
        // Unlike onCleared, this also empties the id set so a later download starts with clean
        // tracking.
        RobotManagerImpl.cancelDownloads(pendingDownloadIds)
        pendingDownloadIds.clear()
        barrierImagePath = ""
    }

    fun stopMapSession() {
        RobotMapManager.stopGetMap()
    }

    fun setAreaInfos(areaInfo: ArrayList<RobotMapAreaInfoBean>) {
        _areaInfos.clear()
        _areaInfos.addAll(areaInfo)
        // Area data sets bit 1 of the robot flags.
        updateRobotFlags(1)
    }

    fun isCleaningSupported(): Boolean {
        return RobotManagerImpl.isCarpetAvoidOn()
    }

    fun setBarrierInfos(barrierInfo: ArrayList<RobotMapBarrierInfoBean>) {
        _barrierInfos.clear()
        _barrierInfos.addAll(barrierInfo)
        // Barrier data sets bit 1 of the cleaning flags.
        updateCleaningFlags(1)
    }

    fun refreshBasicState(beanId: String) {
        val old = RobotManagerImpl
        val bean = old.getBasicStateOf(beanId)
        // The bean is taken, and map-state bit 1 set, only when two successive lookups return the
        // same instance; otherwise the old state and flag stay.
        if (bean === RobotManagerImpl.getBasicStateOf(beanId)) {
            basicState = bean
            updateMapStateFlags(1)
        }
    }

    fun refreshRobotStatus() {
        robotStatus = RobotManagerImpl.getCleanParam()
    }

    fun refreshCleaningMode() {
        val old = RobotManagerImpl
        val bean = old.getCleaningModeBean()
        // Same identity check as refreshBasicState; on success it sets map-state bit 4.
        if (bean === RobotManagerImpl.getCleaningModeBean()) {
            cleaningMode = bean
            updateMapStateFlags(4)
        }
    }

    fun refreshCurrentMap() {
        val old = RobotManagerImpl
        val bean = old.getCurrentMapBean()
        // Same identity check; on success it publishes the map and sets map-state bit 2, the last
        // bit isConfigReady needs.
        if (bean === RobotManagerImpl.getCurrentMapBean()) {
            _currentMapLiveData.value = bean
            updateMapStateFlags(2)
        }
    }

    override fun onRobotConfigChanged(event: Int, mapId: Int) {
        // -3 when no current map is known
        val currentMapId: Int = _currentMapLiveData.value?.mapID ?: -3
        if (currentMapId >= -1) {
            if (currentMapId >= 0) {
                when (event) {
                    // Events 1, 0 and 2 require mapId to equal the current map; 3, 9 and 11 do
                    // not. Codes other than 0, 1, 2, 3, 4, 7, 9 and 11 are ignored.
                    1 -> if (currentMapId == mapId) requestAreaInfos(currentMapId)
                    9 -> requestCleaningAreaInfos(currentMapId)
                    11 -> requestCleaningIds(currentMapId)
                }
            }
            when (event) {
                0 -> if (currentMapId == mapId) requestWallInfos(currentMapId)
                2 -> if (currentMapId == mapId) requestForbidInfos(currentMapId)
                3 -> requestBarrierInfos(currentMapId)
            }
        }
        when (event) {
            // Events 4 and 7 reach the callback whatever the current map is.
            4 -> callback?.onMapUpdated()
            7 -> callback?.onMapCleared()
        }
    }

    fun setForbidInfos(forbidInfo: ArrayList<RobotMapForbidInfoBean>) {
        _forbidInfos.clear()
        _forbidInfos.addAll(forbidInfo)
        // Forbidden-zone data sets bit 1 of the barrier flags.
        updateBarrierFlags(1)
    }

    fun updateMapStateFlags(flags: Int, keepCurrent: Boolean = false) {
        // preserveRefresh is always false here, so a mask of 0 always resets the map state to 0.
        updateFlags(_mapStateLiveData, flags, keepCurrent, preserveRefresh = false)
    }

    fun isConfigReady(): Boolean {
        val state: Int? = _mapStateLiveData.value
        // 7 means bits 1, 2 and 4 are set, by refreshBasicState, refreshCurrentMap and
        // refreshCleaningMode. The test is equality, so any further bit makes it false; 15, for
        // example, would not count as ready.
        return state != null && state == 7
    }

    fun notifyStateChange(flag: Int?) {
        // Called from the mapViewHash setter with the new hash.
        RobotMapManager.updateMapListener(this, flag)
    }

    companion object {
        private val TAG: String = RobotMapViewModel::class.java.simpleName
    }

    fun updateRobotFlags(flags: Int, keepCurrent: Boolean = false, preserveRefresh: Boolean = true) {
        updateFlags(_robotFlags, flags, keepCurrent, preserveRefresh)
    }

    override fun onPlayerInit() {
        // LOADING is reported only when a map view is already shown, while the loading flag is
        // raised every time; onMapViewAdded lowers it again.
        if (_mapViewLiveData.value != null) {
            updateMapViewState(InitStage.LOADING)
        }
        _loadingLiveData.value = true
    }

    fun getMapState(): InitStage {
        // Works out the stage from current state alone, without a target stage; it matches the
        // upgrade rule in updateMapViewState.
        return when {
            isMapReady && isConfigReady() -> InitStage.READY
            isMapReady -> InitStage.MAP_READY
            isConfigReady() -> InitStage.CONFIG_READY
            else -> InitStage.LOADING
        }
    }

    fun updateCleaningFlags(flags: Int, keepCurrent: Boolean = false, preserveRefresh: Boolean = true) {
        updateFlags(_cleaningFlags, flags, keepCurrent, preserveRefresh)
    }

    fun updateWallFlags(flags: Int, keepCurrent: Boolean = false, preserveRefresh: Boolean = false) {
        // Unlike the other layer flags, its default is preserveRefresh false. resetFlags passes
        // the value explicitly, so the default matters only to direct calls with a mask of 0.
        updateFlags(_wallFlags, flags, keepCurrent, preserveRefresh)
    }

    fun updateBarrierFlags(flags: Int, keepCurrent: Boolean = false, preserveRefresh: Boolean = true) {
        updateFlags(_barrierFlags, flags, keepCurrent, preserveRefresh)
    }

    fun updateAreaFlags(flags: Int, keepCurrent: Boolean = false, preserveRefresh: Boolean = true) {
        updateFlags(_areaFlags, flags, keepCurrent, preserveRefresh)
    }

    fun getBarrierDownloadStatusLiveData(): LiveData<Int> {
        return _barrierDownloadStatus
    }

    // A mask of 0 clears all flags, keeping bit 2 only when preserveRefresh is set
    fun updateFlags(liveData: MutableLiveData<Int>, mask: Int, keepCurrent: Boolean, preserveRefresh: Boolean) {
        // A null current value leaves the flag unchanged.
        val old = liveData.value ?: return
        if (mask == 0) {
            // A mask of 0 leaves 2 if preserveRefresh is set and bit 2 was set, else 0. For
            // example, old 6 with preserveRefresh gives 2, and old 5 gives 0.
            liveData.value = if (preserveRefresh && (old and 2) == 2) {
                2
            } else {
                0
            }
        } else if (!keepCurrent) {
            // With keepCurrent false, the mask bits are OR-ed in only when none of them is set
            // already, so a repeated bit sends no notification. For example, old 5 with mask 2
            // gives 7, while old 7 with mask 2 stays 7.
            if ((old and mask) == 0) {
                liveData.value = old or mask
            }
        } else if ((old and mask) == mask) {
            // With keepCurrent true, the mask bits are cleared only when all of them are set. For
            // example, old 7 with mask 2 gives 5, while old 5 with mask 2 stays 5.
            liveData.value = old and mask.inv()
        }
    }
}
