/*
 * Turns one robot frame's path bytes into drawing commands. The secondary constructor copies the
 * frame's map bytes into a ByteBuffer. decode then reads fixed-size records, each holding an x
 * short, a y short and a flag byte, and routes every point into the sweep path, the mop path or
 * both through addPointWithCheck. The Path objects and control beans come from PathDecodeIn and
 * keep their state between calls, so successive frames extend the same paths. Finally decode
 * copies the robot position into the caller's origin array and returns the heading.
 */
package com.jaltatia.media.common

import android.graphics.Path
import com.jaltatia.log.TPLog
import com.jaltatia.media.RobotMapView
import com.jaltatia.media.jni.TPAVFrame
import java.nio.ByteBuffer
import kotlin.experimental.and

data class PathFrameBean(
    val version: Int,
    val itemSize: Int,
    val positionX: Float,
    val positionY: Float,
    val positionAngle: Float,
    val pathData: ByteBuffer,
    val isKeyFrame: Boolean
) {

    /**
     * Bytes are copied by absolute index from 0 until limit, so the frame buffer's position is
     * untouched; a null mapData yields an empty buffer and decode adds no points.
     */
    constructor(frame: TPAVFrame) : this(
        version = frame.robotVersion.toInt(),
        itemSize = frame.itemSize.toInt(),
        positionX = frame.posX,
        positionY = frame.posY,
        positionAngle = frame.posYaw,
        pathData = ByteBuffer.wrap(
            if (frame.mapData != null) {
                ByteArray(frame.mapData.limit()).also { bytes ->
                    for (i in 0 until bytes.size) {
                        bytes[i] = (frame.mapData as ByteBuffer)[i]
                    }
                }
            } else {
                ByteArray(0)
            }
        ),
        isKeyFrame = frame.isKeyFrame
    )

    /**
     * Takes the high nibble of the low byte, e.g. version 0x23 gives major 2 and minor 3.
     */
    val majorVersion: Int
        get() = ((version and 0xF0) ushr 4)

    val minorVersion: Int
        get() = version and 0x0F

    fun decode(
        decodeIn: PathDecodeIn
    ): PathDecodeOut? {
        // Guards the division and modulo below against a zero item size.
        if (itemSize <= 0) {
            TPLog.d(
                RobotMapView.TAG,
                "updatePath failed cause path data item size invalid."
            )
            return null
        }
        // A mismatch is only logged; integer division drops the trailing partial record, e.g.
        // limit 27 with itemSize 5 reads 5 records.
        if (pathData.limit() % itemSize != 0) {
            TPLog.d(RobotMapView.TAG, "updatePath failed cause path data size error.")
        }
        var x: Float = -1F
        var y: Float = -1F
        var isbreakPoint: Boolean = false
        for (index in 0 until (pathData.limit() / itemSize)) {
            var start = index * itemSize
            // ByteBuffer.wrap defaults to big-endian, so each coordinate is a big-endian signed
            // short at an absolute offset.
            x = pathData.getShort(start).toFloat()
            y = pathData.getShort(start + 2).toFloat()
            // Returns null at the first record, before any point is added to either path.
            if (4 > itemSize) {
                TPLog.d(
                    RobotMapView.TAG,
                    "updatePath failed cause path data size is too small."
                )
                return null
            }
            // Records at (-1, -1) are skipped without touching either path's control state.
            if (x == -1F && y == -1F) {
                continue
            }
            // A (-2, -2) record marks a gap, so both paths start a new subpath at their next
            // point.
            isbreakPoint = x == BREAK_POINT_POSITION && y == BREAK_POINT_POSITION
            // With itemSize exactly 4 there is no flag byte, so neither path changes.
            if (5 <= itemSize) {
                val value: Byte = pathData.get(start + 4)
                // Bit 0 selects sweep and bit 1 selects mop, e.g. flag 0x03 adds the point to both
                // paths.
                val isSweepPoint: Boolean = (value and 0x01) == 1.toByte()
                val isMopPoint: Boolean = (value and 0x02) == 2.toByte()
                addPointWithCheck(
                    decodeIn.sweepPath,
                    isbreakPoint,
                    x,
                    y,
                    isSweepPoint,
                    decodeIn.sweepPointControlBean
                )
                addPointWithCheck(
                    decodeIn.mopPath,
                    isbreakPoint,
                    x,
                    y,
                    isMopPoint,
                    decodeIn.mopPointControlBean
                )
            }
        }
        // The origin is updated only for non-negative coordinates and a two-element array;
        // otherwise it keeps its previous value.
        if (positionX >= 0F && positionY >= 0F) {
            if (decodeIn.robotOriginPoint.size == 2) {
                decodeIn.robotOriginPoint[0] = positionX
                decodeIn.robotOriginPoint[1] = positionY
            }
        }

        return PathDecodeOut(positionAngle)
    }

    private fun addPointWithCheck(
        path: Path,
        breakPoint: Boolean,
        x: Float,
        y: Float,
        isBelong: Boolean,
        controlBean: PathPointMoveControlBean
    ) {
        // A gap or a point from the other mode only flags needMove, so the next accepted point
        // begins a subpath instead of drawing a line across.
        if (breakPoint || !isBelong) {
            controlBean.needMove = true
            return
        }
        //check redundant point
        if (controlBean.lastPathPoint.x != x || controlBean.lastPathPoint.y != y) {
            controlBean.lastPathPoint.set(x, y)
            if (controlBean.needMove) {
                controlBean.needMove = false
                // If the previous command was already a moveTo, its position is replaced rather
                // than stacking another lone start point.
                if (controlBean.hasMoved) {
                    path.setLastPoint(x, y)
                } else {
                    path.moveTo(x, y)
                    controlBean.hasMoved = true
                }
            } else {
                // The first point on an empty path must start with moveTo even without a pending
                // gap.
                if (path.isEmpty) {
                    path.moveTo(x, y)
                    controlBean.hasMoved = true
                } else {
                    path.lineTo(x, y)
                    controlBean.hasMoved = false
                }
            }
        }
    }

    companion object {
        private const val SWEEP_PATH_MODE = 1
        private const val MOP_PATH_MODE = 2
        /**
         * Compared against the decoded shorts to detect gap records.
         */
        private const val BREAK_POINT_POSITION = -2F
    }
}
