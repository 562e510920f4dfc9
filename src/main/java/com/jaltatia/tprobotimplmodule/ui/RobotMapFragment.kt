/*
 * Hosts a robot map screen: it wires a RobotMapViewModel to a RobotMapManageView and exposes calls
 * that switch the map between viewing, area selection, marquee, custom-order and forbid/wall
 * editing. Data flows one way. The view model emits a RobotMapView, the current map, integer stage
 * flags and readiness states, and the observers in startObserve turn each emission into drawing
 * calls on manageView. Most observers then report back through an update*Flags call. Two pieces of
 * state are shared across calls: the map is ready only after the size listener fires with loading
 * finished, and config is ready when mapStateLiveData reaches 7. The fragment type set by
 * newInstance decides whether lifecycle callbacks reload and refresh the map or only stored
 * selection requests are replayed.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import binding.ActivityFaceListBinding
import com.jaltatia.log.TPLog
import com.jaltatia.media.RobotMapView
import com.jaltatia.media.common.MapFrameBean
import com.jaltatia.media.common.PathFrameBean
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeBean
import com.jaltatia.tprobotexportmodule.bean.RobotCurrentMapBean
import com.jaltatia.tprobotimplmodule.bean.RobotCutMapAreaBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapAreaCleaningInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapAreaInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapBarrierInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapForbidInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapWallInfoBean
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseVMFragment
import com.jaltatia.tprobotimplmodule.ui.widget.RobotMapBarrierView
import com.jaltatia.tprobotimplmodule.ui.widget.RobotMapManageView
import robot.map.MapAreaMarker
import com.melsaro.ipc.R.string as ResourceIds
import com.melsaro.ipc.R.id as ViewIds
import app.state.InitStage
import app.robot.RobotMapChangeListener
import app.robot.RobotMapViewModel
import java.util.concurrent.CopyOnWriteArrayList

class RobotMapFragment : RobotBaseVMFragment<RobotMapViewModel, ActivityFaceListBinding>() {

    /**
     * Null until initView finds it; every public call is a no-op while it is null, except
     * setMapVisible, restorePendingGoDst and the info setters, which store state for later.
     */
    private var manageView: RobotMapManageView? = null
    /**
     * The barrier marker the user last tapped; a later download-status emission updates only this
     * bubble.
     */
    private var barrierView: RobotMapBarrierView? = null
    /**
     * Kept so loadMap and onPause can attach the same listener to a newer RobotMapView.
     */
    private var mapSizeListener: RobotMapView.MapSizeReadyListener? = null

    /**
     * Passed to setMapAreaViews when area info arrives, so stored before the areas are drawn.
     */
    private var areaSelectMode = false

    private var forbidSelectMode = false

    private var wallSelectMode = false

    /**
     * Remembered so initView can apply a visibility requested before the view existed.
     */
    private var mapVisible = false

    /**
     * Becomes false after restorePendingGoDst or setBarrierInfo, and is passed on to setBarriers
     * when barrier info is drawn.
     */
    private var barrierAllowed = true

    /**
     * The next three are one-shot requests replayed by dealWithAreaMapView once area info arrives,
     * then nulled; each is set only when still null.
     */
    private var originCleanOrder: ArrayList<Int>? = null
    private var initAreaCleaningInfo: ArrayList<RobotMapAreaCleaningInfoBean>? = null
    private var initSelectedList: ArrayList<Int>? = null
    // 1 when created by newInstance(deviceId, ...), 0 otherwise
    private var fragmentType = 0
    /**
     * A go-to-destination request made before initView, as (point, sameModel).
     */
    private var pendingGoDst: Pair<FloatArray?, Boolean>? = null
    /**
     * Previous and current map; their difference decides whether overlay info is requested again
     * and the host is told about the change.
     */
    private var lastMapBean: RobotCurrentMapBean = RobotCurrentMapBean()
    private var currentMapBean: RobotCurrentMapBean = RobotCurrentMapBean()
    /**
     * Set by restorePendingGoDst; while false, setAllowWallSelect ignores every request.
     */
    private var canSelectMode = true
    /**
     * Read by applyCleaningMode; when false, area and marquee modes both fall back to
     * resetToDefaultMode.
     */
    private var enableDrag = true

    /**
     * Copies the launch arguments into the view model and picks a change listener; runs before
     * initView.
     */
    override fun initData(savedInstanceState: Bundle?) {
        arguments?.let {
            viewModel.apply {
                deviceId = it.getString("extra_device_id", "")
                channelId = it.getInt("extra_channel_id", -1)
                listType = it.getInt("extra_list_type", -1)
            }
            fragmentType =
                it.getInt("extra_robot_map_fragment_type", 0)
            viewModel.needCheckConnection =
                it.getBoolean("extra_robot_map_need_check_connection", false)
        }
        // The hosting context wins over the parent fragment when both implement the listener; with
        // neither, callback stays unchanged.
        if (context is RobotMapChangeListener) {
            viewModel.callback = context as? RobotMapChangeListener
        } else if (parentFragment is RobotMapChangeListener) {
            viewModel.callback = parentFragment as? RobotMapChangeListener
        }
    }

    /**
     * Binds manageView and applies state that callers set earlier, then marks the map as loading
     * until the size listener reports it ready.
     */
    override fun initView(savedInstanceState: Bundle?) {
        manageView = requireView().findViewById(ViewIds.robot_map_manage_view)
        manageView?.let {
            it.setRobotCapability(viewModel.controlCapability)
            // Only the device-bound variant enables forbid editing, area editing and tags by
            // default.
            if (fragmentType == 1) {
                it.setAllowForbidEdit(true)
                it.setAreaEditable(true)
                it.setTagEnable(true)
            }
            // Replays a go-to-destination request made while manageView was null, and clears it so
            // it runs once.
            pendingGoDst?.let { pair ->
                restorePendingGoDst(pair.first, pair.second)
                pendingGoDst = null
            }
            it.setMapViewVisible(mapVisible)
        }
        setBarrierBubbleListener()
        setBarrierClickListener()
        setChargeClickListener()
        // Together with the size listener and mapStateLiveData, this starts the LOADING →
        // CONFIG_READY sequence.
        viewModel.updateMapViewState(InitStage.LOADING)
    }

    /**
     * Before the view exists the request is kept and applied in initView.
     */
    fun restorePendingGoDst(point: FloatArray?, sameModel: Boolean) {
        // With a view present the map is locked down at once: area, forbid and wall editing follow
        // sameModel, area selection and drag are off, and barriers get drawn without permission
        // from then on.
        val view = manageView
        if (view != null) {
            view.setAreaEditable(sameModel)
            view.setAllowForbidEdit(sameModel)
            view.setAllowWallEdit(sameModel)
            view.setAllowWallSelect(sameModel)
            view.setAllMapAreaViewCanSelect(false)
            setEnableDrag(false)
            view.setShowDestinationPoint(false)
            barrierAllowed = false
            // Gates later setAllowWallSelect calls, so with sameModel false no caller can turn
            // wall selection back on.
            canSelectMode = sameModel
            setDrawMode(true)
            point?.let { p -> view.setPointToGoDst(p) }
        } else {
            // A later call overwrites an earlier pending one; only the latest is applied in
            // initView.
            pendingGoDst = Pair(point, sameModel)
        }
    }

    override fun recordShowEventWithParams(hashMap: HashMap<String, String>) {

    }

    override fun initVB(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): ActivityFaceListBinding {
        return ActivityFaceListBinding.inflate(layoutInflater, viewGroup, false)
    }

    override fun initVM(): RobotMapViewModel {
        return ViewModelProvider(this).get(RobotMapViewModel::class.java)
    }

    /**
     * Each observer maps one view-model signal to drawing on manageView. They are bound to
     * viewLifecycleOwner so they stop when the view is destroyed.
     */
    override fun startObserve() {
        super.startObserve()
        viewModel.mapStateLiveData.observe(viewLifecycleOwner) {
            dealWithMapConfigStatus(it)
        }


        // Loading with a map view already emitted calls updateMapVisibility(true). When loading
        // ends and the map still is not ready, the view is enabled again so it does not stay
        // disabled.
        viewModel.loadingLiveData.observe(viewLifecycleOwner) { loading ->
            if (loading) {
                if (viewModel.mapViewLiveData.value != null) {
                    updateMapVisibility(true)
                }
            } else if (!viewModel.isMapReady) {
                manageView?.let {
                    it.setEnable(true)
                }
            }
        }

        // Each emitted RobotMapView gets a fresh listener with its own lastMatrix. The map view is
        // then attached and told the canvas size once layout has given manageView its width and
        // height.
        viewModel.mapViewLiveData.observe(viewLifecycleOwner) { mapView ->
            mapView ?: return@observe
            manageView?.let { mapCanvasView ->
                val lastMatrix = Matrix()
                // Size callbacks are ignored while loading, because onMapLoadDone would otherwise
                // mark a half-loaded map ready.
                val listener = object : RobotMapView.MapSizeReadyListener {
                    override fun onMapSizeReady(matrix: Matrix) {
                        if (viewModel.loadingLiveData.value == true) {
                            return
                        }
                        // lastMatrix starts as identity. So a first callback with an identity
                        // matrix takes the else branch and finishes loading without relaying tags.
                        // A scaled matrix relays tags, finishes loading and is remembered, so
                        // repeats of it are skipped once the map is ready.
                        if (lastMatrix != matrix) {
                            mapCanvasView.updateTagLayout(matrix)
                            onMapLoadDone()
                            lastMatrix.set(matrix)
                        } else if (!viewModel.isMapReady) {
                            onMapLoadDone()
                        }
                    }

                    override fun onMapHidden() {
                        updateMapVisibility(false)
                    }
                }
                // Stored so updateMapSizeListener and onPause can reuse this listener with a newer
                // map view.
                mapSizeListener = listener
                mapView.setMapSizeReadyListener(listener)
                mapCanvasView.setMapView(mapView)
                // post defers this until after layout; read right away, width and height could
                // still be 0.
                mapCanvasView.post { mapView.setMapCanvasRect(mapCanvasView.width, mapCanvasView.height) }
            }

        }

        // The bean is compared by equals with the one kept before. Re-emitting an equal map does
        // nothing, but loadMap resets both beans to defaults, so the first emission after a load
        // always counts as a change.
        viewModel.currentMapLiveData.observe(viewLifecycleOwner) { mapView ->
            lastMapBean = currentMapBean
            currentMapBean = mapView
            if (currentMapBean != lastMapBean) {
                manageView?.selectMapAreaView()
                viewModel.callback?.onCurrentMapChanged(lastMapBean, currentMapBean)
                // mapID -2 clears the selection and only refreshes the bitmap. -1 requests forbid,
                // wall and barrier info. 0 or more also requests area info. Values below -2
                // request nothing.
                if (currentMapBean.mapID == -2) {
                    manageView?.let {
                        it.clearMapSelection()
                        it.getRobotMapView()?.let{ map ->
                            map.afterSetMapBitmap()
                        }
                    }
                } else if (currentMapBean.mapID >= -1) {
                    if (currentMapBean.mapID >= 0) {
                        viewModel.requestAreaInfos(currentMapBean.mapID)
                    }
                    viewModel.requestForbidInfos(currentMapBean.mapID)
                    viewModel.requestWallInfos(currentMapBean.mapID)
                    viewModel.requestBarrierInfos(currentMapBean.mapID)
                }
            }
        }

        // Each flag stream drives one overlay, and the handler then reports back through the
        // matching update*Flags call. robotFlags draws areas, barrierFlags forbid zones, areaFlags
        // walls and cleaningFlags barriers.
        viewModel.robotFlags.observe(viewLifecycleOwner){dealWithAreaMapView(it)}

        viewModel.barrierFlags.observe(viewLifecycleOwner){dealWithForbidMapView(it)}

        viewModel.areaFlags.observe(viewLifecycleOwner) {dealWithWallMapView(it)}

        viewModel.cleaningFlags.observe(viewLifecycleOwner){dealWithBarrierMapView(it)}

        viewModel.getBarrierDownloadStatusLiveData().observe(viewLifecycleOwner){bubbleStatus -> dealWithBarrierBubbleStatus(bubbleStatus)}

        // wallFlags carries the custom clean mode status: 1 shows cleaning preferences, 2 shows
        // the custom area order, and other values do nothing.
        viewModel.wallFlags.observe(viewLifecycleOwner){customCleanModeStatus -> dealWithCustomCleanMode(customCleanModeStatus)}
    }

    /**
     * true (loading started with a map view) keeps the current map and clears isSyncOnly. false
     * (map hidden) clears the map view and sets isSyncOnly.
     */
    private fun updateMapVisibility(hidden: Boolean) {
        manageView?.let {
            it.selectMapAreaView()
            if (!hidden) {
                it.clearMapView()
            }
        }
        viewModel.isSyncOnly = !hidden
    }

    /**
     * Reattaches the stored size listener to whatever RobotMapView manageView holds now; it does
     * nothing until a map view has been emitted once.
     */
    fun updateMapSizeListener() {
        mapSizeListener?.let {
            manageView?.let { mapView ->
                val robotMapView = mapView.getRobotMapView()
                robotMapView?.let { robotMapView ->
                    robotMapView.setMapSizeReadyListener(it)
                }
            }
        }
    }

    /**
     * Only status 1 shows the downloaded image, at barrierImagePath, in the last tapped bubble;
     * null and every other value show the bubble without an image.
     */
    private fun dealWithBarrierBubbleStatus(status: Int?) {
        if (status == null || status != 1) {
            barrierView?.setBubbleWithImage(false)
        } else {
            barrierView?.setBubbleWithImage(true, viewModel.barrierImagePath)
        }
    }

    /**
     * Status 1 enters preference editing and tells the host edit mode is on; status 2 shows the
     * custom order and turns it off. Each reports back with updateWallFlags using the same status.
     */
    private fun dealWithCustomCleanMode(customCleanModeStatus: Int?) {
        if (customCleanModeStatus != null && customCleanModeStatus == 1) {
            manageView?.setCleaningAreaPreference(
                viewModel.cleaningAreaInfos
            )
            viewModel.callback?.onMapEditModeChanged(true)
            viewModel.updateWallFlags(1, true)
        } else if (customCleanModeStatus != null && customCleanModeStatus == 2) {
            manageView?.setMapAreaViewCustomOrder(
                viewModel.cleaningAreaIds
            )
            viewModel.callback?.onMapEditModeChanged(false)
            viewModel.updateWallFlags(2, true)
        }
    }

    /**
     * Barriers are drawn only at stage 7, with barrierAllowed as it is at that moment.
     */
    private fun dealWithBarrierMapView(integer: Int?) {
        if (integer != null && integer == 7) {
            manageView?.setBarriers(
                viewModel.barrierInfos, barrierAllowed
            )
            viewModel.updateCleaningFlags(1, true)
        }
    }

    /**
     * At stage 3, areas are drawn if any exist, and the host is asked to refresh. Area views must
     * exist before cleaning modes or stored selections can be applied to them.
     */
    private fun dealWithAreaMapView(integer: Int?) {
        if (integer != null && integer == 3) {
            if (viewModel.areaInfos.isNotEmpty()) {
                manageView?.let {
                    it.setMapAreaViews(viewModel.areaInfos, areaSelectMode) }
                viewModel.callback?.onRefresh()
            }
            // Reported back even when the area list is empty, so the flag sequence keeps moving.
            viewModel.updateRobotFlags(1, true)
            if (fragmentType == 1) {
                // Mode 1 (area order) is applied here rather than in onMapLoadDone or
                // dealWithMapConfigStatus, because setAreaCleanOrder returns early without area
                // views.
                if (viewModel.cleaningMode.mode == 1) {
                    applyCleaningMode(viewModel.cleaningMode)
                }
                // -3 stands in when no current map has been emitted yet.
                viewModel.requestCleaningIds(
                    viewModel.currentMapLiveData.value?.mapID ?: -3
                )
                viewModel.requestCleaningAreaInfos(
                    viewModel.currentMapLiveData.value?.mapID ?: -3
                )
            } else {
                // Without a device (type 0), the requests stored by startCustomCleanOrder,
                // startCustomCleaningInfo and startMultiAreaSelect are replayed once the areas
                // exist, and each is then cleared.
                originCleanOrder?.let {
                    manageView?.setMapAreaViewLocation(it)
                    originCleanOrder = null
                }
                initAreaCleaningInfo?.let {
                    manageView?.setCleaningAreaPreference(
                        it.toCollection(CopyOnWriteArrayList()), true)
                    initAreaCleaningInfo = null
                }
                // An empty stored selection resets the area selection instead of locating no
                // areas.
                initSelectedList?.let {
                    if (it.isNotEmpty()) {
                        manageView?.setMapAreaViewLocation(it)
                    } else {
                        resetAreaSelection()
                    }
                    initSelectedList = null
                }
            }
        }
    }

    /**
     * At stage 3 every wall is redrawn from scratch, selectable or not per wallSelectMode;
     * clearing first keeps walls from a previous map from staying on screen.
     */
    private fun dealWithWallMapView(integer: Int?) {
        if (integer != null && integer == 3) {
            manageView?.let {
                it.clearMapWall()
                val mapWallInfoBeans = viewModel.wallInfos
                if (!mapWallInfoBeans.isEmpty()) {
                    for (i in mapWallInfoBeans) {
                        it.setDrawingWall(i, wallSelectMode)
                    }
                }
            }
            viewModel.updateAreaFlags(1, true)
        }
    }

    /**
     * Same as the wall handler, but for forbid zones with forbidSelectMode; it then reports to
     * barrierFlags.
     */
    private fun dealWithForbidMapView(forbidMapView: Int?) {
        if (forbidMapView != null && forbidMapView == 3) {
            manageView?.let {
                it.clearMapForbid()
                val mapForbidArea = viewModel.forbidInfos
                if (!mapForbidArea.isEmpty()) {
                    for (i in mapForbidArea) {
                        it.setDrawingForbidArea(i, forbidSelectMode)
                    }
                }
            }
            viewModel.updateBarrierFlags(1, true)
        }
    }

    /**
     * Status 7 marks config ready. If the map is already loaded, a non-area cleaning mode is
     * applied now; otherwise onMapLoadDone applies it. Whichever readiness event comes second does
     * the applying.
     */
    private fun dealWithMapConfigStatus(status: Int?) {
        if (status != null && status == 7) {
            viewModel.updateMapViewState(InitStage.CONFIG_READY)
            if (viewModel.isMapReady && viewModel.cleaningMode.mode != 1) {
                applyCleaningMode(viewModel.cleaningMode)
            }
        }
    }




    /**
     * The four device callbacks below only act in the device-bound type 1.
     */
    override fun onCleanParamChanged(devID: String) {
        if (fragmentType == 1) {
            viewModel.refreshCleaningMode()
            applyCleaningMode(null, viewModel.robotStatus)
        }
    }

    override fun onMultiFloorsChanged(devID: String) {
        if (fragmentType == 1) {
            viewModel.queryMapList()
        }
    }

    /**
     * Refreshing the current map feeds currentMapLiveData, whose observer requests the overlay
     * info again when the map differs.
     */
    override fun onCurrentMapChanged(devID: String) {
        if (fragmentType == 1) {
            viewModel.refreshCurrentMap()
        }
    }

    /**
     * The selection is re-applied only when isCleanFinish goes from true to false, meaning a new
     * cleaning run started.
     */
    override fun onBasicStateChanged(devID: String) {
        if (fragmentType == 1) {
            val oldFinish = viewModel.basicState.isCleanFinish
            viewModel.refreshBasicState(devID)
            val newFinish = viewModel.basicState.isCleanFinish
            if (oldFinish != newFinish && oldFinish) {
                val cleaningMode = viewModel.cleaningMode
                // Area mode counts only with at least one area id, and marquee mode only with both
                // corner points set. For example, mode 2 with an empty second point is not
                // re-applied.
                val areaModeSelected = cleaningMode.areaIDList.isNotEmpty() && cleaningMode.mode == 1
                val marqueeModeSelected = cleaningMode.marqueePointOne.isNotEmpty() &&
                    cleaningMode.marqueePointTwo.isNotEmpty() && cleaningMode.mode == 2
                if (areaModeSelected || marqueeModeSelected) {
                    applyCleaningMode(cleaningMode)
                }
            }
        }
    }



    /****************************************对外功能接口*********************************************************/

    fun setForbidAndWallRemoveListener(listener: RobotMapManageView.ForbidAndWallRemoveListener) {
        manageView?.setForbidAndWallRemoveListener(listener)
    }

    fun setHeatMapBitmap(bitmap: Bitmap) = manageView?.displayWifiHeatMap(bitmap)

    fun setWifiHeatMapPointListener(listener: RobotMapManageView.WifiHeatMapPointListener) {
        manageView?.setWifiHeatMapPointListener(listener)
    }

    /**
     * Forbid zones and walls are checked separately against the robot's limits, so one call can
     * add one and reject the other. With maxMapForbidNum 10 and 10 zones drawn, the zone is
     * rejected with a toast.
     */
    fun addForbidOrWall(mapForbidInfo: RobotMapForbidInfoBean?, mapWallInfo: RobotMapWallInfoBean?) {
        manageView?.let {
            if (mapForbidInfo != null) {
                if (it.getRobotMapForbidViewList().size < viewModel.controlCapability.maxMapForbidNum) {
                    it.setDrawingForbidArea(mapForbidInfo, true, true)
                } else {
                    showToast(getString(ResourceIds.forbid_num_reach_max))
                }
            }
            if (mapWallInfo != null) {
                if (it.getRobotMapWallViewList().size < viewModel.controlCapability.maxMapWallNum) {
                    it.setDrawingWall(mapWallInfo, true, true)
                } else {
                    showToast(getString(ResourceIds.wall_num_reach_max))
                }
            }
        }
    }

    fun setAllowForbidEdit(enable: Boolean) = manageView?.setAllowForbidEdit(enable)

    fun setAllowWallEdit(enable: Boolean) = manageView?.setAllowWallEdit(enable)

    fun setSelectCustomCleanOrder(select: Boolean) = manageView?.setSelectCustomCleanOrder(select)

    /**
     * Only stored. It takes effect at the next applyCleaningMode call and does not change the
     * view.
     */
    fun setEnableDrag(enableDrag: Boolean) {
        this.enableDrag = enableDrag
    }

    fun setAllowAreaSelect(enable: Boolean) = manageView?.setAreaSelectEnable(enable)

    /** The map shown is the saved map of this id (edit screens), not the robot's current one. */
    fun updateMapInfo(mapId: Int) {
        // Only the beans change. Nothing is requested or redrawn, and the next currentMapLiveData
        // emission is compared with this id.
        lastMapBean = currentMapBean
        currentMapBean = RobotCurrentMapBean(mapID = mapId)
    }

    fun setAllowWallSelect(enable: Boolean) {
        // Ignored while canSelectMode is false (see restorePendingGoDst).
        if (canSelectMode) {
            manageView?.setAllowWallSelect(enable)
        }
    }

    fun setShowAreaCleanOrder(show: Boolean) = manageView?.setShowAreaCleanOrder(show)

    fun setShowDestinationPoint(show: Boolean) = manageView?.setShowDestinationPoint(show)

    /**
     * The checks run in this order, and only the first limit exceeded is reported. The callback
     * gets the drawn forbid and wall lists only when none is exceeded.
     */
    fun confirmForbidAndWall(forbidAndWall: (ArrayList<RobotMapForbidInfoBean>, ArrayList<RobotMapWallInfoBean>) -> Unit) {
        manageView?.let{
            if (it.isOutOfForbidCount()) {
                showToast(getString(ResourceIds.forbid_out_of_count))
            } else if (it.isOutOfForbidSize()) {
                showToast(getString(ResourceIds.device_robot_forbid_out_of_size))
            } else if (it.isOutOfWallCount()) {
                showToast(getString(ResourceIds.wall_out_of_count))
            }else if (it.isOutOfWallSize()) {
                showToast(getString(ResourceIds.device_robot_wall_out_of_text))
            } else {
                forbidAndWall(it.getMapForbidInfoBeanList(), it.getMapWallInfoBeanList())
            }
        }
    }

    fun setAreaEditable(enable: Boolean) = manageView?.setAreaEditable(enable)

    /**
     * Forces the area tag layer to redraw without changing its layout.
     */
    fun updateTagLayoutView() {
        manageView?.let {
            val robotMapAreaTagLayerView: View? = it.getRobotMapAreaTagLayerView()
            if (robotMapAreaTagLayerView != null) {
                robotMapAreaTagLayerView.invalidate()
            }
        }
    }

    /*清空划区清扫选择*/
    fun clearAreaSelection() = manageView?.clearAreaSelection()

    fun resetAreaSelection() = manageView?.resetAreaSelection()

    fun deselectMapAreaView() {
        manageView?.selectMapAreaView(false)
    }

    /**
     * Empties the stored clean order and restarts numbering at 0, so the next picked area becomes
     * the first in order.
     */
    fun clearCleanOrder() {
        manageView?.let {
            it.getRobotAreaCleanOrder().clear()
            it.setCleanOrderIndex(0)
            it.clearMapAreaViews()
        }
    }

    fun clearForbidAndWall() {
        manageView?.let {
            it.clearMapForbid()
            it.clearMapWall()
        }
    }

    /**
     * By default area selection is turned off and single-area clearing is used.
     */
    fun resetAreaSelect(areaSelectEnable: Boolean = false, selectSingleArea: Boolean = true) {
        manageView?.let {
            it.setAreaSelectEnable(areaSelectEnable)
            it.clearMapAreaViews(selectSingleArea)
            it.refreshMapAreaViews()
        }
    }

    /**
     * Offline requests are dropped with a log line. Otherwise state goes back to LOADING, the
     * flags are reset, the map is reloaded as not ready and a refresh is requested.
     */
    fun reloadMap() {
        if (!viewModel.isRobotOnline()) {
            TPLog.d(TAG, "reloadMap reject cause offline.")
            return
        }
        viewModel.updateMapViewState(InitStage.LOADING)
        viewModel.resetFlags(false)
        loadMap(false)
        viewModel.requestMapRefresh()
    }

    fun getMapStatus(): InitStage {
        return viewModel.getMapState()
    }

    /**
     * Area mode 0 with no selectable areas, no marquee, read-only tags and default select mode;
     * wall selection is re-enabled only if canSelectMode allows it.
     */
    fun resetToDefaultMode() {
        manageView?.let {
            setAreaEditable(true)
            it.setAreaMode(0)
            it.clearMapAreaViews()
            it.setAllMapAreaViewCanSelect(false)
            areaSelectMode = false
            it.clearAreaSelection()
            it.setTagEnable(true)
            it.setTagEditable(false)
            it.clearMarquee()
            setAllowWallSelect(true)
            it.setSelectMode(RobotMapManageView.SelectMode.DEFAULT)
        }
    }

    /**
     * Needs a real map (id 0 or more), a loaded map and ready config; otherwise the call is
     * dropped and not retried.
     */
    fun showMarqueeSelection(pointOne: FloatArray, pointTwo: FloatArray) {
        if (currentMapBean.mapID < 0 || !viewModel.isMapReady || !viewModel.isConfigReady()) {
            return
        }
        // An empty point is drawn at (0, 0). The flag passed to addDrawingMarquee tells whether
        // the first point was originally empty.
        val one = if (pointOne.size == 0) floatArrayOf(0.0f, 0.0f) else pointOne
        val two = if (pointTwo.isEmpty()) floatArrayOf(0.0f, 0.0f) else pointTwo
        manageView?.let {
            // While a run is still going the marquee can be edited and walls selected; after
            // cleaning has finished both are locked.
            val isEditable = !viewModel.basicState.isCleanFinish
            this.setAreaEditable(isEditable)
            this.setAllowWallSelect(isEditable)
            it.setAreaMode(2)
            it.clearMapAreaViews()
            it.clearAreaSelection()
            it.setAllMapAreaViewCanSelect(false)
            areaSelectMode = false
            it.setTagEnable(true)
            it.setTagEditable(false)
            it.addDrawingMarquee(arrayListOf(one, two), pointOne.isEmpty())
            it.setSelectMode(RobotMapManageView.SelectMode.DEFAULT)
        }
    }

    /**
     * status 为 1 时显示清扫顺序，其它值时隐藏；modeBean 按清扫模式切换地图选择状态
     */
    fun applyCleaningMode(modeBean: RobotCleaningModeBean? = null, status: Int? = null) {
        // The status argument only toggles the clean-order labels. Any value other than 1 hides
        // them, and null leaves them as they are.
        if (status!= null){
            when(status){
                0 ->{
                    setShowAreaCleanOrder(false)
                }
                1 ->{
                    setShowAreaCleanOrder(true)
                }
                else ->{
                    setShowAreaCleanOrder(false)
                }
            }
        }
        // Mode 1 shows the area order and mode 2 the marquee. Any other mode, or either mode while
        // enableDrag is false, resets to default. A null bean changes nothing.
        modeBean?.let{
            if (enableDrag && it.mode == 1) {
                setAreaCleanOrder(it.areaIDList)
            } else if (enableDrag && it.mode == 2) {
                showMarqueeSelection(
                    it.marqueePointOne, it.marqueePointTwo)
            } else {
                resetToDefaultMode()
            }
        }

    }

    /**
     * Offline requests are dropped. isFromCustom true (used by onResume) keeps isMapReady, so a
     * resumed screen does not go back through first-load handling in onMapLoadDone.
     */
    fun loadMap(isFromCustom: Boolean) {
        if (!viewModel.isRobotOnline()) {
            TPLog.d(TAG, "loadMap reject cause offline.")
            return
        }
        viewModel.updateImgFlag = true
        viewModel.setMapLoadStage(0)
        if (!isFromCustom) {
            viewModel.isMapReady = false
        }
        // Resetting both beans makes the next current-map emission count as a change, so overlay
        // info is requested again even for the same map.
        lastMapBean = RobotCurrentMapBean()
        currentMapBean = RobotCurrentMapBean()
        // A new map view may have been created while paused, so the stored size listener is
        // attached to it before clearing.
        updateMapSizeListener()
        manageView?.let {
            it.clearMapView()
        }
        viewModel.updateRobotBarrierBubbleData()
        viewModel.resumeMapSession()
    }

    fun getPointToGoDst(): FloatArray? {
        manageView?.let {
            return it.getPointToGoDst()
        }
        return null
    }

    fun setDestinationPoint(goDst: FloatArray?) = manageView?.setDestinationPoint(goDst)

    /**
     * Needs area views already drawn; otherwise it returns and is not retried (dealWithAreaMapView
     * calls it again after drawing areas).
     */
    fun setAreaCleanOrder(areaIDList: ArrayList<Int>) {
        val initManagerView: Boolean = manageView != null && manageView?.getRobotMapAreaViewList() != null && manageView?.getRobotMapAreaViewList()
            ?.isNotEmpty() == true

        if (!initManagerView) {
            return
        }

        // With ids and a run going, the stored order is shown read-only: single area mode, no area
        // selection, default select mode and the active color style. Otherwise the areas become
        // multi-selectable with editable tags and wall selection off.
        if (areaIDList.isNotEmpty() && !viewModel.basicState.isCleanFinish) {
            manageView?.let {
                this.setAreaEditable(true)
                it.setAreaMode(1)
                it.clearMapAreaViews()
                it.setAllMapAreaViewCanSelect(false)
                areaSelectMode = false
                it.clearAreaSelection()
                it.setMapAreaViewLocation(areaIDList)
                it.setTagEnable(true)
                it.setTagEditable(false)
                it.clearMarquee()
                this.setAllowWallSelect(true)
                it.setSelectMode(RobotMapManageView.SelectMode.DEFAULT)
                it.setMapAreaColorStyle(true)
            }
        } else {
            manageView?.let {
                this.setAreaEditable(false)
                it.setAreaMode(1)
                it.clearMapAreaViews()
                it.setAllMapAreaViewCanSelect(true)
                areaSelectMode = true
                it.refreshMapAreaViews()
                it.setMapAreaViewLocation(areaIDList)
                it.setTagEnable(true)
                it.setTagEditable(true)
                it.clearMarquee()
                this.setAllowWallSelect(false)
                it.setSelectMode(RobotMapManageView.SelectMode.MULTI)
                it.setMapAreaColorStyle(false)
            }
        }
    }

    fun getSelectMapAreaIDs(): ArrayList<Int> {
        return manageView?.getSelectMapAreaID()?:ArrayList()
    }

    /**
     * 0 turns selection off and resets the bubble view; 1 is multi-select; 2 and 3 are
     * single-select, with 3 also refreshing and enabling selection. Other values do nothing.
     */
    fun setSelectModeByType(type: Int) {
        when (type) {
            0 -> manageView?.let {
                it.setAllMapAreaViewCanSelect(false)
                resetAreaSelect(selectSingleArea = false)
                it.initBubbleView()
            }
            1 -> manageView?.let {
                it.setAllMapAreaViewCanSelect(true)
                it.clearMapAreaViews()
                it.setAreaSelectEnable(true)
                it.setSelectMode(RobotMapManageView.SelectMode.MULTI)
            }
            2 -> manageView?.let {
                it.setAllMapAreaViewCanSelect(true)
                // The flag is true only when exactly one area exists; for example, with 3 areas it
                // is false.
                it.clearMapAreaViews(getAreaViewCount() == 1)
                it.setSelectMode(RobotMapManageView.SelectMode.SINGLE)
            }
            3 -> manageView?.let {
                it.setAllMapAreaViewCanSelect(true)
                it.clearMapAreaViews(getAreaViewCount() == 1)
                it.refreshMapAreaViews()
                it.setAreaSelectEnable(true)
                it.setSelectMode(RobotMapManageView.SelectMode.SINGLE)
            }

            else -> {}
        }
    }

    /**
     * 0 when the view or its area list is absent.
     */
    fun getAreaViewCount(): Int {
        manageView?.let {
            val mapAreaViewList = it.getRobotMapAreaViewList()
            if (mapAreaViewList != null) {
                return mapAreaViewList.size
            }
        }
        return 0
    }

    fun getCleanOrder(): ArrayList<Int> {
        manageView?.let {
            val areaCleanOrder =
                it.getRobotAreaCleanOrder()
            if (areaCleanOrder != null) {
                return areaCleanOrder
            }
        }
        return ArrayList<Int>()
    }

    fun getCutMapAreaBean(): RobotCutMapAreaBean {
        manageView?.let {
            val cutMapAreaBean: RobotCutMapAreaBean? =
                it.getCutMapAreaBean()
            if (cutMapAreaBean != null) {
                return cutMapAreaBean
            }
        }
        return RobotCutMapAreaBean()
    }

    fun getMarqueePointList(): ArrayList<FloatArray> {
        manageView?.let{
            val mapMarqueePointList =
                it.getMapMarqueePointList()
            if (mapMarqueePointList != null) {
                return mapMarqueePointList
            }
        }
        return ArrayList<FloatArray>()
    }

    /**
     * The listener reads activity at click time, so it works after the fragment is reattached and
     * does nothing while detached.
     */
    fun setChargeClickListener() {
        manageView?.setChargeClickListener(object : RobotMapManageView.ChargeClickListener {
            override fun isHomeActivity(): Boolean {
                val activity = activity
                return activity is RobotMapHomeActivity
            }

            // Opens the base-station screen for the same device, channel and list type taken from
            // the arguments.
            override fun onChargeClick() {
                val activity = activity
                if (activity != null) {
                    RobotBaseStationActivity
                        .startFromActivity(
                            activity,
                            viewModel.deviceId,
                            viewModel.channelId,
                            viewModel.listType
                        )
                }
            }
        })
    }

    /**
     * The tapped view is stored first so the later download-status result updates the right
     * bubble.
     */
    fun setBarrierClickListener() {
        manageView?.setBarrierClickListener(object : RobotMapManageView.BarrierClickListener {
            override fun onBarrierClick(barrierView: RobotMapBarrierView) {
                this@RobotMapFragment.barrierView = barrierView
                val fileID = barrierView.robotMapBarrierInfoBean.fileID
                // The image is downloaded only when the barrier has a file id and the view model
                // allows images; otherwise the bubble shows text only right away.
                if (fileID.isNotEmpty() && viewModel.canShowBarrierImage()) {
                    viewModel.downloadBarrierImage(barrierView.robotMapBarrierInfoBean.fileID)
                } else {
                    this@RobotMapFragment.barrierView?.setBubbleWithImage(false)
                }
            }
        })
    }

    fun setBarrierBubbleListener() {
        manageView?.setBarrierBubbleListener(object : RobotMapManageView.BarrierBubbleListener {
            override fun onBubbleClick(barrierCount: Int) {
                // A new list is filled from the view model, so the detail screen is not given the
                // view model's own list.
                val barrierList = ArrayList<RobotMapBarrierInfoBean>()
                barrierList.clear()
                barrierList.addAll(viewModel.barrierInfos)
                activity?.let {
                    RobotMapBarrierDetailActivity.start(
                        it,
                        currentMapBean.mapID, barrierCount, barrierList, viewModel.listType
                    )
                }
            }
        })
    }

    fun setMapMarkVisible(show: Boolean) = manageView?.setShowMarker(show)

    /**
     * The first selection given is kept for dealWithAreaMapView to replay once the areas are
     * drawn; later calls do not replace it until it has been consumed.
     */
    fun startMultiAreaSelect(areaInfo: ArrayList<RobotMapAreaInfoBean>, selectArea: ArrayList<Int>, listener: RobotMapManageView.SelectListener) {
        if (initSelectedList == null) {
            initSelectedList = selectArea
        }
        setAreaInfo(areaInfo, false)
        manageView?.let {
            it.setAllMapAreaViewCanSelect(true)
            it.refreshMapAreaViews()
            setSelectListener(listener)
            it.setAreaSelectEnable(true)
            it.setSelectMode(RobotMapManageView.SelectMode.MULTI)
        }
    }

    /**
     * The select mode is stored for when the walls are drawn by dealWithWallMapView. A map id
     * fetches walls from the device; without one, the given list, or the initial walls, is used.
     */
    fun setWallInfo(
        wallInfo: ArrayList<RobotMapWallInfoBean> = viewModel.initialWallInfos,
        selectMode: Boolean = false,
        latestMapId: Int? = null
    ) {
        wallSelectMode = selectMode
        latestMapId?.let {
            viewModel.requestWallInfos(it)
        }?: kotlin.run{
            viewModel.setWallInfos(wallInfo)
        }
    }

    /**
     * Same pattern as setWallInfo, for forbid zones drawn by dealWithForbidMapView.
     */
    fun setForbidInfo(
        forbidInfo: ArrayList<RobotMapForbidInfoBean> = viewModel.initialForbidInfos,
        selectMode: Boolean = false,
        latestMapId: Int? = null
    ) {
        forbidSelectMode = selectMode
        latestMapId?.let {
            viewModel.requestForbidInfos(it)
        }?: kotlin.run{
            viewModel.setForbidInfos(forbidInfo)
        }
    }

    /**
     * 为地图和标记设置要显示的区域信息
     */
    fun setAreaInfo(
        areaInfo: ArrayList<RobotMapAreaInfoBean> = viewModel.initialAreaInfos,
        selectMode: Boolean = false,
        mapSelectMode: Boolean = true,
        latestMapId: Int? = null
    ) {
        manageView?.setTagEnable(mapSelectMode)
        areaSelectMode = selectMode
        latestMapId?.let {
            viewModel.requestAreaInfos(it)
        }?: kotlin.run{
            viewModel.setAreaInfos(areaInfo)
        }
    }

    /**
     * Always draws barriers without permission from now on. A map id fetches them from the device,
     * and otherwise the given list (empty by default) is used. The bubble data is refreshed in
     * both cases.
     */
    fun setBarrierInfo(
        barrierList: ArrayList<RobotMapBarrierInfoBean> = ArrayList(),
        latestMapId: Int? = null
    ) {
        barrierAllowed = false
        latestMapId?.let {
            viewModel.requestBarrierInfos(it)
        }?:kotlin.run {
            viewModel.setBarrierInfos(barrierList)
        }
        viewModel.updateRobotBarrierBubbleData()

    }

    /**
     * The refreshed info arrives through the same flag observers as a normal load.
     */
    fun onSaveMapInfoComplete() {
        viewModel.requestMapRefresh()
    }

    /**
     * The cleaning preferences are kept once, for dealWithAreaMapView to apply after the areas
     * given here have been drawn as selectable.
     */
    fun startCustomCleaningInfo(listener: MapAreaMarker.AreaCustomListener, cleaningInfo: ArrayList<RobotMapAreaCleaningInfoBean>, areaInfo: ArrayList<RobotMapAreaInfoBean>) {
        if (initAreaCleaningInfo == null) {
                initAreaCleaningInfo = cleaningInfo
        }
        setAreaInfo(areaInfo, true)
        manageView?.let{
            it.clearAreaSelection()
            it.setAllMapAreaCustomListener(listener)
            it.setSelectMode(RobotMapManageView.SelectMode.DEFAULT)
        }
    }

    fun setSelectListener(listener: RobotMapManageView.SelectListener?) {
        manageView?.setSelectListener(listener)
    }

    /**
     * The original order is kept once for replay when the areas arrive. The view switches to
     * multi-select custom-order mode with labels shown before the area info is set.
     */
    fun startCustomCleanOrder(listener: RobotMapManageView.SelectListener, areaInfo: ArrayList<RobotMapAreaInfoBean>, cleanOrder: ArrayList<Int>) {
        if (originCleanOrder == null) {
            originCleanOrder = cleanOrder
        }
        manageView?.let {
            it.refreshMapAreaViews()
            setSelectListener(listener)
            it.setSelectCustomCleanOrder(true)
            setShowAreaCleanOrder(true)
            it.setAreaMode(1)
            it.setSelectMode(RobotMapManageView.SelectMode.MULTI)
        }
        setAreaInfo(areaInfo, true)
    }

    /**
     * Stored even when manageView is null, so initView can apply it.
     */
    fun setMapVisible(visible: Boolean) {
        mapVisible = visible
        if (manageView != null){
            manageView?.setMapViewVisible(mapVisible)
        }
    }

    fun setMapBitmap(bitmap: Bitmap?) = manageView?.afterSetMapBitmap(bitmap)

    /**
     * Creates a RobotMapView when none exists yet and posts it through the view model; the
     * mapViewLiveData observer then attaches it and its size listener. Dragging and scaling are
     * switched on or off together.
     */
    fun updateMapFrame(
        mapFrame: MapFrameBean?,
        canDragAndScale: Boolean,
        forceUpdate: Boolean = false,
        showPath: Boolean = true,
        showRobot: Boolean = true,
        pathFrame: PathFrameBean? = null
    ) {
        manageView?.let {
            if (it.getRobotMapView() == null) {
                activity?.let { activity ->
                    viewModel.postMapView(RobotMapView(activity))
                }
            }
            it.updateMapFrame(mapFrame, pathFrame, forceUpdate, showRobot, showPath)
            it.setCanDrag(canDragAndScale)
            it.setCanScale(canDragAndScale)
        }
    }

    fun setNavEnabled(enable: Boolean) = manageView?.setNavEnabled(enable)

    fun clearMapBitmap() = manageView?.cancelAndClearRobotMapView()

    /**
     * Marks the map flags as loaded with stage 2 and sets isMapReady. A non-area cleaning mode is
     * applied only on the first load after not-ready and only when config is already ready.
     */
    private fun onMapLoadDone() {
        viewModel.updateRobotFlags(2)
        viewModel.updateCleaningFlags(2)
        viewModel.updateBarrierFlags(2)
        viewModel.updateAreaFlags(2)
        val isInit: Boolean = viewModel.isMapReady
        viewModel.isMapReady = true
        if (!isInit && viewModel.isConfigReady() && viewModel.cleaningMode.mode != 1) {
            applyCleaningMode(viewModel.cleaningMode)
        }
    }

    /**
     * Forwards both flags unchanged to setAreaSelectMode.
     */
    fun setDrawMode(enableDrag: Boolean, enable: Boolean = false) {
        manageView?.setAreaSelectMode(enableDrag, enable)
    }

    /**
     * Selects the first area, then lets selectCurrentArea pick an index from what remains
     * selected.
     */
    fun selectPrevArea() {
        manageView?.let {
            it.getRobotMapAreaViewList().first().getAreaView()?.let { areaView ->
                it.selectAreaView(areaView)
            }
        }
        selectCurrentArea()
    }

    fun selectNextArea() {
        manageView?.let {
            it.getRobotMapAreaViewList().first().getAreaView()?.let { areaView ->
                it.selectAreaView(areaView)
            }
            it.clearAreaSelection()
        }
    }

    /**
     * The ids are read after clearing; when none remain, index 1 is used.
     */
    fun selectCurrentArea() {
        manageView?.let {
            it.clearAreaSelection()
            val current: Int = it.getSelectMapAreaID().firstOrNull()?:1
            it.selectIndexPosition(current)
        }
    }

    /**
     * In type 1 the view model refreshes its map view before the fragment is destroyed.
     */
    override fun onDestroy() {
        if (fragmentType == 1) {
            viewModel.refreshMapView()
        }
        super.onDestroy()
    }

    /**
     * In type 1 the map stops taking input and drops its bitmap while paused. The stored size
     * listener is handed over so it can be attached again on resume.
     */
    override fun onPause() {
        if (fragmentType == 1) {
            manageView?.let {
                it.setEnable(false)
                it.updateMapViewSizeListener(mapSizeListener)
                it.clearMapBitmap()
            }
        }
        super.onPause()
    }

    /**
     * In type 1 the current map view's hash is recorded and the map reloaded while keeping
     * readiness. Input comes back only when not loading; otherwise the loading observer enables it
     * later.
     */
    override fun onResume() {
        super.onResume()
        if (fragmentType == 1) {
            viewModel.mapViewHash = manageView?.getRobotMapView()?.hashCode()
            loadMap(true)
            if (viewModel.loadingLiveData.value != true) {
                manageView?.setEnable(true)
            }
        }
    }

    /**
     * Map data is loaded for the device-bound type only when cloud region info and permission are
     * available.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (fragmentType == 1 && !viewModel.isCloudRegionInfoLostOrNoPermission()) {
            loadMapData()
        }
    }

    fun loadMapData() {
        viewModel.reloadMapData(true)
    }


    /**
     * Both factories write the same argument keys that initData reads.
     */
    companion object {
        private val TAG: String = RobotMapFragment::class.java.simpleName
        fun getTag(): String = TAG

        /**
         * No device arguments, so initData leaves the view model's device fields unchanged and the
         * lifecycle hooks skip their type 1 steps.
         */
        fun newInstance(): RobotMapFragment {
            val args = Bundle()
            val fragment = RobotMapFragment()
            args.putInt("extra_robot_map_fragment_type", 0)
            fragment.arguments = args
            return fragment
        }


        /**
         * Device-bound variant: it stores the device, channel, list type and the connection-check
         * flag.
         */
        fun newInstance(
            deviceId: String,
            channelId: Int,
            listType: Int,
            needCheckConnection: Boolean = false
        ): RobotMapFragment {
            val args = Bundle()
            val fragment = RobotMapFragment()
            args.putString("extra_device_id", deviceId)
            args.putInt("extra_channel_id", channelId)
            args.putInt("extra_list_type", listType)
            args.putInt("extra_robot_map_fragment_type", 1)
            args.putBoolean("extra_robot_map_need_check_connection", needCheckConnection)
            fragment.arguments = args
            return fragment
        }
    }

}
