/*
 * Holds PIR detection settings that Gson maps from snake_case JSON keys. Every field is nullable
 * and defaults to null, so a key missing from a payload leaves its field null. Switch-like
 * settings stay strings, and the is*Enabled helpers turn them into Booleans by comparing them with
 * "on".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PirDetectionBean(
    val enabled: String? = null,
    val duration: String? = null,
    @SerializedName("det_interval")
    val detInterval: String? = null,
    @SerializedName("distance_sensitivity")
    val distanceSensitivity: String? = null,
    @SerializedName("record_time")
    val recordTime: String? = null,
    @SerializedName("msg_push_enabled")
    val msgPushEnabled: String? = null,
    @SerializedName("level_distance_unit_support")
    val levelDistanceUnitSupport: String? = null,
    @SerializedName("pir_det_enabled_support")
    val pirDetEnabledSupport: String? = null,
    @SerializedName("pir_det_led_support")
    val pirDetLedSupport: String? = null,
    @SerializedName("pir_msg_push_plan_support")
    val pirMsgPushPlanSupport: String? = null,
    @SerializedName("pir_led")
    val pirLed: String? = null,
    @SerializedName("push_plan")
    val msgPushPlan: String? = null,
    @SerializedName("light_alarm_enabled")
    val lightAlarmEnabled: String? = null,
    @SerializedName("sound_alarm_enabled")
    val soundAlarmEnabled: String? = null,
    @SerializedName("people_enabled")
    val peopleEnabled: String? = null,
    @SerializedName("sound_alarm_type")
    val soundAlarmType: Int? = null,
    @SerializedName("sound_alarm_times")
    val soundAlarmTimes: Int? = null
) {
    /**
     * This null-safe, case-sensitive equals gives true only for exactly "on"; null, "ON" or "off"
     * all give false.
     */
    fun isEnabled(): Boolean {
        return enabled.equals("on")
    }

    /**
     * Reads pirLed ("pir_led"), not the separate support flag pirDetLedSupport.
     */
    fun isLedEnabled(): Boolean {
        return pirLed.equals("on")
    }

    /**
     * Reads msgPushEnabled ("msg_push_enabled"), not the plan held in msgPushPlan ("push_plan").
     */
    fun isMsgPushEnabled(): Boolean {
        return msgPushEnabled.equals("on")
    }

    fun isLightAlarmEnabled(): Boolean {
        return lightAlarmEnabled.equals("on")
    }

    fun isSoundAlarmEnabled(): Boolean {
        return soundAlarmEnabled.equals("on")
    }

    fun isPeopleEnabled(): Boolean {
        return peopleEnabled.equals("on")
    }
}
