/*
 * Wraps a native passenger-flow object, held as a raw handle inside a process-wide singleton. init
 * builds it for one device, each query forwards its arguments plus the handle to native code, and
 * release frees it. Clearing the singleton calls release, so the handle lives as long as the
 * singleton.
 */
package com.jaltatia.tpplayimplement

import com.jaltatia.manager.BaseSingletonCompanion

class PassengerFlowManager private constructor() {

    /**
     * 0 means no native object exists, and init, release and every query read this value.
     */
    private var nativeHandle: Long = 0L

    companion object: BaseSingletonCompanion<PassengerFlowManager>() {
        override fun onClearInstance(t: PassengerFlowManager?) {
            t?.release()
        }

        override fun constructInstance(): PassengerFlowManager {
            return PassengerFlowManager()
        }
    }

    private external fun constructNative(devID: String): Long

    private external fun deleteNative(handler: Long)

    private external fun hasInfoOnDateNative(channelId: Int, dateSeconds: Long, handler: Long): Boolean

    private external fun getLastUpdateTimeNative(channelId: Int, handler: Long): Long

    private external fun inquirePassengerFlowNative(channelIdList: IntArray?, type: Int, timeUnit: Int, startTime: Long, endTime: Long, combined: Boolean, handler: Long): Int

    private external fun getTotalNumberNative(channelId: Int, type: Int, dataSize: Int, startTime: Long, endTime: Long, handler: Long): LongArray

    private external fun getAverageNumberNative(channelId: Int, type: Int, dataSize: Int, startTime: Long, endTime: Long, handler: Long): DoubleArray

    /**
     * Builds only when no handle exists, so a second call with another devID keeps the first
     * device's object until release resets the handle to 0.
     */
    fun init(devID: String) {
        if (nativeHandle == 0L)
            nativeHandle = constructNative(devID)
    }

    /**
     * Resetting to 0 after deleting lets a later init construct a new native object.
     */
    fun release() {
        deleteNative(nativeHandle)
        nativeHandle = 0L
    }

    /**
     * Each query passes the current handle as-is, so init must run first for the handle to refer
     * to a native object.
     */
    fun hasInfoOnDate(channel: Int, timestamp: Long): Boolean {
        return hasInfoOnDateNative(channel, timestamp, nativeHandle)
    }

    fun getLastUpdateTime(channel: Int): Long {
        return getLastUpdateTimeNative(channel, nativeHandle)
    }

    fun inquirePassengerFlow(channelIDs: IntArray, type: Int, timeUnit: Int, start: Long, end: Long, isInAll: Boolean): Int {
        return inquirePassengerFlowNative(channelIDs, type, timeUnit, start, end, isInAll, nativeHandle)
    }

    fun getTotalNumber(channel: Int, timeUnit: Int, dataSize: Int, start: Long, end: Long): LongArray {
        return getTotalNumberNative(channel, timeUnit, dataSize, start, end, nativeHandle)
    }

    fun getAverageNumber(channel: Int, timeUnit: Int, dataSize: Int, startTime: Long, endTime: Long): DoubleArray {
        return getAverageNumberNative(channel, timeUnit, dataSize, startTime, endTime, nativeHandle)
    }

}
