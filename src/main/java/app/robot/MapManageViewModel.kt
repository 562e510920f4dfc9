/*
 * Backs a robot map-management screen: it reads map, cleaning-mode and state snapshots from
 * RobotManagerImpl and exposes them to the UI as properties and LiveData. Commands such as switch,
 * delete, rename, save and download go through RobotManagerImpl in viewModelScope, and their
 * callbacks drive loading and toast state via updateBaseUIState plus the result LiveData.
 * loadCurrentMap is where asynchronous outcomes are reconciled: it confirms a pending switch,
 * turns a finished delete into an empty-list signal, rebuilds mapList while keeping earlier
 * download results, and starts downloads. Status flags from the map listener accumulate per map id
 * in mapDownloadStatus, and downloads still in flight are cancelled in onCleared.
 */
package app.robot

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import com.melsaro.ipc.R.string as ResourceIds
import app.robot.manager.RobotManagerImpl
import app.robot.manager.RobotMapManager
import com.jaltatia.media.RobotMapView
import com.jaltatia.media.common.MapFrameBean
import com.jaltatia.media.common.PathFrameBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeBean
import com.jaltatia.tprobotexportmodule.bean.RobotCurrentMapBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapManageBean
import com.jaltatia.tprobotimplmodule.manager.RobotMapDownloadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MapManageViewModel : BaseViewModel2() {
    companion object {
        /**
         * Default map id for updateDownloadStatus when the caller gives none; it lies below -1,
         * the lowest id the listener accepts, so it cannot collide with a listener-reported id.
         */
        private const val COMMON_UNKNOWN = -3
    }

    var featureEnabled: Boolean = false
        private set
    var cleaningMode: RobotCleaningModeBean = RobotCleaningModeBean()
        private set
    /**
     * Id of a map whose switch the robot accepted; set by switchMap on success and cleared by
     * loadCurrentMap once the current map reports that id.
     */
    private var pendingMapId: Int? = null

    var currentMap: RobotCurrentMapBean = RobotCurrentMapBean()
        private set
    var basicState: RobotBasicStateBean = RobotBasicStateBean()
        private set
    /**
     * Ids returned by downloadMapWithPath whose callbacks have not arrived yet; they are cancelled
     * together in onCleared.
     */
    private val pendingDownloadIds = HashSet<Long>()
    private val mapListener = object : RobotMapManager.MapListener {
        override fun onPlayerInit() {
        }

        override fun onMapViewAdded(robotMapView: RobotMapView) {
        }

        // Ids below -1 are dropped. Type 0 sets bit 2, type 1 sets bit 1 only for ids of 0 or
        // more, type 2 sets bit 4, and any other type is ignored; e.g. types 1 then 2 for map 3
        // leave 5 stored for that id.
        override fun onRobotConfigChanged(configType: Int, mapId: Int) {
            if (mapId < -1) {
                return
            }
            when (configType) {
                0 -> updateDownloadStatus(flag = 2, mapId = mapId)
                1 -> {
                    if (mapId >= 0) {
                        updateDownloadStatus(flag = 1, mapId = mapId)
                    }
                }
                2 -> updateDownloadStatus(flag = 4, mapId = mapId)
            }
        }
    }

    var deviceId: String = ""

    val mapList = MutableLiveData<ArrayList<RobotMapManageBean>>()

    val settingState = MutableLiveData<Int>()
    val cleanState = MutableLiveData<Int>()
    val mapDeleteResult = MutableLiveData<Int>()
    val mapSwitchResult = MutableLiveData<Int>()
    val selectedMap = MutableLiveData<RobotMapManageBean>()
    /**
     * Per-map bitmask of download status flags, or null once cleared; see updateDownloadStatus.
     */
    val mapDownloadStatus = MutableLiveData<MutableMap<Int, Int>?>()

    override fun onCleared() {
        super.onCleared()
        // Detaches the listener and cancels every download whose callback has not yet arrived.
        RobotMapManager.removeMapListener(mapListener)
        RobotManagerImpl.cancelDownloads(pendingDownloadIds)
    }

    fun loadCleaningMode() {
        cleaningMode = RobotManagerImpl.getCleaningModeBean()
    }

    fun postCleanState(value: Int) {
        cleanState.value = value
    }

    fun loadCurrentMap(autoDownloadMap: Boolean = true) {
        currentMap = RobotManagerImpl.getCurrentMapBean()

        // A matching id means the earlier switchMap has taken effect: the pending id is cleared, 1
        // is posted to mapSwitchResult, and the method returns without rebuilding the list or
        // starting downloads.
        pendingMapId?.let {
            if (it == currentMap.mapID) {
                pendingMapId = null
                mapSwitchResult.value = 1
                return
            }
        }

        // A successful delete set mapDeleteResult to 0; once no map names remain it is advanced to
        // 1, and after that this condition no longer holds.
        if (currentMap.allMapName.isEmpty() && mapDeleteResult.value == 0) {
            mapDeleteResult.value = 1
        }

        buildMapList(currentMap)
        // Every id in allMapID is requested, including non-positive ones that buildMapList leaves
        // out of mapList; updateMapDownload finds no entry for those and ignores their results.
        if (autoDownloadMap && currentMap.allMapID.isNotEmpty()) {
            currentMap.allMapID.forEach { mapId ->
                requestDownloadMap(mapId, isRepair = false)
            }
        }
    }

    /**
     * Records a download outcome on the mapList entry with this id: a frame replaces mapDownload
     * and clears the failure mark, while null sets reqMapFailed. Ids absent from the list are
     * ignored. The entry is changed in place, and selectedMap receives copy() of it.
     */
    fun updateMapDownload(mapId: Int, bean: MapFrameBean?) {
        mapList.value?.let {
            val manager = it.firstOrNull { item -> item.mapID == mapId }
            if (manager != null) {
                if (bean != null) {
                    manager.mapDownload = bean
                    manager.reqMapFailed = false
                } else {
                    manager.reqMapFailed = true
                }
                selectedMap.value = manager.copy()
            }
        }
    }

    // Flags are combined bitwise per map id; a flag of 0 clears every status.
    fun updateDownloadStatus(flag: Int, mapId: Int = COMMON_UNKNOWN) {
        if (flag == 0) {
            mapDownloadStatus.value = null
        } else {
            // With an existing map, the flag is ORed into the id's value (e.g. 2 then 1 gives 3),
            // a bit already set leaves it unchanged, and an absent id gets the flag alone; the
            // same map object is then reassigned to value. With no map yet, a new one holding only
            // this id and flag is posted.
            mapDownloadStatus.value?.apply {
                get(mapId)?.let {
                    if (it and flag == 0) {
                        put(mapId, it or flag)
                    }
                } ?: put(mapId, flag)
            }?.let {
                mapDownloadStatus.value = it
            } ?: run {
                mapDownloadStatus.value = mutableMapOf(mapId to flag)
            }
        }
    }

    fun clearMapListener() {
        RobotMapManager.updateMapListener(mapListener, null)
    }

    fun loadFeatureFlag() {
        featureEnabled = RobotManagerImpl.getMultiFloors()
    }

    fun setSettingState(value: Int) {
        settingState.value = value
    }

    fun loadBasicState(deviceId: String) {
        basicState = RobotManagerImpl.getBasicStateOf(deviceId)
    }

    /**
     * Rebuilds mapList from the snapshot, keeping only ids above 0 in allMapID order. A missing
     * name becomes empty, and the update time is formatted through mapUpdateTimeFormat or left
     * empty. mapDownload and reqMapFailed are carried over from the previous entry with the same
     * id, so downloaded frames survive a rebuild.
     */
    fun buildMapList(currentMap: RobotCurrentMapBean) {
        val list: ArrayList<RobotMapManageBean> = arrayListOf()
        currentMap.allMapID.forEach { mapId ->
            if (mapId > 0) {
                val oldManager = mapList.value?.firstOrNull { it.mapID == mapId }
                val mapName: String = currentMap.allMapName[mapId] ?: ""
                val mapTime: String = currentMap.allUpdateTime[mapId]?.let {
                    BaseApplication.getInstance().getString(ResourceIds.mapUpdateTimeFormat, currentMap.formatTime(it))
                }?: ""
                val mapDownload = oldManager?.mapDownload
                val reqMapFailed = oldManager?.reqMapFailed ?: false
                val newManager = RobotMapManageBean(mapId, mapName, mapTime, mapDownload, reqMapFailed)
                list.add(newManager)
            }
        }
        mapList.value = list
    }

    /**
     * Saves the map whose id is value. cleanState becomes 0 at request and 1 on success; a failure
     * shows the error and dismisses loading, leaving cleanState at 0.
     */
    fun applyCleanState(value: Int) {
        RobotManagerImpl.saveMap(
            coroutineScope = viewModelScope,
            mapID = value,
            callback = object : RobotControlCallback {
                override fun onRequest() {
                    postCleanState(value = 0)
                }

                override fun onFinish(code: Int) {
                    if (code == 0) {
                        postCleanState(value = 1)
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code), dismissLoading = true)
                    }
                }
            }
        )
    }

    fun deleteMap(mapId: Int) {
        RobotManagerImpl.deleteMap(
            coroutineScope = viewModelScope,
            mapID = mapId,
            callback = object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(code: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (code == 0) {
                        // 0 marks a completed delete; loadCurrentMap advances it to 1 once the map
                        // list comes back empty.
                        mapDeleteResult.value = 0
                        updateBaseUIState(showToastMsg = BaseApplication.getInstance().getString(ResourceIds.mapDeleteSuccess))
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                    }
                }
            }
        )
    }

    fun requestDownloadMap(mapId: Int, isRepair: Boolean = false) {
        // Kept in a var captured by the callback, so the callback reads whatever id
        // downloadMapWithPath has returned by the time it runs.
        var downLoadId = -1L
        downLoadId = RobotManagerImpl.downloadMapWithPath(
            coroutineScope = viewModelScope,
            mapID = mapId,
            check = isRepair,
            callback = object : RobotMapDownloadCallback {
                override fun onRequest() {
                }

                override fun onFinish(code: Int, mapFrameBean: MapFrameBean?, pathFrameBean: PathFrameBean?) {
                    // Result handling is moved to the main dispatcher, because LiveData.value may
                    // only be set on the main thread; pendingDownloadIds is also changed there.
                    viewModelScope.launch(Dispatchers.Main) {
                        pendingDownloadIds.remove(downLoadId)
                        if (code == 0) {
                            updateMapDownload(mapId, mapFrameBean)
                        } else {
                            updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                            updateMapDownload(mapId, bean = null)
                        }
                    }
                }
            })
        // Negative ids are not tracked, so onCleared has nothing to cancel for them.
        if (downLoadId >= 0) {
            pendingDownloadIds.add(downLoadId)
        }
    }
    fun switchMap(mapId: Int) {
        RobotManagerImpl.switchMap(
            coroutineScope = viewModelScope,
            mapID = mapId,
            callback = object : RobotControlCallback {
                override fun onRequest() {
                    // 0 marks a switch in progress; the later 1 comes from loadCurrentMap, not
                    // from this callback.
                    mapSwitchResult.value = 0
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(code: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (code == 0) {
                        updateBaseUIState(showToastMsg = BaseApplication.getInstance().getString(ResourceIds.mapSwitchSuccess))
                        // Success here only records the id; the switch counts as done when a later
                        // loadCurrentMap sees this id as the current map.
                        pendingMapId = mapId
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                    }
                }
            }
        )
    }

    fun renameMap(mapId: Int, newName: String) {
        RobotManagerImpl.renameMap(
            coroutineScope = viewModelScope,
            index = mapId,
            name = newName,
            callback = object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = BaseApplication.getInstance().getString(ResourceIds.mapRenaming))
                }

                override fun onFinish(code: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (code == 0) {
                        updateBaseUIState(showToastMsg = BaseApplication.getInstance().getString(ResourceIds.mapRenameSuccess))
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                    }
                }
            }
        )
    }

    /**
     * The parameter shadows the cleaningMode property, which this call does not update.
     */
    fun saveCleaningMode(cleaningMode: RobotCleaningModeBean) {
        RobotManagerImpl.setCleaningMode(
            coroutineScope = viewModelScope,
            mode = cleaningMode,
            callback = object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(code: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (code != 0) {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                    }
                }
            }
        )
    }

    /**
     * Calls setPumpWater with enable and value as the level, which may be null. settingState
     * follows the same 0-then-1 pattern as cleanState in applyCleanState, and a failure dismisses
     * loading with the error.
     */
    fun applyCleaningSetting(enable: Boolean, value: Int?) {
        RobotManagerImpl.setPumpWater(
            coroutineScope = viewModelScope,
            enable = enable,
            level = value,
            callback = object : RobotControlCallback {
                override fun onRequest() {
                    setSettingState(value = 0)
                }

                override fun onFinish(code: Int) {
                    if (code == 0) {
                        setSettingState(value = 1)
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code), dismissLoading = true)
                    }
                }
            }
        )
    }

    /**
     * Only failures are surfaced; this callback does not read the returned list.
     */
    fun requestMapInfo() {
        RobotManagerImpl.requestMapList(
            coroutineScope = viewModelScope,
            callback = object : RobotControlCallback {
                override fun onRequest() {
                }

                override fun onFinish(code: Int) {
                    if (code != 0) {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                    }
                }
            }
        )
    }
    
}
