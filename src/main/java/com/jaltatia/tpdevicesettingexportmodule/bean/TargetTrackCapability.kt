/*
 * Holds target-tracking capability flags plus three numeric ranges; each public isSupport…Setting
 * check passes one range to checkIsSupport, which accepts a range only when it has exactly two
 * elements and they are not both zero or negative.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

data class TargetTrackCapability(
    var isSupportTargetTrackPeopleEnhance: Boolean = false,
    var isSupportTargetTrackVehicleEnhance: Boolean = false,
    var isSupportTargetTrackNonVehicleEnhance: Boolean = false,
    var isSupportTargetTrackBackendBoxDisplay: Boolean = false,

    var isSupportSoundTrack: Boolean = false,
    var isSupportPeopleZoomTrack: Boolean = false,
    var isSupportArmingSchedule: Boolean = false,

    var backTimeRange: IntArray = IntArray(0),//（当范围异常时不支持此功能）
    var trackTimeRange: IntArray = IntArray(0),//（当范围异常时不支持此功能）
    var trackScaleRange: DoubleArray = DoubleArray(0)//（当范围异常时不支持此功能）
){
    /**
     * Any other type, including null, yields false; e.g. [0, 5] passes because only one bound is
     * non-positive, while [0, 0], [-1, 0] or a three-element array fail.
     */
    private fun checkIsSupport(checkData: Any?):Boolean{
        when(checkData){
            is IntArray -> {
                if (checkData.size != 2){
                    return false
                }else if (checkData[0] <= 0 && checkData[1] <= 0){
                    return false
                }
            }
            is DoubleArray -> {
                if (checkData.size != 2){
                    return false
                }else if (checkData[0] <= 0 && checkData[1] <= 0){
                    return false
                }
            }
            else -> return false
        }
        return true
    }

    /**
     * With the default empty arrays, all three range checks return false until a two-element range
     * is assigned.
     */
    fun isSupportBackTimeSetting(): Boolean {
        return checkIsSupport(backTimeRange)
    }

    fun isSupportTrackScaleSetting(): Boolean {
        return checkIsSupport(trackScaleRange)
    }

    fun isSupportTrackTimeSetting(): Boolean {
        return checkIsSupport(trackTimeRange)
    }
}
