/*
 * Keeps a picture-in-picture "super definition" view in which a sub video cell shows a zoomed crop
 * of the stream, and a draggable AreaSelectRect on the main cell marks that crop. The crop lives
 * in a shared SuperDefinitionConfig as a normalized size (selectedAreaRatio) and a top-left corner
 * (selectedAreaLocation), both in 0..1. Three inputs change it: dragging the rect (onAreaTouch),
 * gestures on the sub render (onSubDisplayAreaChanged) and the zoom seek bar (onTouchShow to
 * applyZoomScale). Each change reaches the sub render through updateGlLocation and the rect
 * through updateAreaLayout, and is reported to SuperDefinitionListener. In landscape,
 * swapVideoViews exchanges the renders shown by the two cells, and the swapped flag steers
 * getRenderViewFor and getVcvContainsSubView. addSubVideoCellView must run before setVideoViews,
 * because setVideoViews only attaches the sub render to an existing subVideoCellView.
 */
package com.jaltatia.tplibcomm.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.bean.SuperDefinitionConfig
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.uifoundation.view.AreaSelectRect
import com.jaltatia.uifoundation.view.seekbar.MultipleZoomSeekBar
import com.jaltatia.util.TPViewUtils
import app.ids.ResIds
import java.util.Locale

/**
 * Implements ResponseOnTouch so that the zoom seek bar registered in initZoomSeekBar reports drags
 * through onTouchShow and onTouchFinish.
 */
class SuperDefinitionSubVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), MultipleZoomSeekBar.ResponseOnTouch {

    private var superDefinitionListener: SuperDefinitionListener? = null

    var mainVideoCellView: VideoCellView? = null
        private set
    private var mainRenderView: TPTextureGLRenderView? = null
    var subVideoCellView: VideoCellView? = null
        private set
    private var subRenderView: TPTextureGLRenderView? = null
    /**
     * True while, in landscape, the main cell shows the sub render and the sub cell shows the main
     * render; only swapVideoViews flips it.
     */
    private var swapped = false
    /**
     * Makes setVideoViews swap automatically only the first time it runs in landscape, so later
     * calls keep the user's choice.
     */
    private var landscapeInitialized = false
    /**
     * Held from DOWN to UP/CANCEL on the rect, so isTouchInsideArea keeps claiming the gesture
     * even after the finger leaves the rect.
     */
    private var touching = false
    /**
     * True only when the last touch forwarded to the sub render was DOWN or UP; only then does
     * onSubDisplayAreaChanged write the sub render's area back into the config.
     */
    private var subRenderSelected = false
    /**
     * Set when a sub render is attached; the next sub display-area callback then reapplies the
     * config's GL rect.
     */
    private var pendingConfigUpdate = false
    /**
     * Pixel size of the video content inside the main cell after letterboxing; see
     * updateVideoSize.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * Last raw touch position, stored after every event so each MOVE uses only the delta since the
     * previous event.
     */
    private var touchStartX = 0f
    private var touchStartY = 0f
    //LEFT || RIGHT
    private var offsetX = 0f
    /**
     * Pixel room to the right of the rect; offsetX is the room to the left. updateAreaLayout
     * recomputes both and onAreaTouch clamps drags to them.
     */
    private var maxOffsetX = 0f
    //TOP || BOTTOM
    private var offsetY = 0f
    private var maxOffsetY = 0f
    private var superDefinitionConfig: SuperDefinitionConfig? = null
    private var areaSelectRect: AreaSelectRect? = null
    /**
     * Base top margin of the sub cell; relative calls to setSubVideoTopMargin add to it.
     */
    var subVcvFixedTopMargin = 0
    /**
     * Normalized left and top of the main render's visible area, so the rect stays aligned when
     * the main video is panned or zoomed.
     */
    private var panStartX = 0f
    private var panStartY = 0f
    private var lensMaskEnabled = false
    private var showZoomSeekBar = true
    /**
     * Height-to-width ratio last used by updateVideoSize; checkAspectRatio compares against it to
     * detect a change.
     */
    private var displayRatio = 0f

    private val displayAreaListener = TPTextureGLRenderView.OnDisplayAreaChangeListener {
            left, right, top, bottom ->
        onMainDisplayAreaChanged(left, right, top, bottom)
    }

    private val subDisplayAreaListener = TPTextureGLRenderView.OnDisplayAreaChangeListener {
            left, right, top, bottom -> onSubDisplayAreaChanged(left, right, top, bottom)
    }

    fun setSuperDefinitionListener(listener: SuperDefinitionListener) {
        superDefinitionListener = listener
    }

    private fun updateAreaLayoutLater() {
        updateAreaLayout()
    }

    /**
     * Converts the sub render's visible area into the config. Example: left 0.2, right 0.7, top
     * 0.1, bottom 0.6 gives a width of min(0.5, 0.5) = 0.5 and a location of (0.2, 0.1).
     */
    private fun onSubDisplayAreaChanged(left: Float, right: Float, top: Float, bottom: Float) {
        // Only the first callback after a sub render is attached restores the GL rect, deferred
        // with post until the current callback ends.
        if (superDefinitionConfig != null && pendingConfigUpdate) {
            post { finishPendingUpdate() }
        }
        if (subRenderSelected) {
            // The crop is square in normalized units, so the horizontal span is capped by the
            // vertical span clipped to 0..1.
            val newWidth = (right - left).coerceAtMost(
                bottom.coerceAtMost(1.0F) - top.coerceAtLeast(0.0F)
            )
            val centerX = clampRatio(left)
            val centerY = clampRatio(top.coerceAtLeast(0.0F))

            // apply mutates the shared config object in place, so newConfig is that same object
            // and not a copy.
            val newConfig = superDefinitionConfig?.apply {
                selectedAreaRatio = clampRatio(newWidth)
                selectedAreaLocation = Pair(centerX, centerY)
            }
            newConfig?.let { config ->
                superDefinitionListener?.onSelectedAreaChanged(
                    newRatio = config.selectedAreaRatio,
                    newLocation = config.selectedAreaLocation
                )

                // Posted so that the rect and the seek bar update after the render callback
                // returns.
                post { refreshAreaAndRatio() }
            }
        }
    }

    private fun finishPendingUpdate() {
        updateGlLocation()
        pendingConfigUpdate = false
    }

    private fun refreshAreaAndRatio() {
        updateAreaLayout()
        updateCheckedZoomScale()
    }

    /**
     * Picks the cell hosting the zoom seek bar: the sub cell in portrait, the main cell in swapped
     * landscape (it then shows the sub render), and null in unswapped landscape, so seek bar calls
     * are skipped there.
     */
    private fun getVcvContainsSubView(): VideoCellView? {
        return if (!TPScreenUtils.isLandscape(context)) {
            subVideoCellView
        } else if (swapped) {
            mainVideoCellView
        } else {
            null
        }
    }

    private fun updateVideoSizeLater() {
        updateVideoSize()
    }

    /**
     * Moves the rect by the finger and converts its new pixel position into a normalized crop
     * location.
     */
    private fun onAreaTouch(v: View, event: MotionEvent): Boolean {
        val x = event.rawX
        val y = event.rawY
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                // The delta is clamped so the rect stays on the video. Example: offsetX 30,
                // maxOffsetX 100 and a delta of -50 give -30.
                val newX = v.x + (x - touchStartX).coerceIn(-offsetX, maxOffsetX)
                val newY = v.y + (y - touchStartY).coerceIn(-offsetY, maxOffsetY)
                v.x = newX
                v.y = newY
                val scaleW = getScaledSize(false)
                val scaleH = getScaledSize(true)
                // Skipped until the video size is known, which prevents a division by zero.
                if (scaleW > 0 && scaleH > 0) {
                    // Subtracts the letterbox margin and divides by the scaled video width; adding
                    // panStartX turns the result from visible-area coordinates into whole-frame
                    // coordinates.
                    val moveX = (newX - getCenterOffset(false)) / scaleW
                    val moveY = (newY - getCenterOffset(true)) / scaleH
                    val centerX = clampRatio(panStartX + moveX)
                    val centerY = clampRatio(panStartY + moveY)
                    val newLoc = Pair(centerX, centerY)
                    superDefinitionListener?.onSelectedAreaChanged(null, newLoc)
                    superDefinitionConfig?.selectedAreaLocation = newLoc
                    updateAreaLayout()
                    updateGlLocation()
                }
            }
            MotionEvent.ACTION_DOWN -> touching = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touching = false
        }
        // Updated for every action, including DOWN, so the first MOVE is measured from the press
        // point.
        touchStartX = x
        touchStartY = y
        return true
    }

    fun isSubOrMainCell(vcv: VideoCellView): Boolean {
        return vcv == subVideoCellView || vcv == mainVideoCellView
    }

    /**
     * Tells the caller whether a touch belongs to the rect: always while dragging or swapped,
     * otherwise only inside a visible rect. The event's local x/y are compared with the rect's
     * position in its parent.
     */
    fun isTouchInsideArea(motionEvent: MotionEvent?): Boolean {
        if (touching || swapped) return true

        areaSelectRect?.let { rect ->
            if (rect.visibility != View.VISIBLE || motionEvent == null) return false
            val rectLeft = rect.x
            val rectRight = rect.x + rect.width
            if (motionEvent.x !in rectLeft..rectRight) return false
            val rectTop = rect.y
            val rectBottom = rect.y + rect.height
            return motionEvent.y in rectTop..rectBottom
        }

        return false
    }

    /**
     * Records the main render's visible origin and re-lays out the rect on a later frame.
     */
    private fun onMainDisplayAreaChanged(left: Float, right: Float, top: Float, bottom: Float) {
        panStartX = clampRatio(left)
        panStartY = clampRatio(top)
        post { updateAreaLayoutLater() }
    }

    fun clampRatio(value: Float) = value.coerceIn(0F, 1F)

    fun isLandscapeSwapped() = TPScreenUtils.isLandscape(context) && swapped

    /**
     * Detaches the rect from whatever parent holds it and drops the reference; it does nothing
     * when no rect exists.
     */
    fun removeAreaSelectRect() {
        (areaSelectRect?.parent as? ViewGroup)?.removeView(areaSelectRect)
        areaSelectRect = null
    }

    /**
     * Clearing subRenderView turns updateGlLocation and setScaleMode into no-ops until
     * setVideoViews supplies a new render.
     */
    fun releaseSubView() {
        subVideoCellView?.releaseVideo()
        subRenderView = null
        removeAreaSelectRect()
        getVcvContainsSubView()?.setZoomSeekBarTouch(false, null)
    }

    /**
     * Shows the sub cell again and restores its base top margin, undoing relative offsets.
     */
    fun resetSubVideoLayout() {
        TPViewUtils.setVisibility(View.VISIBLE, subVideoCellView)
        subVideoCellView?.let { view ->
            (view.layoutParams as LayoutParams).let {
                it.topMargin = subVcvFixedTopMargin
                view.layoutParams = it
            }
        }
    }

    fun hasSwappedLandscapeView() = TPScreenUtils.isLandscape(context) && swapped

    /**
     * Shrinks or grows the crop around its center. Example: ratio 0.25 at (0.3, 0.3) with scale 2
     * gives ratio 0.5, centerOffset 0.125 and location (0.175, 0.175), clamped to 0..0.5.
     */
    fun applyZoomScale(scale: Float) {
        // Written as a negation so NaN is rejected along with scales below 1.
        if (!(scale >= 1f)) return
        superDefinitionConfig?.apply {
            val ratio = clampRatio(1F / scale)
            val centerOffset = (ratio - selectedAreaRatio) / 2
            val newX = selectedAreaLocation.first - centerOffset
            val max = 1 - ratio
            val x = newX.coerceIn(0F, max)
            val y = (selectedAreaLocation.second - centerOffset).coerceIn(0F, max)
            selectedAreaRatio = ratio
            selectedAreaLocation = Pair(x, y)
            updateGlLocation()
            updateAreaLayout()
        }
    }

    /**
     * Turns the normalized config into pixels. Example: scaledW 1000, ratio 0.25 and X 0.3 give
     * offsetX 300, maxOffsetX (1 - 0.3 - 0.25) × 1000 = 450 and a rect width of 250. It is skipped
     * in swapped landscape, where the rect is hidden.
     */
    fun updateAreaLayout() {
        if (isLandscapeSwapped()) return

        superDefinitionConfig?.let { config ->
            val scaledW = getScaledSize(false)
            val scaledH = getScaledSize(true)
            val ratio = clampRatio(config.selectedAreaRatio)
            val moveRatioX = clampRatio(config.selectedAreaLocation.first)
            val moveRatioY = clampRatio(config.selectedAreaLocation.second)
            val relativeXLeft = clampRatio(1F - moveRatioX - ratio)
            // Despite its name, this is the room below the crop, used for maxOffsetY.
            val relativeXRight = clampRatio(1F - moveRatioY - ratio)
            //Left
            offsetX = moveRatioX * scaledW
            //Right
            maxOffsetX = relativeXLeft * scaledW
            //top
            offsetY = moveRatioY * scaledH
            //bottom
            maxOffsetY = relativeXRight * scaledH
            // Subtracting panStartX shifts the rect left as the main render pans right, so it
            // keeps marking the same part of the frame.
            areaSelectRect?.updateAreaLayout(
                getCenterOffset(false) + (moveRatioX - panStartX) * scaledW,
                getCenterOffset(true) + (moveRatioY - panStartY) * scaledH,
                (scaledW * ratio).toInt(),
                (scaledH * ratio).toInt()
            )
        }
    }

    /**
     * Stores the config and pushes it to the sub render, the rect and the seek bar.
     */
    fun setSuperDefinitionConfig(config: SuperDefinitionConfig) {
        superDefinitionConfig = config
        updateGlLocation()
        updateAreaLayout()
        updateCheckedZoomScale()
    }

    fun updateByPlayerStatus(playerStatus: IPCAppBaseConstants.PlayerAllStatus) {
        // Enabling the lens mask pins the sub render to the full frame in updateGlLocation, so the
        // GL rect is reapplied only when the flag changes.
        val supportLensMask = playerStatus.lensMaskEnabled == 1
        if (supportLensMask != lensMaskEnabled) {
            lensMaskEnabled = supportLensMask
            updateGlLocation()
        }
        subVideoCellView?.updateStatusView(false, true, playerStatus)
        // The rect and seek bar appear only when channelStatus equals 2 and the lens mask is off.
        val online = playerStatus.channelStatus == 2 && !supportLensMask
        TPViewUtils.setVisibility(if (isLandscapeSwapped() || !online) View.GONE else View.VISIBLE, areaSelectRect)
        TPViewUtils.setVisibility(
            if (showZoomSeekBar && online && (!TPScreenUtils.isLandscape(context) || swapped)) View.VISIBLE else View.GONE,
            getVcvContainsSubView()?.multipleZoomSeekBar
        )

        // Runs last so that a change in the stream's aspect ratio re-lays out the rect under the
        // new visibility.
        checkAspectRatio()
    }

    /**
     * In relative mode, adds the offset to the base margin and hides the cell once its bottom edge
     * no longer passes the status bar height. In absolute mode, it replaces the base.
     */
    fun setSubVideoTopMargin(topMargin: Int, isRelative: Boolean) {
        subVideoCellView?.let { vcv ->
            (vcv.layoutParams as LayoutParams).let {
                if (isRelative) {
                    it.topMargin = subVcvFixedTopMargin + topMargin
                    subVideoCellView?.let { v ->
                        TPViewUtils.setVisibility(
                            if (it.topMargin + v.height > TPScreenUtils.getStatusBarHeight(v.context)) VISIBLE
                            else INVISIBLE,
                            v
                        )
                    }
                } else {
                    it.topMargin = topMargin
                    subVcvFixedTopMargin = topMargin
                }
                vcv.layoutParams = it
            }

        }
    }

    fun updateGlLocation() {
        // With the lens mask on, a full-frame config (ratio 1 at 0,0) is used so the sub render
        // shows the whole picture.
        val config = if (lensMaskEnabled) SuperDefinitionConfig(true, 1f, Pair(0f, 0f)) else superDefinitionConfig
        config?.apply {
            // gLLocation and gLScaleSize are derived by the config itself from its ratio and
            // location.
            val loc = gLLocation
            val scale = gLScaleSize
            subRenderView?.setDisplayRect(loc.first, loc.second, scale.first, scale.second)
        }
    }

    /**
     * With a player status available, full visibility is recomputed; otherwise only seek bar touch
     * is toggled.
     */
    fun setShowZoomSeekBar(show: Boolean) {
        showZoomSeekBar = show
        val playerStatus = superDefinitionListener?.getPlayerStatus()
        if (playerStatus != null) {
            updateByPlayerStatus(playerStatus)
        } else {
            getVcvContainsSubView()?.setZoomSeekBarTouch(show, this@SuperDefinitionSubVideoView)
        }
    }

    /**
     * A new scale mode changes the content size, so the rect is rebuilt, and addAreaSelectRect
     * refreshes the video size.
     */
    fun setScaleMode(scaleMode: Int) {
        subRenderView?.apply {
            setScaleMode(scaleMode)
            requestRender()
        }
        addAreaSelectRect()
    }

    /**
     * The checked zoom is 1 / ratio, for example 0.25 becomes 4x; a zero ratio is skipped to avoid
     * infinity.
     */
    fun updateCheckedZoomScale() {
        superDefinitionConfig?.takeIf { it.selectedAreaRatio != 0f}
            ?.selectedAreaRatio
            ?.let { 1f / it }
            ?.let {
                getVcvContainsSubView()?.multipleZoomSeekBar
                    ?.setCheckedZoomScale(it)
            }
    }

    fun setVideoViews(
        mainCell: VideoCellView?,
        mainRender: TPTextureGLRenderView?,
        subRender: TPTextureGLRenderView?,
        isSupportLensMask: Boolean,
        isSupportMicrophone: Boolean,
        isSupportOthers: Boolean
    ) {
        mainVideoCellView = mainCell
        mainRenderView = mainRender
        mainRender?.setDisplayAreaChangeListener(displayAreaListener)

        subRender?.let {
            // Set before the listener is attached, so the first callback from this render
            // reapplies the GL rect.
            pendingConfigUpdate = true
            it.setDisplayAreaChangeListener(subDisplayAreaListener)
            subVideoCellView?.apply {
                setVideoView(it)
                // Capability flags are passed to the sub cell only in portrait.
                if (!TPScreenUtils.isLandscape(context)) {
                    setDeviceIsSupportLensMaskSchedule(isSupportLensMask)
                    setDeviceIsSupportMicrophone(isSupportMicrophone)
                    setDeviceIsOthers(isSupportOthers)
                }
            }
        }
        // Assigned before swapVideoViews, which requires all four views to be non-null.
        subRenderView = subRender
        if (TPScreenUtils.isLandscape(context) && !landscapeInitialized) {
            landscapeInitialized = true
            swapVideoViews()
        }

        // The rect and the seek bar are rebuilt on every call.
        addAreaSelectRect()
        initZoomSeekBar()
    }

    fun checkAspectRatio() {
        getRenderViewFor(mainVideoCellView)?.let { view ->
            val newRatio = if (view.displayRatio == 0f) 0.5625f else view.displayRatio
            if (displayRatio != newRatio) {
                updateVideoSize()
                updateAreaLayout()
                updateCheckedZoomScale()
            }
        }
    }

    /**
     * A landscape request from the sub cell swaps the views; other cells and portrait are ignored.
     */
    fun onSubCellLandscape(vcv: VideoCellView) {
        if (TPScreenUtils.isLandscape(context) && vcv == subVideoCellView) {
            swapVideoViews()
        }
    }

    fun onDisplayAreaChangedMode(vcv: VideoCellView, mode: Int, x1: Int, y1: Int, x2: Int, y2: Int) {
        val render = getRenderViewFor(vcv) ?: return
        // While the lens mask pins the sub render, gestures on it are dropped.
        if (render != subRenderView || !lensMaskEnabled) {
            render.doubleTouch(mode, x1, y1, x2, y2)
            subRenderSelected = render == subRenderView && (mode == MotionEvent.ACTION_DOWN || mode == MotionEvent.ACTION_UP)
        }
    }

    fun onDisplayAreaChanged(vcv: VideoCellView, action: Int, x: Int, y: Int) {
        val render = getRenderViewFor(vcv) ?: return
        if (render == subRenderView && lensMaskEnabled) return
        render.singleTouch(action, x, y)
        subRenderSelected = render == subRenderView && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)
    }

    /**
     * Exchanges the renders of the two cells; it works only in landscape with all four views
     * present. Both cells release their video first, so neither render is held by two cells at
     * once.
     */
    fun swapVideoViews() {
        if (!TPScreenUtils.isLandscape(context) ||
            mainVideoCellView == null ||
            mainRenderView == null ||
            subVideoCellView == null ||
            subRenderView == null
        ) return

        mainVideoCellView?.releaseVideo()
        subVideoCellView?.releaseVideo()
        swapped = !swapped
        mainVideoCellView?.setVideoView(if (swapped) subRenderView else mainRenderView)
        subVideoCellView?.setVideoView(if (swapped) mainRenderView else subRenderView)
        if (swapped) {
            updateCheckedZoomScale()
        }
        mainVideoCellView?.apply {
            // The seek bar on the main cell takes touches only while it shows the sub render and
            // the lens mask is off.
            setZoomSeekBarTouch(
                showZoomSeekBar && swapped && !lensMaskEnabled,
                this@SuperDefinitionSubVideoView
            )
            setNeedShowLensMaskOperationLayout(!swapped)
        }

        TPViewUtils.setVisibility(if (swapped || lensMaskEnabled) View.GONE else View.VISIBLE, areaSelectRect)
        superDefinitionListener?.onLayoutChanged()
    }

    /**
     * Half the space left in the main cell beside the scaled video. Example: cell width 1080 and
     * scaled width 960 give 60.
     */
    fun getCenterOffset(isVertical: Boolean): Float {
        return mainVideoCellView.let {
            it ?: return 0F
            val scaledSize = getScaledSize(isVertical)
            val cellSize = (if (isVertical) it.height else it.width) - scaledSize
            if (cellSize > 0) cellSize / 2 else 0F
        }
    }

    /**
     * The content size times the main render's zoom multiple, or times 1 with no main render.
     */
    fun getScaledSize(isVertical: Boolean): Float {
        val scale = mainRenderView?.getZoomMultiple(0, 0)?.toFloat() ?: 1f
        return (if (isVertical) videoHeight else videoWidth) * scale
    }

    /**
     * Hides the zoom label when the drag ends and settles the checked value; the crop was already
     * applied in onTouchShow.
     */
    override fun onTouchFinish(border: Float) {
        getVcvContainsSubView()?.let {
            TPViewUtils.setVisibility(View.GONE, it.switchZoomScaleTv)
            it.multipleZoomSeekBar?.setCheckedZoomScale(border)
            superDefinitionListener?.onZoomFinish()
        }
    }

    /**
     * Applies the zoom live on each seek bar update and shows it as a label such as "2.5x".
     */
    override fun onTouchShow(border: Float) {
        getVcvContainsSubView()?.let {
            superDefinitionListener?.onZoomShow()
            TPViewUtils.setVisibility(View.VISIBLE, it.switchZoomScaleTv)
            TPViewUtils.setText(it.switchZoomScaleTv, String.format(Locale.getDefault(), "%.1fx", border))
            it.multipleZoomSeekBar?.setCheckedZoomScale(border)
            applyZoomScale(border)
        }
    }

    /**
     * Maps a cell to the render it currently displays, following swapped; unknown cells give null.
     */
    fun getRenderViewFor(viewCell: VideoCellView?): TPTextureGLRenderView? {
        return if (viewCell == mainVideoCellView) {
            if (swapped) subRenderView else mainRenderView
        } else if (viewCell == subVideoCellView) {
            if (swapped) mainRenderView else subRenderView
        } else null
    }

    /**
     * Fits the displayRatio frame inside the main cell. Example: a 1080×800 cell with 0.5625 has
     * 0.74 ≥ 0.5625, so the height becomes 607. With scale mode 0, the full cell size is kept.
     */
    fun updateVideoSize() {
        getRenderViewFor(mainVideoCellView)?.let { view ->
            videoWidth = mainVideoCellView?.width ?: 0
            videoHeight = mainVideoCellView?.height ?: 0
            displayRatio = if (view.displayRatio == 0f) 0.5625f else view.displayRatio
            if (videoWidth == 0 || videoHeight == 0 || view.scaleMode == 0) return
            val aspectRatio = videoHeight.toFloat() / videoWidth
            if (aspectRatio >= displayRatio) {
                videoHeight = (videoWidth * displayRatio).toInt()
            } else {
                videoWidth = (videoHeight / displayRatio).toInt()
            }
        }

    }

    /**
     * Rebuilds the rect at child index 1 of the main cell with a zero size; updateAreaLayout later
     * sizes and places it.
     */
    fun addAreaSelectRect() {
        mainRenderView?.post { updateVideoSizeLater() }
        removeAreaSelectRect()
        mainVideoCellView ?: return
        AreaSelectRect(context).also { area ->
            mainVideoCellView?.addView(area, 1, RelativeLayout.LayoutParams(0, 0))
            TPViewUtils.setOnTouchListener({ v, event -> onAreaTouch(v, event) }, area)
            area.bringToFront()
            areaSelectRect = area
        }
    }

    fun addSubVideoCellView(
        vcvListener: VideoCellView.CellCallback,
        relayTimeListener: VideoCellView.RelayListener
    ) {
        // In landscape, the cell is a fixed 186×105 dp inset centered vertically; in portrait, it
        // takes the screen width at 16:9.
        subVideoCellView = VideoCellView(context, true, 0, true, vcvListener)
            .also { vcv ->
                vcv.setOnRelayCountDownListener(relayTimeListener)
                val isLandscape = TPScreenUtils.isLandscape(context)
                val width = if (isLandscape) TPScreenUtils.dp2px(186) else TPScreenUtils.getScreenSize(context).firstOrNull() ?: 0
                val height = if (isLandscape) TPScreenUtils.dp2px(105) else (width * 0.5625F).toInt()
                val params = LayoutParams(width, height)
                if (isLandscape) {
                    TPViewUtils.setBackgroundResource(vcv, com.melsaro.ipc.R.drawable.sub_video_cell_background)
                    vcv.setIsInsideCellView(true)
                    // Example: a screen height of 1080 and 105 dp of 315 px give a margin of (1080
                    // - 315) / 2 = 382.
                    params.topMargin = ((TPScreenUtils.getScreenSize(context).getOrNull(1) ?: 0) - TPScreenUtils.dp2px(105)) / 2
                }
                vcv.setNeedShowLensMaskOperationLayout(false)
                addView(vcv, params)
            }
    }

    fun initZoomSeekBar() {
        // Unlike getVcvContainsSubView, this uses the main cell in landscape even when the views
        // are unswapped.
        val vcv = (if (TPScreenUtils.isLandscape(context)) mainVideoCellView else subVideoCellView) ?: return
        vcv.setZoomSeekBarEnabled(true)
        val zoomSeekBar = vcv.multipleZoomSeekBar
        // Zoom steps 1x to 4x, then 5x
        val rangeList = MutableList(5) {
            if (it < 4) (it + 1).toFloat()
            else 5.0F
        }
        zoomSeekBar.init(rangeList)
        (zoomSeekBar.layoutParams as FrameLayout.LayoutParams).let {
            it.bottomMargin = TPScreenUtils.dp2px(12)
            zoomSeekBar.layoutParams = it
        }
        zoomSeekBar.responseOnTouch = this
        updateCheckedZoomScale()
    }

    /**
     * Receives crop changes, zoom gesture start and end, and swaps; it also supplies the latest
     * player status to setShowZoomSeekBar.
     */
    interface SuperDefinitionListener {
        fun onSelectedAreaChanged(newRatio: Float? = null, newLocation: Pair<Float, Float>? = null)
        fun onZoomShow()
        fun onZoomFinish()
        fun onLayoutChanged()
        fun getPlayerStatus(): IPCAppBaseConstants.PlayerAllStatus?
    }
}
