package com.jaltatia.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.jaltatia.applibs.util.TPByteArrayJNI
import com.jaltatia.log.TPLog
import com.jaltatia.media.common.MapDecoder
import com.jaltatia.media.common.MapFrameBean
import com.jaltatia.media.common.MapFrameDecodeIn
import com.jaltatia.media.common.MapHeadDecodeIn
import com.jaltatia.media.common.MapAreasBean
import com.jaltatia.media.common.MirrorParameter
import com.jaltatia.media.common.PathDecodeIn
import com.jaltatia.media.common.PathFrameBean
import com.jaltatia.media.common.PathPointMoveControlBean
import com.jaltatia.media.common.SmartData
import com.jaltatia.media.common.SnapshotInfo
import com.jaltatia.media.common.TPGLRenderer
import com.jaltatia.media.common.TPTextureVideoView
import com.jaltatia.media.jni.JNIDewarpParameter
import com.jaltatia.media.jni.TPAVFrame

/**
 * The view a robot vacuum's map stream is shown in (render frame type 1, instead of a GL video
 * view). A frame with a size is a map frame: it is decoded with MapDecoder into a bitmap that is
 * fitted into the canvas rect (the whole view unless setMapCanvasRect says otherwise), with the
 * charger and the robot drawn by their layer views. A frame without a size is a path frame: the
 * sweep and mop paths and the robot position. Each new map transform is reported to the
 * MapSizeReadyListener.
 */
class RobotMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), RenderViewApi {

    interface MapSizeReadyListener {
        fun onMapSizeReady(matrix: Matrix)

        fun onMapHidden()
    }

    companion object {
        const val TAG = "RobotMapView"

        @JvmStatic
        fun tag(): String = TAG
    }

    private val lock = Any()
    private val lineLayer = RobotMapRobotLineLayerView(context)
    private val chargeLayer = RobotMapChargeLayerView(context)
    private val robotLayer = RobotMapRobotLayerView(context)
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)

    private var mapBitmap: Bitmap? = null
    private var mapMatrix = Matrix()
    private var mapMatrixWithOffset = Matrix()
    private var canvasWidth = 0
    private var canvasHeight = 0
    private var lastMapFrame: MapFrameBean? = null
    private var mapSizeReadyListener: MapSizeReadyListener? = null
    private val sweepControl = PathPointMoveControlBean()
    private val mopControl = PathPointMoveControlBean()
    private val sweepPath = Path()
    private val mopPath = Path()
    private val robotPoint = floatArrayOf(-1f, -1f)
    private var hasNewFrame = false
    private var stopped = false
    private var displayMode = 0
    private var showRobot = true
    private var showPath = true

    /** The rooms of the last decoded map (cell rects and label centres), or null. */
    var mapAreas: MapAreasBean? = null
        private set

    /** The charger's cell on the last decoded map, or null when the map shows none. */
    var chargePoint: FloatArray? = null
        private set

    init {
        setWillNotDraw(false)
        val match = ViewGroup.LayoutParams.MATCH_PARENT
        addView(lineLayer, match, match)
        addView(chargeLayer, match, match)
        addView(robotLayer, match, match)
    }

    fun setMapSizeReadyListener(listener: MapSizeReadyListener?) {
        mapSizeReadyListener = listener
        if (listener != null && mapBitmap != null) {
            listener.onMapSizeReady(Matrix(mapMatrixWithOffset))
        }
    }

    /** The area the map is fitted into; the last map frame is laid out again for it. */
    fun setMapCanvasRect(width: Int, height: Int) {
        canvasWidth = width
        canvasHeight = height
        lastMapFrame?.let { post { drawMap(it) } }
    }

    /** Called after a map bitmap was set from outside: the layers are redrawn over it. */
    fun afterSetMapBitmap() {
        lineLayer.invalidate()
        chargeLayer.invalidate()
        robotLayer.invalidate()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (canvasWidth == 0 || canvasHeight == 0) {
            lastMapFrame?.let { post { drawMap(it) } }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mapBitmap?.let { canvas.drawBitmap(it, mapMatrix, bitmapPaint) }
    }

    private fun drawMap(frame: MapFrameBean) {
        val width = if (canvasWidth > 0) canvasWidth else getWidth()
        val height = if (canvasHeight > 0) canvasHeight else getHeight()
        if (width <= 0 || height <= 0) {
            return
        }
        val headIn = MapHeadDecodeIn(frame, width, height)
        val head = MapDecoder.decodeMapHead(headIn)
        val decodeIn = MapFrameDecodeIn(
            headIn, head.mapHeadDecodeOut, false, frame.hasAreaInfo,
            Color.LTGRAY, Color.DKGRAY, Color.WHITE, Color.GRAY, Paint(), IntArray(0), true
        )
        val out = MapDecoder.decodeMapFrame(false, false, decodeIn, this)
        if (out?.bitmap?.second == null) {
            TPLog.d(TAG, "drawMap: nothing decoded")
            mapSizeReadyListener?.onMapHidden()
            return
        }
        mapBitmap = out.bitmap.second
        // The bitmap has one pixel per map cell: the head's matrix places cell centres, so the
        // bitmap is shifted back by half a cell.
        mapMatrix = Matrix(head.mapMatrixTemp).apply {
            val space = head.mapHeadDecodeOut.space
            postTranslate(-space / 2, -space / 2)
        }
        mapMatrixWithOffset = head.mapMatrixWithOffset
        mapAreas = out.areaMapData ?: mapAreas
        chargePoint = decodeIn.chargePoint.takeIf { it[0] != -1f || it[1] != -1f }?.copyOf()
        chargeLayer.setChargePoint(decodeIn.chargePoint, mapMatrixWithOffset)
        robotLayer.setRobotPosition(robotPoint, 0f, mapMatrixWithOffset, showRobot && robotPoint[0] != -1f)
        lineLayer.setPaths(sweepPath, mopPath, mapMatrixWithOffset)
        mapSizeReadyListener?.onMapSizeReady(Matrix(mapMatrixWithOffset))
        invalidate()
    }

    override fun updateFrame(frame: TPAVFrame) {
        synchronized(lock) {
            hasNewFrame = true
        }
        if (frame.width > 0 && frame.height > 0) {
            val bean = MapFrameBean(frame)
            lastMapFrame = bean
            post { drawMap(bean) }
        } else {
            showPathFrame(PathFrameBean(frame))
        }
        synchronized(lock) {
            hasNewFrame = false
        }
    }

    private fun showPathFrame(bean: PathFrameBean) {
        if (bean.isKeyFrame) {
            sweepPath.reset()
            mopPath.reset()
        }
        val out = bean.decode(PathDecodeIn(sweepControl, mopControl, robotPoint, sweepPath, mopPath))
        post {
            lineLayer.visibility = if (showPath) VISIBLE else INVISIBLE
            lineLayer.setPaths(sweepPath, mopPath, mapMatrixWithOffset)
            if (out != null) {
                robotLayer.setRobotPosition(robotPoint, out.angle, mapMatrixWithOffset, showRobot)
            }
        }
    }

    /**
     * Shows a map and a path frame fetched outside the player (a saved map, a clean log). The same
     * map frame is laid out again only when forced.
     */
    fun showFrames(map: MapFrameBean?, path: PathFrameBean?, force: Boolean, showRobot: Boolean, showPath: Boolean) {
        this.showRobot = showRobot
        this.showPath = showPath
        lineLayer.visibility = if (showPath) VISIBLE else INVISIBLE
        if (map != null && (force || map != lastMapFrame)) {
            lastMapFrame = map
            post { drawMap(map) }
        }
        path?.let { showPathFrame(it) }
    }

    override fun isIdle(): Boolean = true

    override fun onGetDisplayParams(left: Float, right: Float, top: Float, bottom: Float) = Unit

    override fun handleGLMessage(): Int = 0

    override fun setGetSnapshotListener(listener: TPTextureVideoView.GetSnapshotListener?) = Unit

    override fun stop(): Boolean {
        stopped = true
        return true
    }

    override fun doubleClick(dp: Int, ds: Int, x_axis_reverse: Int): Int = 0

    override fun updateDisplayParams(displayParaItem: Int, args: Int, displayParams: TPByteArrayJNI?) {
        displayMode = displayParaItem
    }

    override fun cancelZoom(): Int = 0

    /** Writes the map as drawn to the snapshot's file as JPEG. */
    override fun takeSnapshot(snapshotInfo: SnapshotInfo): Boolean {
        val bitmap = mapBitmap ?: return false
        post {
            val result = try {
                java.io.FileOutputStream(snapshotInfo.snapshotUri).use {
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)) 0 else -600801
                }
            } catch (e: java.io.IOException) {
                -600801
            }
            snapshotInfo.snapshotResult = result
            snapshotInfo.setSnapshotFinish(true)
        }
        return true
    }

    override fun setDisplayParams(displayParaItem: Int, displayParams: TPByteArrayJNI?) {
        displayMode = displayParaItem
    }

    override fun isReadyForFrame(): Boolean = !stopped

    override fun setDewarpParameterList(dewarpParameterList: Array<JNIDewarpParameter>?) = Unit

    override fun setFishEyeCruise(fishEyeCruise: Int) = Unit

    override fun getDisplayMode(): Int = displayMode

    override fun getDisplayParams(): TPByteArrayJNI? = null

    override fun singleTouchWithTime(dp: Int, ds: Int, x: Int, timeStamp: Long): Int = 0

    override fun hasNewFrame(): Boolean = synchronized(lock) { hasNewFrame }

    override fun isInVideoArea(x: Float, y: Float): Boolean = mapBitmap != null

    override fun doubleTouch(dp: Int, ds: Int, x1: Int, y: Int, x2: Int): Int = 0

    override fun setBoxInfos(boxList: MutableList<SmartData>?) = Unit

    override fun setHazerm(enabled: Boolean) = Unit

    override fun setRenderListener(renderListener: TPGLRenderer.OnRenderListener?) = Unit

    override fun setMirroring(parameter: MirrorParameter?) = Unit

    override fun setCurFrameInUse(inUse: Boolean) {
        synchronized(lock) {
            hasNewFrame = inUse
        }
    }

    override fun release() {
        stopped = true
        mapSizeReadyListener = null
    }

    override fun reqGetBitmapOfSnapshot(): Boolean = false

    override fun setDewarping(dewarping: Boolean) = Unit

    override fun setOnVideoAreaListener(listener: TPTextureVideoView.OnVideoAreaListener?) = Unit

    override fun setSwap(swap: Boolean) = Unit

    override fun setDisplayInfo(displayInfo: TPByteArrayJNI?) = Unit

    override fun isSurfaceReady(): Boolean = !stopped

    override fun setUseGLThreadInternal(useGLThreadInternal: Boolean) = Unit
}
