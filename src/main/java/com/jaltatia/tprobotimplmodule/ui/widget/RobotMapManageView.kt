/*
 * Stacks the robot's map view at child index 0, the editable zone, wall and marquee views just
 * below a full-size tag layer that holds the room tags, and obstacle views with their bubbles on
 * top; selection fills and destination dots are drawn over all of them. updateTagLayout copies the
 * map view's cell-to-view transform into one shared matrix, then asks every overlay to reposition.
 * The room selection lives in two ID lists that refreshMapAreaViews pushes to the markers. A touch
 * that stays within touch slop is a tap, routed by onTap; longer moves pan by scrolling, and a
 * pinch scales the whole view.
 */
package com.jaltatia.tprobotimplmodule.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import com.jaltatia.media.RobotMapView
import com.jaltatia.media.common.MapFrameBean
import com.jaltatia.media.common.PathFrameBean
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.ui.view.flexibleview.FlexibleBaseView
import com.jaltatia.tprobotimplmodule.bean.RobotControlCapability
import com.jaltatia.tprobotimplmodule.bean.RobotCutMapAreaBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapAreaCleaningInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapAreaInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapBarrierInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapForbidInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapWallInfoBean
import robot.map.MapAreaMarker
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlin.math.hypot

/**
 * The robot map screen's map: holds the robot's map view (the decoded map, charger, robot and
 * paths) and, over it, what its callers set: rooms (a tag per room, selected rooms filled),
 * no-go zones and virtual walls (editable flexible views), obstacles, the marquee, the chosen
 * destination, and the Wi-Fi heat map or a point mask. Map coordinates are the map's cells; the
 * map view's size callback hands over the matrix from cells to this view (updateTagLayout).
 */
class RobotMapManageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * DEFAULT turns room taps off and marks every marker inactive; SINGLE keeps at most one room;
     * MULTI adds rooms up to the picker's maximum.
     */
    enum class SelectMode { DEFAULT, SINGLE, MULTI }

    /** Receives the room picker; calling it with a maximum selection count toggles the tapped room. */
    interface SelectListener {
        fun onSelect(select: (Int) -> Unit)
    }

    interface ForbidAndWallRemoveListener {
        /**
         * restAreaNum is the count of zones plus walls left after the removal.
         */
        fun onRemove(restAreaNum: Int)
    }

    interface WifiHeatMapPointListener {
        /**
         * Map-cell coordinates, sent only for taps inside the heat map bitmap.
         */
        fun onPointSelected(xPos: Float, yPos: Float)
    }

    interface ChargeClickListener {
        /**
         * isHomeActivity decides whether a tap near the charger counts as a charger click at all.
         */
        fun isHomeActivity(): Boolean
        fun onChargeClick()
    }

    interface BarrierClickListener {
        fun onBarrierClick(barrierView: RobotMapBarrierView)
    }

    interface BarrierBubbleListener {
        /**
         * barrierCount is the number of obstacle views on the map, not the index of the one
         * tapped.
         */
        fun onBubbleClick(barrierCount: Int)
    }

    interface ActionCallback {
        fun onAction()
    }

    /** One room on the map: its tag marker. */
    class MapAreaItem(val marker: MapAreaMarker) {
        fun getAreaView(): MapAreaMarker? = marker
    }

    private var capability: RobotControlCapability? = null
    private var robotMapView: RobotMapView? = null
    /**
     * Passed as the same object to every overlay created here; updateTagLayout changes it in place
     * with set() and then asks them to refresh. It starts as the identity, so before the first
     * update view pixels stand for map cells.
     */
    private val mapMatrix = Matrix()
    private val forbidViews = ArrayList<RobotMapForbidView>()
    private val wallViews = ArrayList<RobotMapWallView>()
    private val barrierViews = ArrayList<RobotMapBarrierView>()
    private val areaItems = ArrayList<MapAreaItem>()
    /**
     * Added in init, so it is the first child until setMapView inserts the map at index 0; zones,
     * walls and the marquee are inserted at its index, which keeps them under the room tags.
     */
    private val tagLayer = FrameLayout(context)
    private var marqueeView: RobotMapMarqueeView? = null

    /**
     * Room IDs in the order they were chosen; areaCleanOrder below normally holds the same IDs but
     * can be replaced by setMapAreaViewCustomOrder.
     */
    private val selectedAreaIds = ArrayList<Int>()
    private val areaCleanOrder = ArrayList<Int>()
    private var cleanOrderIndex = 0
    private var selectMode = SelectMode.DEFAULT
    private var areaSelectable = false
    private var areaEditable = false
    private var tagEditable = false
    private var areaMode = 0
    private var showAreaCleanOrder = false
    private var selectCustomCleanOrder = false
    private var fixedAreaColor = false

    private var allowForbidEdit = false
    private var allowWallEdit = false
    /**
     * Starts true; a zone or wall is editable only when this and its own edit flag are both true.
     */
    private var allowWallSelect = true

    /**
     * Set by the caller and drawn red only while showDestinationPoint or showMarker is on;
     * pointToGoDst below is the point picked by a tap, in map cells, and is always drawn when set.
     */
    private var destinationPoint: FloatArray? = null
    private var pointToGoDst: FloatArray? = null
    private var showDestinationPoint = false
    private var showMarker = false
    private var pickPoint = false
    private var canDrag = false
    private var canScale = false
    private var heatMap: Bitmap? = null
    private var pointMask: Bitmap? = null

    private var selectListener: SelectListener? = null
    private var removeListener: ForbidAndWallRemoveListener? = null
    private var heatMapPointListener: WifiHeatMapPointListener? = null
    private var chargeClickListener: ChargeClickListener? = null
    private var barrierClickListener: BarrierClickListener? = null
    private var barrierBubbleListener: BarrierBubbleListener? = null
    private var areaCustomListener: MapAreaMarker.AreaCustomListener? = null

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Alpha 170 of 255, so the map shows through the heat map and the point mask.
     */
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG).apply { alpha = 170 }
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var moved = false
    /**
     * Scales this whole view, tags and overlays included, about its pivot and the same on both
     * axes.
     */
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Multiplies the current scale and clamps it to 1..4: at 3.5 a factor of 1.5 gives
            // 5.25, stored as 4.
            val scale = (scaleX * detector.scaleFactor).coerceIn(1f, 4f)
            scaleX = scale
            scaleY = scale
            return true
        }
    })

    init {
        setWillNotDraw(false)
        addView(tagLayer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    // ------------------------------------------------------------------ map

    fun setRobotCapability(capability: RobotControlCapability) {
        this.capability = capability
    }

    fun setMapView(mapView: RobotMapView) {
        // The same view again is a no-op; otherwise the old map view goes, the new one is taken
        // from any previous parent (a view may have only one) and put at index 0 under every
        // overlay.
        if (robotMapView === mapView) return
        robotMapView?.let { removeView(it) }
        (mapView.parent as? ViewGroup)?.removeView(mapView)
        robotMapView = mapView
        addView(mapView, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun getRobotMapView(): RobotMapView? = robotMapView

    fun setMapViewVisible(visible: Boolean) {
        // INVISIBLE rather than GONE, so the map view keeps its place in the layout.
        robotMapView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun updateMapViewSizeListener(listener: RobotMapView.MapSizeReadyListener?) {
        robotMapView?.setMapSizeReadyListener(listener)
    }

    fun updateMapFrame(
        mapFrame: MapFrameBean?,
        pathFrame: PathFrameBean?,
        forceUpdate: Boolean,
        showRobot: Boolean,
        showPath: Boolean
    ) {
        robotMapView?.showFrames(mapFrame, pathFrame, forceUpdate, showRobot, showPath)
    }

    /** The map view's transform from map cells to this view: everything drawn over it follows. */
    fun updateTagLayout(matrix: Matrix) {
        mapMatrix.set(matrix)
        // The copy comes first: the refreshes below run against the updated shared matrix.
        forbidViews.forEach { it.refreshCorners() }
        wallViews.forEach { it.refreshCorners() }
        marqueeView?.refreshCorners()
        barrierViews.forEach { it.refreshPosition() }
        placeAreaMarkers()
        invalidate()
    }

    /** A point mask over the map (null removes it). */
    fun afterSetMapBitmap(bitmap: Bitmap?) {
        pointMask = bitmap
        robotMapView?.afterSetMapBitmap()
        invalidate()
    }

    fun displayWifiHeatMap(bitmap: Bitmap) {
        heatMap = bitmap
        invalidate()
    }

    fun clearMapBitmap() {
        heatMap = null
        pointMask = null
        invalidate()
    }

    fun cancelAndClearRobotMapView() {
        robotMapView?.let {
            // The size listener is dropped before removal, so the detached map view reports no
            // more sizes through it.
            it.setMapSizeReadyListener(null)
            removeView(it)
        }
        robotMapView = null
        clearMapBitmap()
    }

    /** Removes everything drawn over the map. */
    fun clearMapView() {
        clearMapForbid()
        clearMapWall()
        clearMarquee()
        // removeBarrier takes each bubble off too; the list is cleared only after the loop, since
        // the loop does not change it.
        barrierViews.forEach { removeBarrier(it) }
        barrierViews.clear()
        clearMapAreaItems()
        clearMapSelection()
        clearMapBitmap()
    }

    fun clearMapSelection() {
        selectedAreaIds.clear()
        areaCleanOrder.clear()
        cleanOrderIndex = 0
        // Also drops the tapped destination, but not the one set with setDestinationPoint.
        pointToGoDst = null
        refreshMapAreaViews()
    }

    fun setEnable(enable: Boolean) {
        isEnabled = enable
    }

    fun setCanDrag(canDrag: Boolean) {
        this.canDrag = canDrag
    }

    fun setCanScale(canScale: Boolean) {
        this.canScale = canScale
        // Turning scaling off also resets any zoom to 1.
        if (!canScale) {
            scaleX = 1f
            scaleY = 1f
        }
    }

    /** canDrag lets the map pan; pickPoint makes a tap choose the destination point. */
    fun setAreaSelectMode(canDrag: Boolean, pickPoint: Boolean) {
        this.canDrag = canDrag
        this.pickPoint = pickPoint
    }

    fun setNavEnabled(enable: Boolean) {
        pickPoint = enable
    }

    // ------------------------------------------------------------------ destination

    fun setPointToGoDst(point: FloatArray) {
        pointToGoDst = point.copyOf()
        invalidate()
    }

    fun getPointToGoDst(): FloatArray? = pointToGoDst?.copyOf()

    fun setDestinationPoint(goDst: FloatArray?) {
        destinationPoint = goDst?.copyOf()
        invalidate()
    }

    fun setShowDestinationPoint(show: Boolean) {
        showDestinationPoint = show
        invalidate()
    }

    fun setShowMarker(show: Boolean) {
        showMarker = show
        invalidate()
    }

    // ------------------------------------------------------------------ no-go zones and walls

    fun setAllowForbidEdit(enable: Boolean) {
        allowForbidEdit = enable
        // Edit ability needs both this flag and allowWallSelect.
        forbidViews.forEach { it.setCanEdit(enable && allowWallSelect) }
    }

    fun setAllowWallEdit(enable: Boolean) {
        allowWallEdit = enable
        wallViews.forEach { it.setCanEdit(enable && allowWallSelect) }
    }

    /** Whether no-go zones and walls take touches at all. */
    fun setAllowWallSelect(enable: Boolean) {
        allowWallSelect = enable
        // Turning selection back on gives each kind its own edit flag again.
        forbidViews.forEach { it.setCanEdit(enable && allowForbidEdit) }
        wallViews.forEach { it.setCanEdit(enable && allowWallEdit) }
        // Ends the edit in hand but keeps the room selection.
        if (!enable) selectMapAreaView(false)
    }

    fun setForbidAndWallRemoveListener(listener: ForbidAndWallRemoveListener) {
        removeListener = listener
    }

    /** A zone with all corners at 0 is new: it is laid out in the middle of the map view. */
    fun setDrawingForbidArea(bean: RobotMapForbidInfoBean, selectMode: Boolean, isNew: Boolean = false) {
        // The sizes are a tenth of this view's current width and height, which are 0 before the
        // first layout.
        val view = RobotMapForbidView(context, width * 0.1f, height * 0.1f, mapMatrix, bean, capability, isNew)
        // A zone drawn in select mode turns no-go zone editing on; nothing here turns it back off.
        if (selectMode) allowForbidEdit = true
        view.setCanEdit(selectMode && allowWallSelect)
        view.setAreaListener(editListener)
        forbidViews.add(view)
        // Inserted at the tag layer's index, which moves the tag layer up one, so the zone sits
        // above the map and below the room tags.
        addView(view, indexOfChild(tagLayer), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // A new zone takes the focus, which ends editing on every other zone, wall and the
        // marquee.
        if (isNew) focus(view)
    }

    fun setDrawingWall(bean: RobotMapWallInfoBean, selectMode: Boolean, isNew: Boolean = false) {
        val view = RobotMapWallView(context, width * 0.1f, height * 0.1f, mapMatrix, bean, capability, wallViews, isNew)
        if (selectMode) allowWallEdit = true
        view.setCanEdit(selectMode && allowWallSelect)
        view.setAreaListener(editListener)
        wallViews.add(view)
        addView(view, indexOfChild(tagLayer), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        if (isNew) focus(view)
    }

    fun clearMapForbid() {
        forbidViews.forEach { removeView(it) }
        forbidViews.clear()
    }

    fun clearMapWall() {
        wallViews.forEach { removeView(it) }
        wallViews.clear()
    }

    fun getRobotMapForbidViewList(): List<FlexibleBaseView> = forbidViews

    fun getRobotMapWallViewList(): List<FlexibleBaseView> = wallViews

    /**
     * Copies of each zone's bean, in the order the zones were added.
     */
    fun getMapForbidInfoBeanList(): ArrayList<RobotMapForbidInfoBean> =
        ArrayList(forbidViews.map { it.mapForbidInfoBean.copy() })

    fun getMapWallInfoBeanList(): ArrayList<RobotMapWallInfoBean> =
        ArrayList(wallViews.map { it.mapWallInfoBean.copy() })

    /**
     * Strictly more than the maximum: with a maximum of 10, ten zones give false and eleven true;
     * without a capability there is no limit.
     */
    fun isOutOfForbidCount(): Boolean = forbidViews.size > (capability?.maxMapForbidNum ?: Int.MAX_VALUE)

    fun isOutOfWallCount(): Boolean = wallViews.size > (capability?.maxMapWallNum ?: Int.MAX_VALUE)

    /** A zone that leaves the map or is under the minimum size. */
    fun isOutOfForbidSize(): Boolean = forbidViews.any { !it.checkMaxEdgeLimit(it.corners) }

    fun isOutOfWallSize(): Boolean = wallViews.any { !it.checkMaxEdgeLimit(it.corners) }

    private fun focus(view: FlexibleBaseView?) {
        (forbidViews + wallViews).forEach { it.setEditStatus(it === view) }
        marqueeView?.let { it.setEditStatus(it === view || (view == null && areaEditable)) }
    }

    private val editListener = object : FlexibleBaseView.AreaListener {
        override fun onAreaDown(view: FlexibleBaseView) {
            focus(view)
        }

        // A short tap on the corner's delete icon removes the zone or wall.
        override fun onAreaUp(view: FlexibleBaseView) {
            // remove is true only for a listed view, so walls are tried only when it is not a
            // zone, and the marquee, in neither list, is left alone here.
            if (forbidViews.remove(view) || wallViews.remove(view)) {
                removeView(view)
                removeListener?.onRemove(forbidViews.size + wallViews.size)
            }
        }
    }

    /** Ends the editing of the zone or wall in hand; with clearSelection also the room selection. */
    fun selectMapAreaView(clearSelection: Boolean = true) {
        focus(null)
        if (clearSelection) clearAreaSelection()
    }

    // ------------------------------------------------------------------ obstacles

    fun setBarriers(barriers: List<RobotMapBarrierInfoBean>, allowed: Boolean) {
        barrierViews.forEach { removeBarrier(it) }
        barrierViews.clear()
        // A maximum of 0 or less, or no capability, means no limit; with a maximum of 5 and 8
        // obstacles only the first 5 are shown.
        val limit = capability?.maxMapBarrierNum?.takeIf { it > 0 } ?: Int.MAX_VALUE
        barriers.take(limit).forEach { bean ->
            val view = RobotMapBarrierView(context, bean, mapMatrix, Matrix())
            view.setIsShowBarrier(allowed)
            view.setOnClickListener {
                // Only the tapped obstacle's bubble stays visible.
                barrierViews.forEach { other -> if (other !== view) other.setIsShowBarrierBubble(false) }
                view.setIsShowBarrierBubble(true)
                barrierClickListener?.onBarrierClick(view)
            }
            val bubble = view.getBarrierBubbleView()
            // The count is read when the bubble is tapped.
            bubble.setOnClickListener { barrierBubbleListener?.onBubbleClick(barrierViews.size) }
            // No index, so the obstacle goes on top of all earlier children and its bubble, added
            // next, above it.
            addView(view)
            addView(bubble)
            // Bubbles start hidden until their obstacle is tapped.
            view.setIsShowBarrierBubble(false)
            barrierViews.add(view)
        }
    }

    private fun removeBarrier(view: RobotMapBarrierView) {
        removeView(view.getBarrierBubbleView())
        removeView(view)
    }

    fun initBubbleView() {
        barrierViews.forEach { it.setIsShowBarrierBubble(false) }
    }

    fun setBarrierClickListener(listener: BarrierClickListener) {
        barrierClickListener = listener
    }

    fun setBarrierBubbleListener(listener: BarrierBubbleListener) {
        barrierBubbleListener = listener
    }

    fun setChargeClickListener(listener: ChargeClickListener) {
        chargeClickListener = listener
    }

    fun setWifiHeatMapPointListener(listener: WifiHeatMapPointListener) {
        heatMapPointListener = listener
    }

    // ------------------------------------------------------------------ rooms

    fun setMapAreaViews(areas: List<RobotMapAreaInfoBean>, selectMode: Boolean) {
        clearMapAreaItems()
        areas.forEach { info ->
            val marker = MapAreaMarker(context, mapMatrix, info)
            marker.setMarked(true)
            marker.setHighlighted(true)
            marker.setEditable(tagEditable)
            areaCustomListener?.let { marker.setCustomListener(it) }
            // A tap on a tag goes through the same checks as a tap on the room in the map.
            marker.tagView.setOnClickListener { onAreaTapped(marker) }
            tagLayer.addView(marker.tagView)
            areaItems.add(MapAreaItem(marker))
        }
        // Set after the markers exist, then the tags are placed before their states are refreshed.
        areaSelectable = selectMode
        placeAreaMarkers()
        refreshMapAreaViews()
    }

    private fun clearMapAreaItems() {
        areaItems.forEach { tagLayer.removeView(it.marker.tagView) }
        areaItems.clear()
    }

    /** Puts each room's tag at the room's label centre (from the decoded map); rooms not on the map hide theirs. */
    private fun placeAreaMarkers() {
        val areas = robotMapView?.mapAreas
        areaItems.forEach { item ->
            val id = item.marker.areaInfoBean.areaID
            val rect = areas?.areaRect?.get(id)
            val center = areas?.areaCenter?.get(id)
            // The centre is relative to the room rectangle's top-left: rect left 40, top 10 and
            // centre (12, 8) put the tag at cell (52, 18); a room missing from the decoded map
            // gets null.
            item.marker.setCenterPoint(
                if (rect != null && center != null) PointF(rect.left + center.x, rect.top + center.y) else null
            )
        }
    }

    fun getRobotMapAreaViewList(): ArrayList<MapAreaItem> = areaItems

    fun getRobotMapAreaTagLayerView(): View? = tagLayer

    fun setTagEnable(enable: Boolean) {
        // GONE hides the tags only; taps on rooms in the map still select them.
        tagLayer.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun setTagEditable(editable: Boolean) {
        tagEditable = editable
        areaItems.forEach { it.marker.setEditable(editable) }
    }

    fun setAreaEditable(editable: Boolean) {
        areaEditable = editable
        marqueeView?.setCanEdit(editable)
    }

    fun setAllMapAreaViewCanSelect(canSelect: Boolean) {
        areaSelectable = canSelect
        refreshMapAreaViews()
    }

    fun setAreaSelectEnable(enable: Boolean) {
        areaSelectable = enable
    }

    fun setSelectMode(mode: SelectMode) {
        selectMode = mode
        if (mode == SelectMode.SINGLE) {
            // Keeps only the first chosen room: [3, 5, 7] becomes [3], and the clean order keeps
            // only 3 as well.
            while (selectedAreaIds.size > 1) selectedAreaIds.removeAt(selectedAreaIds.size - 1)
            areaCleanOrder.retainAll(selectedAreaIds)
        }
        refreshMapAreaViews()
    }

    /** 0 whole house, 1 rooms, 2 marquee: the marquee only shows in mode 2. */
    fun setAreaMode(mode: Int) {
        areaMode = mode
        if (mode != 2) clearMarquee()
        invalidate()
    }

    fun setSelectListener(listener: SelectListener?) {
        selectListener = listener
    }

    fun setAllMapAreaCustomListener(listener: MapAreaMarker.AreaCustomListener) {
        areaCustomListener = listener
        areaItems.forEach { it.marker.setCustomListener(listener) }
    }

    fun setSelectCustomCleanOrder(select: Boolean) {
        selectCustomCleanOrder = select
    }

    fun setShowAreaCleanOrder(show: Boolean) {
        showAreaCleanOrder = show
        refreshMapAreaViews()
    }

    /** true: rooms shown fixed (as while a clean runs); false: rooms shown as a choice. */
    fun setMapAreaColorStyle(fixed: Boolean) {
        fixedAreaColor = fixed
        invalidate()
    }

    private fun onAreaTapped(marker: MapAreaMarker) {
        // Ignored when the view is disabled, rooms are not selectable, or the mode is DEFAULT.
        if (!isEnabled || !areaSelectable || selectMode == SelectMode.DEFAULT) return
        val listener = selectListener
        if (listener != null) {
            // With a listener the toggle happens only when it calls the picker with its maximum;
            // without one there is no maximum.
            listener.onSelect(RobotMapManageViewSelector(this, marker))
        } else {
            onMarkerItemSelected(marker, Int.MAX_VALUE)
        }
    }

    /** Toggles the room; a room is added only while fewer than maxCount are selected. */
    fun onMarkerItemSelected(marker: MapAreaMarker, maxCount: Int) {
        val id = marker.areaInfoBean.areaID
        // Deselecting always works, even at the maximum.
        if (selectedAreaIds.contains(id)) {
            selectedAreaIds.remove(id)
            areaCleanOrder.remove(id)
        } else {
            // SINGLE replaces the selection and ignores maxCount; in MULTI with maximum 2 and
            // rooms [1, 4] chosen, tapping 6 does nothing and tapping 4 removes it.
            if (selectMode == SelectMode.SINGLE) {
                selectedAreaIds.clear()
                areaCleanOrder.clear()
            } else if (selectedAreaIds.size >= maxCount) {
                return
            }
            selectedAreaIds.add(id)
            areaCleanOrder.add(id)
        }
        // The index follows the order's length after every toggle.
        cleanOrderIndex = areaCleanOrder.size
        refreshMapAreaViews()
        // Listeners are told after the markers show the new state.
        marker.notifyListeners()
    }

    fun setMapAreaViewLocation(areaIds: ArrayList<Int>) {
        // IDs of rooms not on this map are dropped; the rest keep the given order as the clean
        // order.
        val known = areaItems.map { it.marker.areaInfoBean.areaID }
        selectedAreaIds.clear()
        areaCleanOrder.clear()
        areaIds.filter { known.contains(it) }.forEach {
            selectedAreaIds.add(it)
            areaCleanOrder.add(it)
        }
        cleanOrderIndex = areaCleanOrder.size
        refreshMapAreaViews()
    }

    fun setMapAreaViewCustomOrder(order: List<Int>) {
        areaCleanOrder.clear()
        // Replaces the order but not the selection, without checking the IDs against the rooms,
        // and turns order numbers on.
        areaCleanOrder.addAll(order)
        cleanOrderIndex = areaCleanOrder.size
        showAreaCleanOrder = true
        refreshMapAreaViews()
    }

    fun setCleaningAreaPreference(preferences: CopyOnWriteArrayList<RobotMapAreaCleaningInfoBean>, editable: Boolean = false) {
        areaItems.forEach { item ->
            val pref = preferences.find { it.areaID == item.marker.areaInfoBean.areaID }
            // Only rooms whose preference is enabled are removable; rooms with no entry keep the
            // preference layout they already had.
            item.marker.setRemovable(pref?.isPreferenceEnabled == true)
            if (pref != null) {
                item.marker.setPreferenceLayout(pref.suction, pref.waterYield, pref.cleanTimes, pref.cleanMethod)
            }
            // Editable if either the argument or the tag flag says so.
            item.marker.setEditable(editable || tagEditable)
            item.marker.refresh()
        }
    }

    fun getSelectMapAreaID(): ArrayList<Int> = ArrayList(selectedAreaIds)

    /**
     * The live list, not a copy: changes made by the caller show at the next refresh.
     */
    fun getRobotAreaCleanOrder(): ArrayList<Int> = areaCleanOrder

    fun setCleanOrderIndex(index: Int) {
        cleanOrderIndex = index
    }

    fun clearAreaSelection() {
        // Unlike resetAreaSelection, cleanOrderIndex is left as it was.
        selectedAreaIds.clear()
        areaCleanOrder.clear()
        refreshMapAreaViews()
    }

    /** Back to no room chosen: every room shown plain. */
    fun resetAreaSelection() {
        selectedAreaIds.clear()
        areaCleanOrder.clear()
        cleanOrderIndex = 0
        refreshMapAreaViews()
    }

    /** Clears the room selection; with selectSingleArea a map of one room keeps that room chosen. */
    fun clearMapAreaViews(selectSingleArea: Boolean = false) {
        selectedAreaIds.clear()
        areaCleanOrder.clear()
        // Only a map with exactly one room keeps that room chosen.
        if (selectSingleArea && areaItems.size == 1) {
            selectedAreaIds.add(areaItems[0].marker.areaInfoBean.areaID)
            areaCleanOrder.addAll(selectedAreaIds)
        }
        refreshMapAreaViews()
    }

    fun refreshMapAreaViews() {
        areaItems.forEach { item ->
            val marker = item.marker
            val id = marker.areaInfoBean.areaID
            // Tags respond only while rooms are selectable and the mode is not DEFAULT.
            marker.setActive(areaSelectable && selectMode != SelectMode.DEFAULT)
            marker.setSelectStatus(
                when {
                    selectedAreaIds.contains(id) -> MapAreaMarker.SelectStatus.SELECT
                    // With nothing chosen every room is DEFAULT; once one is chosen the others
                    // show UNSELECT.
                    selectedAreaIds.isEmpty() -> MapAreaMarker.SelectStatus.DEFAULT
                    else -> MapAreaMarker.SelectStatus.UNSELECT
                }
            )
            val useOrder = showAreaCleanOrder || selectCustomCleanOrder
            marker.setUseOrderNumber(useOrder)
            // With order numbers the index is the room's place in the clean order, -1 for a room
            // not in it; otherwise its place in the room list.
            marker.setIndex(if (useOrder) areaCleanOrder.indexOf(id) else areaItems.indexOf(item))
        }
        invalidate()
    }

    fun selectAreaView(marker: MapAreaMarker) {
        val id = marker.areaInfoBean.areaID
        // Replaces the selection with this room alone, whatever the mode or selectability, and
        // leaves the clean order as it was.
        selectedAreaIds.clear()
        selectedAreaIds.add(id)
        refreshMapAreaViews()
    }

    /** Selects the room with this area ID. */
    fun selectIndexPosition(areaId: Int) {
        areaItems.find { it.marker.areaInfoBean.areaID == areaId }?.let { selectAreaView(it.marker) }
    }

    /** Room splitting draws no cut line here: there is none to read. */
    fun getCutMapAreaBean(): RobotCutMapAreaBean? = null

    // ------------------------------------------------------------------ marquee

    fun addDrawingMarquee(points: ArrayList<FloatArray>, isNew: Boolean) {
        // At most one marquee exists; a new one replaces the old.
        clearMarquee()
        val view = RobotMapMarqueeView(context, width * 0.1f, height * 0.1f, mapMatrix, points, capability)
        view.setCanEdit(areaEditable)
        // A new marquee starts in edit status even when editing is off.
        view.setEditStatus(isNew || areaEditable)
        view.setAreaListener(editListener)
        marqueeView = view
        addView(view, indexOfChild(tagLayer), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun clearMarquee() {
        marqueeView?.let { removeView(it) }
        marqueeView = null
    }

    fun getMapMarqueePointList(): ArrayList<FloatArray>? = marqueeView?.getMarqueePointList()

    // ------------------------------------------------------------------ touch and drawing

    private fun toMap(x: Float, y: Float): FloatArray {
        val inverse = Matrix()
        // Scroll is added because touch coordinates ignore scrolling while the overlays are drawn
        // in scrolled content; a matrix that cannot be inverted leaves the point in view pixels.
        val point = floatArrayOf(x + scrollX, y + scrollY)
        if (mapMatrix.invert(inverse)) inverse.mapPoints(point)
        return point
    }

    private fun toView(point: FloatArray): FloatArray {
        // Keeps only the first two values, padding with 0 if there are fewer.
        val out = point.copyOf(2)
        mapMatrix.mapPoints(out)
        return out
    }

    /**
     * While disabled every touch is intercepted, so tags, zones and obstacles get none and
     * onTouchEvent consumes them.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = !isEnabled || super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return true
        // The scale detector sees every event, including those that also pan.
        if (canScale) scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x; downY = event.y; lastX = event.x; lastY = event.y
                moved = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Once past the slop on either axis the gesture stays a move until the next down,
                // so its up is not a tap.
                if (abs(event.x - downX) > touchSlop || abs(event.y - downY) > touchSlop) moved = true
                // Pans by the finger's step since the last event, one finger only so a pinch does
                // not pan: a finger moving 10 px right scrolls by -10, moving the content with it.
                if (moved && canDrag && event.pointerCount == 1) scrollBy((lastX - event.x).toInt(), (lastY - event.y).toInt())
                lastX = event.x; lastY = event.y
            }
            MotionEvent.ACTION_UP -> if (!moved) onTap(event.x, event.y)
        }
        return true
    }

    private fun onTap(x: Float, y: Float) {
        val point = toMap(x, y)
        // Point picking wins over every other use of a tap.
        if (pickPoint) {
            setPointToGoDst(point)
            return
        }
        val heat = heatMap
        val heatListener = heatMapPointListener
        // With a heat map and a listener the tap goes no further, and taps outside the bitmap are
        // dropped.
        if (heat != null && heatListener != null) {
            if (point[0] >= 0 && point[1] >= 0 && point[0] < heat.width && point[1] < heat.height) {
                heatListener.onPointSelected(point[0], point[1])
            }
            return
        }
        val charge = robotMapView?.chargePoint
        val chargeListener = chargeClickListener
        if (charge != null && chargeListener != null && chargeListener.isHomeActivity()) {
            val mapped = toView(charge)
            // Compares in screen terms: the charger's view position minus the scroll; a tap within
            // 24 dp counts.
            if (hypot(mapped[0] - x - scrollX, mapped[1] - y - scrollY) <= TPScreenUtils.dp2px(24)) {
                chargeListener.onChargeClick()
                return
            }
        }
        val rects = robotMapView?.mapAreas?.areaRect
        val room = areaItems.find { item ->
            val r = rects?.get(item.marker.areaInfoBean.areaID)
            // Rectangle edges count, plus one extra cell past right and bottom; the first matching
            // room in list order wins.
            r != null && point[0] >= r.left && point[0] <= r.right + 1 && point[1] >= r.top && point[1] <= r.bottom + 1
        }
        if (room != null) {
            onAreaTapped(room.marker)
        } else {
            // A tap off every room ends zone and wall editing but keeps the room selection.
            selectMapAreaView(false)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Drawn after the children, so the fills and dots sit above the map, the tags and the
        // zones.
        super.dispatchDraw(canvas)
        drawOverlays(canvas)
    }

    private fun drawOverlays(canvas: Canvas) {
        // Shifting by half a cell centres bitmap pixel i on map coordinate i, matching the
        // half-cell boxes used for rooms below.
        val cellMatrix = Matrix(mapMatrix).apply { preTranslate(-0.5f, -0.5f) }
        heatMap?.let { canvas.drawBitmap(it, cellMatrix, bitmapPaint) }
        pointMask?.let { canvas.drawBitmap(it, cellMatrix, bitmapPaint) }
        val rects = robotMapView?.mapAreas?.areaRect
        if (rects != null && selectedAreaIds.isNotEmpty()) {
            fillPaint.style = Paint.Style.FILL
            // Two translucent fills, one for the fixed style and one for the choice style.
            fillPaint.color = if (fixedAreaColor) 0x5533AA55 else 0x553F7FFF
            selectedAreaIds.forEach { id ->
                val r = rects[id] ?: return@forEach
                val box = RectF(r.left - 0.5f, r.top - 0.5f, r.right + 0.5f, r.bottom + 0.5f)
                mapMatrix.mapRect(box)
                canvas.drawRect(box, fillPaint)
            }
        }
        val radius = TPScreenUtils.dp2px(6).toFloat()
        if (showDestinationPoint || showMarker) {
            // Drawn only when the point has exactly two values.
            destinationPoint?.takeIf { it.size == 2 }?.let {
                val p = toView(it)
                fillPaint.color = Color.RED
                canvas.drawCircle(p[0], p[1], radius, fillPaint)
            }
        }
        // The tapped destination is drawn whenever it is set, whatever the show flags.
        pointToGoDst?.takeIf { it.size == 2 }?.let {
            val p = toView(it)
            fillPaint.color = 0xFFFF8800.toInt()
            canvas.drawCircle(p[0], p[1], radius, fillPaint)
        }
    }
}
