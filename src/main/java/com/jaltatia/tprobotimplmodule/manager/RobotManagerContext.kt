/*
 * Wraps native routines from the "Robot" library behind public Kotlin methods. The device calls
 * pass the shared native handle from TPDeviceInfoStorageContext with a device ID, channel and
 * type. The map helpers take plain arrays, floats and sizes instead of a handle. buildWifiHeatMap
 * unpacks two MapFrameBean buffers into int arrays before its native step. Before going native,
 * each map helper compares array lengths with the given dimensions, and on a mismatch returns an
 * empty or null result.
 */
package com.jaltatia.tprobotimplmodule.manager

import android.graphics.PointF

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.media.common.MapFrameBean
import com.jaltatia.tprobotimplmodule.bean.RobotControlCapability
import com.jaltatia.tprobotimplmodule.bean.RobotWifiMapPointReflectBean

import kotlin.Pair
import kotlin.Triple

object RobotManagerContext {

    /**
     * The external functions are private, so callers only reach native code through the wrappers
     * below.
     */
    private external fun devReqCheckFirmwareUpgradeNative(nativeHandle: Long, deviceID: String, channel:Int, devType:Int): Int

    fun checkFirmwareUpgrade(devID: String, channel: Int, devType: Int): Int {
        // The handle is read from TPDeviceInfoStorageContext on every call, and the native status
        // code is returned unchanged.
        return devReqCheckFirmwareUpgradeNative(TPDeviceInfoStorageContext.nativeHandle, devID, channel, devType)
    }

    private external fun getRobotControlCapabilityNative(nativeHandle: Long, deviceID: String, channel: Int, devType: Int): RobotControlCapability?

    fun getControlCapability(devID: String, channel: Int, devType: Int): RobotControlCapability {
        // A null from native code becomes a default RobotControlCapability, so callers always get
        // a non-null object.
        return getRobotControlCapabilityNative(TPDeviceInfoStorageContext.nativeHandle, devID, channel, devType) ?: RobotControlCapability()
    }

    private external fun findAreaCrossPointNative(
        areaData: ByteArray,
        startX: Float,
        startY: Float,
        endX: Float,
        endY: Float,
        areaWidth: Int,
        areaHeight: Int,
        areaIdIndex: Int
    ) : FloatArray

    /**
     * areaData is read as a width-by-height grid with one byte per cell, and both points are split
     * into x and y floats for the native call.
     */
    fun findAreaCrossPoints(areaData: ByteArray, pointA: PointF, pointB: PointF, areaWidth: Int, areaHeight: Int, idIndex: Int) : FloatArray {
        // For a 10 by 8 area, areaData must hold exactly 80 bytes; an empty array or any other
        // length returns an empty FloatArray without calling native code.
        if (areaData.size == 0 || areaData.size != areaWidth * areaHeight)
            return FloatArray(0)
        return findAreaCrossPointNative(areaData, pointA.x, pointA.y, pointB.x, pointB.y, areaWidth, areaHeight, idIndex)
    }

    private external fun getWifiHeatMapNative(
        heatMapWidth: Int,
        heatMapHeight: Int,
        heatMapData: IntArray,
        mapWidth: Int,
        mapHeight: Int,
        mapData: IntArray,
        flavorsSize: Int,
        id: Int
    ): Triple<Pair<Int,Int?>,FloatArray,IntArray>

    fun buildWifiHeatMap(
        heatMapFrameBean:MapFrameBean,
        robotMapFrameBean:MapFrameBean,
        flavorsSize: Int,
        id: Int
    ): Triple<Pair<Int,Int?>,FloatArray,IntArray> {
        // Item counts per map: a 4 by 3 robot map gives rmaLength 12.
        val rmaLength = robotMapFrameBean.width * robotMapFrameBean.height
        val smaLength = heatMapFrameBean.width * heatMapFrameBean.height
        var shortByteBuffer = heatMapFrameBean.mapData
        val _shortByteBuffer = robotMapFrameBean.mapData
        // Each buffer's limit must equal itemSize times the item count; 12 robot items with
        // itemSize 2 need a limit of 24. Otherwise the result is Pair(0,0) with two empty arrays.
        if (_shortByteBuffer.limit() != robotMapFrameBean.itemSize * rmaLength || shortByteBuffer.limit() != heatMapFrameBean.itemSize * smaLength) {
            return Triple(Pair(0,0), floatArrayOf(), intArrayOf())
        }
        // Robot map items are read as unsigned shorts, heat map items as unsigned bytes.
        val rma = IntArray(rmaLength)
        var index = 0
        repeat(rmaLength) {
            // Reads at byte offset index, which steps by itemSize, so when itemSize is above 2
            // only the first two bytes of each item are used.
            rma[it] = _shortByteBuffer.getShort(index).toInt() and 0xffff
            index += robotMapFrameBean.itemSize
        }
        val sma = IntArray(smaLength)
        index = 0
        repeat(smaLength){
            // Only the first byte of each heat-map item is read.
            sma[it] = shortByteBuffer.get(index).toInt() and 0xff
            index += heatMapFrameBean.itemSize
        }
        // Heat-map size and data go first, then the robot map's, matching the native parameter
        // order.
        return getWifiHeatMapNative(
            heatMapFrameBean.width,
            heatMapFrameBean.height,
            sma,
            robotMapFrameBean.width,
            robotMapFrameBean.height,
            rma,
            flavorsSize,
            id
        )
    }

    private external fun pointWifiHeatMapNative(
        width: Int,
        height: Int,
        heatMapAverageData: FloatArray,
        densityColorScale: Float,
        densityColorBias: Float,
        signalRanges: IntArray
    ): RobotWifiMapPointReflectBean?

    fun getWifiMapPointReflect(
        width: Int,
        height: Int,
        heatMapWeightedAverageData: FloatArray,
        densityColorScale: Float,
        densityColorBias: Float,
        robotWifiMapSignalRange: List<Int>
    ): RobotWifiMapPointReflectBean? {
        // A 20 by 10 grid needs exactly 200 floats, or null is returned before the native call.
        if (width * height != heatMapWeightedAverageData.size)
            return null
        return pointWifiHeatMapNative(
            width,
            height,
            heatMapWeightedAverageData,
            densityColorScale,
            densityColorBias,
            robotWifiMapSignalRange.toIntArray()
        )
    }

    init {
        // Runs when the object is first used, so the library is loaded before any external
        // function here is called.
        System.loadLibrary("Robot")
    }
}
