/*
 * Drives map editing for one robot. Each public action sends a request through RobotManagerImpl in
 * viewModelScope, and its callback writes the outcome into private MutableLiveData that getter
 * methods expose read-only. A merge or cut that succeeds is not final yet: checkCutMergeResult
 * reads the cut/merge state, sets the matching state code and downloads the map again, and the
 * download publishes the frame through mapDownload. recordState is shared between flows: the
 * result checker and LoadAreasCallback branch on it, and the load and download callbacks reset it
 * to 0. Forbidden zones are saved before walls. Download task ids stay in pendingTaskIds until
 * each finishes, so onCleared can cancel the rest.
 */
package app.robot

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.robot.manager.RobotManagerImpl
import res.R
import com.jaltatia.media.common.MapFrameBean
import com.jaltatia.media.common.PathFrameBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeBean
import com.jaltatia.tprobotexportmodule.bean.RobotCurrentMapBean
import com.jaltatia.tprobotimplmodule.bean.RobotAppointmentBean
import com.jaltatia.tprobotimplmodule.bean.RobotControlCapability
import com.jaltatia.tprobotimplmodule.bean.RobotCutMapAreaBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapAreaInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapForbidInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapWallInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMergeMapAreaBean
import com.jaltatia.tprobotimplmodule.bean.RobotRenameMapAreaBean
import com.jaltatia.tprobotimplmodule.manager.RobotMapDownloadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class RobotMapEditViewModel : BaseViewModel2() {
    companion object

    private val mapAreas: MutableLiveData<ArrayList<RobotMapAreaInfoBean>> = MutableLiveData()
    private val forbidInfos: MutableLiveData<ArrayList<RobotMapForbidInfoBean>?> = MutableLiveData()
    private val wallInfos: MutableLiveData<ArrayList<RobotMapWallInfoBean>?> = MutableLiveData()
    private val recordState: MutableLiveData<Int> = MutableLiveData()
    private val mergeState: MutableLiveData<Int> = MutableLiveData()
    private val cutState: MutableLiveData<Int> = MutableLiveData()
    private val renameState: MutableLiveData<Int> = MutableLiveData()
    /**
     * The first value is the fullRedraw flag passed to downloadRobotMap and the second is the
     * downloaded frame, which may be null.
     */
    private val mapDownload: MutableLiveData<Pair<Boolean, MapFrameBean?>> = MutableLiveData()
    private val syncState: MutableLiveData<Int> = MutableLiveData()
    private val mergeArea: MutableLiveData<RobotMergeMapAreaBean> = MutableLiveData()
    private val cutArea: MutableLiveData<RobotCutMapAreaBean> = MutableLiveData()
    /**
     * Queried once, when the view model is constructed; getCapability asks RobotManagerImpl again
     * on every call and does not read this field.
     */
    private val capability: RobotControlCapability? = RobotManagerImpl.queryCapability()

    fun getBasicState(deviceId: String): RobotBasicStateBean {
        return RobotManagerImpl.getBasicStateOf(deviceId)
    }

    fun getCleaningMode(): RobotCleaningModeBean {
        return RobotManagerImpl.getCleaningModeBean()
    }

    fun getCurrentMap(): RobotCurrentMapBean? {
        return RobotManagerImpl.getCurrentMapBean()
    }

    /**
     * Holds ids returned by downloadRobotMap that are zero or above. ReqDownloadCallback removes
     * an id when its download finishes, so only downloads still running are left for onCleared to
     * cancel.
     */
    private val pendingTaskIds: HashSet<Long> = HashSet()

    protected override fun onCleared() {
        super.onCleared()
        RobotManagerImpl.cancelDownloads(pendingTaskIds)
    }

    fun requestCleaningMode() {
        // Sends a mode bean built with the value 5; the callback below reports only errors and
        // stores no result.
        val cleaningModeBean = RobotCleaningModeBean(5)
        RobotManagerImpl.setCleaningMode(
            viewModelScope,
            cleaningModeBean,
            object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState("", false, null)
                }

                override fun onFinish(errorCode: Int) {
                    // The finish update runs on every outcome, and an error message follows only
                    // when errorCode is nonzero.
                    updateBaseUIState(null, true, null)
                    if (errorCode != 0) {
                        updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            }
        )
    }

    /**
     * Despite the name, this requests the map's area info. LoadAreasCallback puts the list into
     * mapAreas, and the showToast and getMapArea flags select its messages.
     */
    fun loadMapFrame(mapId: Int, showToast: Boolean = false, getMapArea: Boolean = false) {
        RobotManagerImpl.requestMapAreaInfo(
            viewModelScope,
            mapId,
            LoadAreasCallback(showToast, this, getMapArea)
        )
    }

    fun loadForbidInfo(mapId: Int) {
        RobotManagerImpl.requestMapForbidInfo(
            viewModelScope,
            mapId,
            object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState("", false, null)
                }

                override fun onFinish(errorCode: Int) {
                    updateBaseUIState(null, true, null)
                    if (errorCode == 0) {
                        // After success, the list is read from RobotManagerImpl for the same mapId
                        // rather than taken from the callback.
                        forbidInfos.value = RobotManagerImpl.getForbidInfoList(mapId)
                    } else {
                        updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            }
        )
    }

    fun loadWallInfo(mapId: Int) {
        RobotManagerImpl.requestMapWallInfo(
            viewModelScope,
            mapId,
            object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState("", false, null)
                }

                override fun onFinish(errorCode: Int) {
                    updateBaseUIState(null, true, null)
                    if (errorCode == 0) {
                        wallInfos.value = RobotManagerImpl.getWallInfoList(mapId)
                    } else {
                        updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            }
        )
    }

    /**
     * Merge state goes to 2 when the request starts and to 4 on failure. A success sets no final
     * state here but defers to checkCutMergeResult, which picks it from the robot's reported
     * result.
     */
    fun requestMergeMapArea(mapId: Int, bean: RobotMergeMapAreaBean) {
        RobotManagerImpl.setMergeMapArea(
            viewModelScope,
            mapId,
            bean,
            object : RobotControlCallback {
                override fun onRequest() {
                    setMergeState(2)
                }

                override fun onFinish(errorCode: Int) {
                    if (errorCode == 0) {
                        checkCutMergeResult(mapId)
                    } else {
                        setMergeState(4)
                        updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            }
        )
    }

    /**
     * Same flow as requestMergeMapArea but drives cutState: 2 at start, 4 on failure, otherwise
     * checkCutMergeResult.
     */
    fun requestCutMapArea(mapId: Int, bean: RobotCutMapAreaBean) {
        RobotManagerImpl.setCutMapArea(
            viewModelScope,
            mapId,
            bean,
            object : RobotControlCallback {
                override fun onRequest() {
                    setCutState(2)
                }

                override fun onFinish(errorCode: Int) {
                    if (errorCode == 0) {
                        checkCutMergeResult(mapId)
                    } else {
                        setCutState(4)
                        updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            }
        )
    }

    /**
     * Worked case: errorCode 0, bean.state 1, result 0 and recordState 1 gives merge state 3, then
     * a download with showToast and fullRedraw both true. Result -1 gives cut state 5 and a
     * download with both flags false. Any other outcome (nonzero errorCode, bean.state not 1, or
     * an unmatched result such as 1) falls through to state 4 for whichever flow recordState
     * names.
     */
    fun checkCutMergeResult(mapId: Int) {
        RobotManagerImpl.requestMapCutMergeState(
            viewModelScope,
            object : RobotControlCallback {
                override fun onRequest() = Unit

                override fun onFinish(errorCode: Int) {
                    val bean = RobotManagerImpl.getCutMergeState()
                    var state = false
                    var quiet = false
                    // A result is only acted on when the request succeeded and bean.state equals
                    // 1; otherwise the when block is skipped and state stays false.
                    if (errorCode == 0 && bean.state == 1) {
                        when (bean.result) {
                            -4 -> {
                                state = true
                                setCutState(7)
                            }
                            -3 -> {
                                state = true
                                setMergeState(5)
                            }
                            -2 -> {
                                state = true
                                setCutState(6)
                            }
                            -1 -> {
                                state = true
                                setCutState(5)
                            }
                            0 -> {
                                state = true
                                quiet = true
                                // recordState 1 marks a merge flow and 2 a cut flow; with any
                                // other value, result 0 still downloads the map but sets no merge
                                // or cut state.
                                when (recordState.value) {
                                    1 -> setMergeState(3)
                                    2 -> setCutState(3)
                                }
                            }
                        }
                        if (state) {
                            // quiet is true only for result 0, so only a clean success downloads
                            // with showToast and a full redraw.
                            downloadRobotMap(mapId, showToast = quiet, fullRedraw = quiet)
                            // Returning here keeps the failure handling below from also setting
                            // state 4 after a matched result.
                            return
                        }
                    }
                    if (errorCode != 0) {
                        updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(errorCode))
                    }
                    when (recordState.value) {
                        1 -> setMergeState(4)
                        2 -> setCutState(4)
                    }
                    // Every fallthrough downloads the map again except when errorCode is -69432.
                    if (errorCode != -69432) {
                        downloadRobotMap(mapId, showToast = false, fullRedraw = false)
                    }
                }
            }
        )
    }

    /**
     * Publishes the area list after requestMapAreaInfo. When both showToast and getMapArea are
     * set, recordState picks a localized message to show. recordState is reset to 0 afterwards
     * unless the reset is skipped below.
     */
    class LoadAreasCallback(
        private val showToast: Boolean,
        private val viewModel: RobotMapEditViewModel,
        private val getMapArea: Boolean
    ) : RobotControlCallback {
        override fun onRequest() {
            if (!showToast) {
                viewModel.updateBaseUIState("", false, null)
            }
        }

        override fun onFinish(errorCode: Int) {
            // Stays true on every path except recordState 3 with more than one area.
            var reset = true
            if (errorCode == 0) {
                val areas = RobotManagerImpl.getMapAreaInfoList()
                // Both flags must be set for recordState to select a message; otherwise the plain
                // finish update is sent.
                if (showToast && getMapArea) {
                    when (viewModel.recordState.value) {
                        2 -> viewModel.updateBaseUIState(viewModel.getLocalizedString(R.string.robot_map_cut_unsupported), false, null)
                        1 -> viewModel.updateBaseUIState(viewModel.getLocalizedString(R.string.robot_map_unsupported), false, null)
                        3 -> {
                            viewModel.updateBaseUIState(viewModel.getLocalizedString(R.string.robot_map_update_unsupported), false, null)
                            // Example: recordState 3 with two areas leaves recordState at 3, but
                            // with one area it is reset to 0.
                            if (areas.size > 1) {
                                reset = false
                            }
                        }
                        else -> viewModel.updateBaseUIState(null, true, null)
                    }
                } else {
                    viewModel.updateBaseUIState(null, true, null)
                }
                // The list is published after the UI update, whichever message branch ran.
                viewModel.mapAreas.value = areas
            } else {
                // Unlike the other callbacks' failure branches, this one passes true as the second
                // argument along with the error text.
                viewModel.updateBaseUIState(null, true, TPNetworkContext.getErrorMessage(errorCode))
            }
            if (reset) {
                viewModel.setRecordState(0)
            }
        }
    }

    fun downloadRobotMap(
        mapId: Int,
        overlayPath: Boolean = true,
        showToast: Boolean = false,
        fullRedraw: Boolean = false
    ) {
        // The callback must be built before downloadMapWithPath returns an id. So the id travels
        // through this ref: it starts at -1, is filled in below, and the callback removes whatever
        // value it holds when its coroutine runs.
        val taskIdRef = Ref.LongRef()
        taskIdRef.element = -1L
        val callback = ReqDownloadCallback(showToast, this, taskIdRef, fullRedraw)
        val id = RobotManagerImpl.downloadMapWithPath(
            viewModelScope,
            mapId,
            overlayPath,
            callback
        )
        taskIdRef.element = id
        // Ids below zero are not added, so onCleared only cancels tasks that received an id.
        if (id >= 0L) {
            pendingTaskIds.add(id)
        }
    }

    /**
     * showToast suppresses the start and success UI updates. It also makes a failed download reset
     * recordState to 0, ending a merge, cut or rename flow that downloaded with showToast.
     */
    class ReqDownloadCallback(
        private val showToast: Boolean,
        private val viewModel: RobotMapEditViewModel,
        private val taskId: Ref.LongRef,
        private val fullRedraw: Boolean
    ) : RobotMapDownloadCallback {
        override fun onRequest() {
            if (!showToast) {
                viewModel.updateBaseUIState("", false, null)
            }
        }

        override fun onFinish(errorCode: Int, callbackData: MapFrameBean?, pathData: PathFrameBean?) {
            // The body runs in a coroutine on Dispatchers.Main because LiveData.value may only be
            // assigned on the main thread.
            viewModel.viewModelScope.launch(Dispatchers.Main) {
                viewModel.pendingTaskIds.remove(taskId.element)
                if (errorCode == 0) {
                    if (!showToast) {
                        viewModel.updateBaseUIState(null, true, null)
                    }
                    // pathData is not forwarded; only the fullRedraw flag and the map frame reach
                    // observers.
                    viewModel.mapDownload.value = Pair(fullRedraw, callbackData)
                } else {
                    viewModel.updateBaseUIState(null, true, TPNetworkContext.getErrorMessage(errorCode))
                    if (showToast) {
                        viewModel.setRecordState(0)
                    }
                }
            }
        }
    }

    /**
     * Saves in a fixed order: forbidden zones first, then walls through saveWallInfo, but only if
     * the first save succeeded. syncState is 0 at the start, 1 after both succeed, and 2 if either
     * fails.
     */
    fun saveForbidAndWall(
        mapId: Int,
        forbidInfoBeanList: ArrayList<RobotMapForbidInfoBean>,
        mapWallInfoBeanList: ArrayList<RobotMapWallInfoBean>
    ) {
        RobotManagerImpl.setMapForbidInfo(
            viewModelScope,
            mapId,
            forbidInfoBeanList,
            object : RobotControlCallback {
                override fun onRequest() {
                    syncState.value = 0
                }

                override fun onFinish(errorCode: Int) {
                    if (errorCode == 0) {
                        saveWallInfo(mapId, mapWallInfoBeanList)
                    } else {
                        syncState.value = 2
                        updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            }
        )
    }

    /**
     * Called from saveForbidAndWall after the forbid save succeeds, so it leaves syncState alone
     * at request start.
     */
    fun saveWallInfo(mapId: Int, mapWallInfoBeanList: ArrayList<RobotMapWallInfoBean>) {
        RobotManagerImpl.setMapWallInfo(
            viewModelScope,
            mapId,
            mapWallInfoBeanList,
            object : RobotControlCallback {
                override fun onRequest() = Unit

                override fun onFinish(errorCode: Int) {
                    if (errorCode == 0) {
                        syncState.value = 1
                    } else {
                        syncState.value = 2
                        updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            }
        )
    }

    /**
     * Rename state goes 2 at request start, 3 on success and 4 on failure. A success re-downloads
     * with showToast and a full redraw; a failure re-downloads with default flags unless errorCode
     * is -69432.
     */
    fun renameMapArea(mapId: Int, bean: RobotRenameMapAreaBean) {
        RobotManagerImpl.renameMapArea(
            viewModelScope,
            mapId,
            bean,
            ReqRenameCallback(this, mapId)
        )
    }

    class ReqRenameCallback(
        private val viewModel: RobotMapEditViewModel,
        private val mapId: Int
    ) : RobotControlCallback {
        override fun onRequest() {
            viewModel.setRenameState(2)
        }

        override fun onFinish(errorCode: Int) {
            if (errorCode == 0) {
                viewModel.setRenameState(3)
                viewModel.downloadRobotMap(mapId, showToast = true, fullRedraw = true)
            } else {
                viewModel.setRenameState(4)
                viewModel.updateBaseUIState(null, true, TPNetworkContext.getErrorMessage(errorCode))
                if (errorCode != -69432) {
                    viewModel.downloadRobotMap(mapId)
                }
            }
        }
    }

    /**
     * The task type defaults to "0", and only a failure produces a message.
     */
    fun executeTask(taskType: String = "0") {
        RobotManagerImpl.startTask(
            viewModelScope,
            taskType,
            object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState(null, false, null)
                }

                override fun onFinish(errorCode: Int) {
                    if (errorCode != 0) {
                        updateBaseUIState(null, true, TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            }
        )
    }

    fun setCutState(state: Int) {
        cutState.value = state
    }

    fun setRecordState(state: Int) {
        recordState.value = state
    }

    fun setMergeState(state: Int) {
        mergeState.value = state
    }

    fun setRenameState(state: Int) {
        renameState.value = state
    }

    /**
     * Fetches the appointment list first and sends the edit only if no enabled appointment on this
     * map cleans an affected area. Example: a merge of areas 3 and 4, with an enabled appointment
     * for mapId listing areas [4, 7], sets enabledTime. The bean is then published to mergeArea
     * for observers instead of being sent.
     */
    fun submitMapAreaEdit(
        mapId: Int,
        mergeBean: RobotMergeMapAreaBean?,
        cutBean: RobotCutMapAreaBean?
    ) {
        RobotManagerImpl.requestAppointmentInfo(
            viewModelScope,
            object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState("", false, null)
                }

                override fun onFinish(errorCode: Int) {
                    updateBaseUIState(null, true, null)
                    if (errorCode == 0) {
                        val timeList = RobotManagerImpl.getAppointmentList()
                        // The affected ids are the two merged areas and the cut area, from
                        // whichever beans are non-null.
                        val ids: ArrayList<Int> = ArrayList()
                        if (mergeBean != null) {
                            ids.add(mergeBean.areaOneID)
                            ids.add(mergeBean.areaTwoID)
                        }
                        if (cutBean != null) {
                            ids.add(cutBean.areaID)
                        }
                        var enabledTime: RobotAppointmentBean? = null
                        for (time in timeList) {
                            if (time.isEnabled && time.mapID == mapId) {
                                for (timeAreaId in time.cleanAreaList) {
                                    if (ids.contains(timeAreaId)) {
                                        enabledTime = time
                                        // This break leaves only the area loop; the check below
                                        // stops the outer appointment loop once a match is found.
                                        break
                                    }
                                }
                            }
                            if (enabledTime != null) {
                                break
                            }
                        }
                        if (enabledTime != null) {
                            if (mergeBean != null) {
                                mergeArea.value = mergeBean
                            }
                            if (cutBean != null) {
                                cutArea.value = cutBean
                            }
                        } else {
                            // When no appointment conflicts and both beans are given, both
                            // requests are sent, merge first, each with its own callbacks.
                            mergeBean?.let { requestMergeMapArea(mapId, it) }
                            cutBean?.let { requestCutMapArea(mapId, it) }
                        }
                    } else {
                        updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            }
        )
    }

    fun getMapAreas(): LiveData<ArrayList<RobotMapAreaInfoBean>> {
        return mapAreas
    }

    fun getForbidInfoLiveData(): LiveData<ArrayList<RobotMapForbidInfoBean>?> {
        return forbidInfos
    }

    fun getWallInfoLiveData(): LiveData<ArrayList<RobotMapWallInfoBean>?> {
        return wallInfos
    }

    fun getRecordStateLiveData(): LiveData<Int> {
        return recordState
    }

    fun getMergeStateLiveData(): LiveData<Int> {
        return mergeState
    }

    fun getCutStateLiveData(): LiveData<Int> {
        return cutState
    }

    fun getRenameStateLiveData(): LiveData<Int> {
        return renameState
    }

    fun getCapability(): RobotControlCapability {
        return RobotManagerImpl.queryCapability()
    }

    fun getMapDownloadLiveData(): LiveData<Pair<Boolean, MapFrameBean?>> {
        return mapDownload
    }

    fun getSyncStateLiveData(): LiveData<Int> {
        return syncState
    }

    fun getMergeAreaLiveData(): LiveData<RobotMergeMapAreaBean> {
        return mergeArea
    }

    fun getCutAreaLiveData(): LiveData<RobotCutMapAreaBean> {
        return cutArea
    }

    /**
     * Returns true only when mapId is the current map and mainState is 2, or mainState is 0 with a
     * cleaning mode other than 3. States 1, 3, 4, 5, 7 and 9 save the zones and walls at once and
     * return false. States 6 and 8 show a message and return false, and any other value returns
     * false silently.
     */
    fun checkMapEditable(
        mapId: Int,
        deviceId: String,
        forbidInfoBeanList: ArrayList<RobotMapForbidInfoBean>,
        mapWallInfoBeanList: ArrayList<RobotMapWallInfoBean>
    ): Boolean {
        // This local function shadows the member of the same name; the call goes through this to
        // reach the member, passing the captured arguments.
        fun saveForbidAndWall() {
            this.saveForbidAndWall(mapId, forbidInfoBeanList, mapWallInfoBeanList)
        }
        // Kept for syncForbidAndWallInfo, which saves them once the robot has stopped cleaning.
        pendingSync = Triple(mapId, forbidInfoBeanList, mapWallInfoBeanList)
        // If there is no current map, the compared id is null and never equals mapId, so the data
        // is saved at once and false is returned.
        if (mapId != getCurrentMap()?.mapID) {
            saveForbidAndWall()
            return false
        }
        when (getBasicState(deviceId).mainState) {
            0 -> {
                return if (getCleaningMode().mode == 3) {
                    updateBaseUIState(null, false, getLocalizedString(R.string.map_set_unsupported_in_sweep_only))
                    false
                } else {
                    true
                }
            }
            1, 3, 4, 5, 7, 9 -> saveForbidAndWall()
            2 -> return true
            6 -> updateBaseUIState(null, false, getLocalizedString(R.string.map_set_unsupported_during_recharge))
            8 -> updateBaseUIState(null, false, getLocalizedString(R.string.map_set_unsupported_in_station))
        }
        return false
    }

    /**
     * Null until checkMapEditable first runs, and syncForbidAndWallInfo does nothing while it is
     * null. Each call to checkMapEditable replaces it.
     */
    private var pendingSync: Triple<Int, ArrayList<RobotMapForbidInfoBean>, ArrayList<RobotMapWallInfoBean>>? = null

    /** Saves the zones and walls last checked by checkMapEditable. */
    fun syncForbidAndWallInfo() {
        pendingSync?.let { saveForbidAndWall(it.first, it.second, it.third) }
    }

    /**
     * Returns false when there is no current map, because mapId is then compared with null.
     */
    fun isMapBusy(mapId: Int, deviceId: String): Boolean {
        val state = getBasicState(deviceId)
        val currentMapId = getCurrentMap()?.mapID
        return mapId == currentMapId && !state.isCleanFinish
    }

    /**
     * Resolves strings through the application instance, so the text comes from the application's
     * resources, not an Activity's.
     */
    private fun getLocalizedString(id: Int): String {
        return BaseApplication.instance.getString(id)
    }
}
