/*
 * Holds target tracking switches, two integer times and a float trackScale.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class TargetTrackInfoBean(
    var enabled: Boolean = false,
    var peopleEnabled: Boolean = false,
    var vehicleEnabled: Boolean = false,
    var soundEnabled: Boolean = false,
    var peopleZoomTrackEnable: Boolean = false,
    var backTime: Int = 0,
    var trackTime: Int = 0,
    var trackScale: Float = 0f,
    var nonVehicleEnabled: Boolean =false
) {
    /**
     * Multiplies by ten and truncates toward zero, so a trackScale of 0.25 gives 2.5 and returns
     * 2.
     */
    fun getTrackScaleForUI(): Int {
        return (trackScale * 10).toInt()
    }
}
