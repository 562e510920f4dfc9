/*
 * Models a smart-detection configuration whose on/off switches arrive as strings, with Gson
 * mapping the snake_case keys onto fields. The check methods turn those strings into Booleans
 * through isOn and treat a null field as off.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName
import app.utils.isOn

/**
 * Several fields are var, so callers can change them after parsing; the rest stay fixed.
 */
data class SmartDet(
    var enabled: String? = null,
    val sensitivity: String? = null,
    val percentage: String? = null,
    var type: String? = null,
    @SerializedName("people_enabled")
    var peopleEnable: String? = null,
    @SerializedName("vehicle_enabled")
    val vehicleEnable: String? = null,
    @SerializedName("non_vehicle_enabled")
    val nonvehicleEnable: String? = null,
    @SerializedName("sound_alarm_enabled")
    val soundAlarmEnabled: String? = null,
    @SerializedName("light_alarm_enabled")
    val lightAlarmEnabled: String? = null,
    @SerializedName("digital_sensitivity")
    var digitalSensitivity: Int? = null,
    @SerializedName("alarm_source")
    var alarmSource: String? = null,
    var mode: String? = null,
    @SerializedName("box_enabled")
    val boxEnabled: String? = null,
    @SerializedName("box_color")
    val boxColor: String? = null
){

    /**
     * Returns false when enabled is null; otherwise isOn decides.
     */
    fun isEnabled(): Boolean {
        return enabled?.isOn() ?: false
    }

    /**
     * Applies the same null-as-off rule to vehicle_enabled.
     */
    fun isVehicleEnabled(): Boolean {
        return vehicleEnable?.isOn() ?: false
    }

    fun isPeopleEnabled(): Boolean {
        return peopleEnable?.isOn() ?: false
    }

    fun isNonvehicleEnabled(): Boolean {
        return nonvehicleEnable?.isOn() ?: false
    }
}
