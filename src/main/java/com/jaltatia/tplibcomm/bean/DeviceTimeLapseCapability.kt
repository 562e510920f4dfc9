/*
 * Holds a device's time-lapse limits: operate and filming support flags, count, interval and
 * film-number bounds, a storageLocation list and an fpsNumRange list, with zero or empty defaults.
 */
package com.jaltatia.tplibcomm.bean

class DeviceTimeLapseCapability (
    val isSupportOperate: Boolean = false,
    val isSupportFilming: Boolean = false,
    val operateNumMax: Int = 0,
    val intervalMin: Int = 0,
    val intervalMax: Int = 0,
    val storageLocation: ArrayList<Int> = ArrayList(),
    val filmNumMin: Int = 0,
    val filmNumMax: Int = 0,
    val fpsNumRange: ArrayList<Int> = ArrayList()){

    /**
     * Lists every constructor field in declaration order, split over four concatenated string
     * pieces.
     */
    override fun toString(): String {
        return "DeviceTimeLapseCapability(isSupportOperate=$isSupportOperate, isSupportFilming=$isSupportFilming, " +
                "operateNumMax=$operateNumMax, intervalMin=$intervalMin, intervalMax=$intervalMax, " +
                "storageLocation=$storageLocation, filmNumMin=$filmNumMin, filmNumMax=$filmNumMax, " +
                "fpsNumRange=$fpsNumRange"
    }
}
