/*
 * Mutable alarm settings record; each flag defaults to off and each type or mode code to zero.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class AlarmInfoBean (
    var enabled: Boolean = false,
    var soundAlarmEnabled: Boolean = false,
    var lightAlarmEnabled: Boolean = false,
    var alarmType: Int = 0,
    var alarmMode: Int = 0,
    var lightType: Int = 0,
    var rbLightAlarmEnabled: Boolean = false
)
