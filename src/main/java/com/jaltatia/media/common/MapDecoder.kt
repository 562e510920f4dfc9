/*
 * MapDecoder turns a robot map frame of fixed-size per-cell records into a bitmap and per-area
 * bounding boxes with label centres. decodeMapHead works out the layout (top-left offset, pixels
 * per cell and two matrices) that fits the map grid into the middle 80% of the view.
 * decodeMapFrame then reads that layout back from decodeIn.mapHeadDecodeOut, so the head must be
 * decoded first. It either paints cells onto a view-sized canvas bitmap or fills a map-sized pixel
 * array. subRect cuts each area's cells out of the grid for TPRobot.findLabelCenterInArea.
 */
package com.jaltatia.media.common

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import com.jaltatia.log.TPLog
import com.jaltatia.media.RobotMapView
import com.jaltatia.media.jni.TPRobot
import java.nio.ByteBuffer
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object MapDecoder {
    /**
     * 0000 0001表示未知区域的点
     * 0000 0010表示在地图内的点
     * 0000 0100表示障碍物边的点
     * 0000 1000表示充电桩位置点
     * 0001 0000表示机器人位置点
     * 0010 0000表示默认值的点
     * 0100 0000表示边界点
     */
    private const val UNKNOWN_POINT_TYPE = 0x01
    private const val KNOWN_POINT_TYPE = 0x02
    private const val EDGE_POINT_TYPE = 0x04
    private const val CHARGE_POINT_TYPE = 0x08
    const val ROBOT_POINT_TYPE = 0x10
    private const val FILLED_POINT_TYPE = 0x20
    private const val BORDER_POINT_TYPE = 0x40
    private const val MAP_DISPLAY_START_PERCENT = 0.1f
    private const val MAP_DISPLAY_PERCENT = 0.8f

    /**
     * Copies the cells inside bounds from a row-major width×height grid, treating right and bottom
     * as inclusive. For example, bounds (2,1,4,3) yields a 3×3 array. An empty array is returned
     * if the grid size does not match or the bounds are invalid.
     */
    fun ByteArray.subRect(width: Int, height: Int, bounds: Rect): ByteArray {
        if ((width * height) != size) {
            return byteArrayOf()
        }
        val left = bounds.left
        val top = bounds.top
        val right = bounds.right
        val bottom = bounds.bottom

        val w = right - left + 1
        val h = bottom - top + 1

        if (left < 0 || top < 0 || w <= 0 || h <= 0 || right > width || bottom > height) {
            return byteArrayOf()
        }

        val result = ByteArray(w * h)

        for (row in 0 until h) {
            // Index of the first cell of this row inside the source grid.
            val startIndex = (row + top) * width + left
            for (col in 0 until w) {
                result[row * w + col] = this[col + startIndex]
            }
        }

        return result
    }

    // Fills one map cell of [space] pixels into a row-major pixel array
    private fun setSpaceRectColor(
        data: IntArray,
        width: Int,
        height: Int,
        color: Int,
        startX: Float,
        startY: Float,
        space: Float
    ) {
        if (width == 0 || height == 0) {
            return
        }
        // Covers space+2 rows of space+1 pixels each, since fill's end index is exclusive. For
        // example, space 3.0 fills 5 rows of 4 pixels, which overlaps neighbouring cells so no
        // gaps show.
        for (y in 0..space.roundToInt() + 1) {
            val startIndex = (y + startY.roundToInt()) * width + startX.roundToInt()
            val endIndex = startIndex + space.roundToInt() + 1
            // A row whose span falls outside the array is skipped whole rather than clipped.
            if (startIndex < 0 || startIndex >= data.size || endIndex < 0 || endIndex >= data.size) {
                continue
            }
            data.fill(color, startIndex, endIndex)
        }
    }

    /**
     * Returns null for any invalid view size, map size, layout or buffer length; otherwise builds
     * the bitmap and, when requested, the area data. It also writes the first charge and robot
     * cells found into decodeIn.chargePoint and decodeIn.robotPoint.
     */
    fun decodeMapFrame(
        useCanvasApi: Boolean,
        forceAreaData: Boolean,
        decodeIn: MapFrameDecodeIn,
        robotMapView: RobotMapView
    ): MapFrameDecodeOut? {
        val tag = RobotMapView.tag()
        val width = decodeIn.mapHeadDecodeIn.width
        val height = decodeIn.mapHeadDecodeIn.height
        if (width == 0 || height == 0) {
            TPLog.d(tag, "drawMap: reject, cause view's width or height is 0")
            return null
        }
        val mapWidth = decodeIn.mapHeadDecodeIn.frameBean.width
        val mapHeight = decodeIn.mapHeadDecodeIn.frameBean.height
        if (mapWidth <= 0 || mapHeight <= 0) {
            TPLog.d(tag, "drawMap: reject, cause the width or height of map data is less than or equal to 0")
            return null
        }
        val startX = decodeIn.mapHeadDecodeOut.startX
        val startY = decodeIn.mapHeadDecodeOut.startY
        if (startX < 0 || startY < 0) {
            TPLog.d(tag, "drawMap: reject, cause the startX or startY of map data is less than 0")
            return null
        }
        val space = decodeIn.mapHeadDecodeOut.space
        if (space <= 0) {
            TPLog.d(tag, "drawMap: reject, cause the space of map data is less than or equal to 0")
            return null
        }
        val data: ByteBuffer = decodeIn.mapHeadDecodeIn.frameBean.mapData
        val pts: Long = decodeIn.mapHeadDecodeIn.frameBean.pts
        val mapAreaItemSize = decodeIn.mapHeadDecodeIn.frameBean.itemSize
        // Each record needs at least 4 bytes: a short of attribute bits at offset 0, the area byte
        // at 2 and the room byte at 3. Any bytes beyond those are skipped by the stride.
        if (mapAreaItemSize < 4) {
            TPLog.d(tag, "drawMap: reject, cause the item size of map data is less than 4")
            return null
        }
        // Multiplied as Long so a large grid cannot overflow Int. For example, a 100×100 map with
        // 4-byte items needs exactly 40000 bytes.
        if (data.limit().toLong() != mapWidth.toLong() * mapHeight.toLong() * mapAreaItemSize.toLong()) {
            TPLog.d(tag, "drawMap: reject, cause the data size not match the map size")
            return null
        }
        TPLog.d(
            tag,
            "drawMap, space: $space, width: $width, height : $height, data.size = ${data.limit()}, useCanvasApi = $useCanvasApi"
        )
        val dataPoints: IntArray?
        val map: Bitmap?
        var canvas: Canvas? = null
        if (decodeIn.decodeAreaInfoOnly) {
            dataPoints = null
            map = null
        } else {
            if (useCanvasApi) {
                // The canvas bitmap has the view's size and starts fully transparent, so cells
                // that are never drawn stay see-through.
                map = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
                canvas = Canvas(map)
                dataPoints = null
            } else {
                // One pixel per map cell; entries left at 0 become transparent pixels.
                dataPoints = IntArray(mapWidth * mapHeight)
                map = null
            }
        }
        val hasRobotPoint = false
        val hasChargePoint = false
        val hasAreaData = decodeIn.hasAreaData
        val altKnownColor = decodeIn.knownColor
        val barColor = decodeIn.barColor
        val filledColor = decodeIn.filledColor
        val borderColor = decodeIn.borderColor
        val areaData: ByteArray?
        val areaInfoData: HashMap<Int, Rect>?
        if (forceAreaData || !hasAreaData) {
            areaData = ByteArray(mapWidth * mapHeight)
            areaInfoData = HashMap()
        } else {
            areaData = null
            areaInfoData = null
        }
        var hasChargePointFinal = hasChargePoint
        var hasRobotPointFinal = hasRobotPoint
        val paint = decodeIn.paint
        val areaColorArray = decodeIn.areaColorArray
        var pointIndex = 0
        for (y in 0 until mapHeight) {
            for (x in 0 until mapWidth) {
                val index = x + y * mapWidth
                // Absolute reads in the buffer's byte order, so the buffer position is never
                // moved.
                val attr = data.getShort(pointIndex).toInt()
                val devId = data[pointIndex + 2]
                val roomType = data[pointIndex + 3]
                pointIndex += mapAreaItemSize
                // The low 7 bits give the area key, while areaData keeps the full byte. For
                // example, 0x85 becomes area 5; a zero byte means the cell belongs to no area.
                val areaId = devId.toInt() and 0x7f
                if (devId.toInt() != 0) {
                    if (areaData != null) {
                        areaData[index] = devId
                    }
                    if (areaInfoData != null) {
                        // The area's box grows to include this cell, with both edges inclusive; a
                        // new area starts as the single-cell Rect(x, y, x, y).
                        val areaInfo = areaInfoData[areaId]
                        if (areaInfo != null) {
                            areaInfo.set(
                                min(areaInfo.left, x),
                                min(areaInfo.top, y),
                                max(areaInfo.right, x),
                                max(areaInfo.bottom, y)
                            )
                        } else {
                            areaInfoData[areaId] = Rect(x, y, x, y)
                        }
                    }
                }
                if (decodeIn.decodeAreaInfoOnly) continue
                // Area ids with no palette entry get 0, which makes known cells fall back to the
                // default known colour below.
                val altColor = if (areaId in 0 until areaColorArray.size) {
                    areaColorArray[areaId]
                } else {
                    0
                }
                if (decodeIn.shouldDecodeRobotAndBaseStation) {
                    // The scan is row-major and each flag latches once found, so the first
                    // matching cell wins.
                    if (!hasChargePointFinal && (attr and CHARGE_POINT_TYPE) == CHARGE_POINT_TYPE) {
                        decodeIn.chargePoint[0] = x.toFloat()
                        decodeIn.chargePoint[1] = y.toFloat()
                        hasChargePointFinal = true
                    }
                    if (!hasRobotPointFinal && (attr and ROBOT_POINT_TYPE) == ROBOT_POINT_TYPE) {
                        decodeIn.robotPoint[0] = x.toFloat()
                        decodeIn.robotPoint[1] = y.toFloat()
                        hasRobotPointFinal = true
                    }
                }
                val color: Int
                // The unknown bit is tested first, so it takes priority over the known and edge
                // bits. Unknown cells are drawn only if they are filled (checked before border) or
                // border points; all other cells are left undrawn.
                if (attr and UNKNOWN_POINT_TYPE == UNKNOWN_POINT_TYPE) {
                    when {
                        attr and FILLED_POINT_TYPE == FILLED_POINT_TYPE -> {
                            color = filledColor
                        }
                        attr and BORDER_POINT_TYPE == BORDER_POINT_TYPE -> {
                            color = borderColor
                        }
                        else -> {
                            continue
                        }
                    }
                } else if (attr and KNOWN_POINT_TYPE == KNOWN_POINT_TYPE) {
                    color = if (altColor == 0) {
                        altKnownColor
                    } else {
                        altColor
                    }
                } else if (attr and EDGE_POINT_TYPE == EDGE_POINT_TYPE) {
                    color = barColor
                } else {
                    continue
                }
                if (useCanvasApi) {
                    paint.color = color
                    // Maps cell (x, y) to view pixels. For example, startX 10, space 2 and x 3
                    // give the horizontal span 16..18.
                    canvas?.drawRect(startX + x * space, startY + y * space, startX + (x + 1) * space, startY + (y + 1) * space, paint)
                } else if (dataPoints != null) {
                    dataPoints[index] = color
                }
            }
        }
        val mapAreasBean = if (areaData == null || areaData.isEmpty()) {
            null
        } else {
            val showTextRoomCenters = HashMap<Int, PointF>()
            areaInfoData?.let { data ->
                data.forEach { (areaId: Int, areaRect: Rect) ->
                    val roomData = areaData.subRect(mapWidth, mapHeight, areaRect)
                    // The +1 matches subRect's inclusive size. The native call gets the area's own
                    // sub-grid, and its result is stored as given, without adding the box origin.
                    val center = TPRobot.findLabelCenterInArea(roomData, areaRect.width() + 1, areaRect.height() + 1, areaId)
                    showTextRoomCenters[areaId] = PointF(center[0], center[1])
                    TPLog.d(tag, "drawMap, has areaId $areaId")
                }
            }
            if (forceAreaData || !hasAreaData) {
                MapAreasBean(pts, areaData, areaInfoData, showTextRoomCenters)
            } else {
                null
            }
        }
        val bitmap = if (useCanvasApi) {
            map
        } else {
            // This bitmap is at map resolution, one pixel per cell, unlike the view-sized canvas
            // bitmap.
            dataPoints?.let { Bitmap.createBitmap(it, mapWidth, mapHeight, Bitmap.Config.ARGB_4444) }
        }
        // The bitmap is null in area-only mode; the pts is still returned with it.
        return MapFrameDecodeOut(Pair(pts, bitmap), mapAreasBean, hasChargePointFinal, hasRobotPointFinal)
    }

    /**
     * Fits the grid into a box at 80% of the view that starts 10% in from each edge. The smaller
     * axis scale is used for both axes and the leftover space on the other axis is split evenly.
     * For example, a 1000×500 view with a 100×100 map gives scales 8 and 4, space 4, diffX 200,
     * startX 300 and startY 50.
     */
    fun decodeMapHead(decodeIn: MapHeadDecodeIn): MapHeadDecodeOutComplete {
        val width = decodeIn.width
        val height = decodeIn.height
        val mapWidth = decodeIn.frameBean.width
        val mapHeight = decodeIn.frameBean.height
        //在Widget的80%宽高之中展示
        val displayWidth = width * MAP_DISPLAY_PERCENT
        val displayHeight = height * MAP_DISPLAY_PERCENT
        val scaleX = displayWidth / mapWidth
        val scaleY = displayHeight / mapHeight
        var space = scaleY
        var diffX = 0f
        var diffY = 0f
        if (scaleX > scaleY) {
            diffX = (displayWidth - space * mapWidth) / 2
        } else {
            diffY = (displayHeight - scaleX * mapHeight) / 2
            space = scaleX
        }
        var startX = width * MAP_DISPLAY_START_PERCENT + diffX
        var startY = height * MAP_DISPLAY_START_PERCENT + diffY
        // Scales grid coordinates by space and shifts them to the start point plus half a cell, so
        // an integer cell coordinate lands on the cell's centre.
        var drawMatrix = Matrix().apply {
            reset()
            postScale(space, space)
            postTranslate(startX + space / 2, startY + space / 2)
        }
        val exchangeMatrix = Matrix().apply {
            set(drawMatrix)
            // The pre-translation runs before the draw transform, so a point is first shifted by
            // the negative frame offset and then mapped like a grid coordinate.
            preTranslate(-decodeIn.frameBean.offsetX.toFloat(), -decodeIn.frameBean.offsetY.toFloat())
        }
        return MapHeadDecodeOutComplete(startX, startY, space, drawMatrix, exchangeMatrix)
    }
}
