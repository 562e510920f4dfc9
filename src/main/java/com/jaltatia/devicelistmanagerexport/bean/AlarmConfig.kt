/*
 * Holds six raw switch strings for at-home and out-door modes and exposes each one as a Boolean
 * that is true only when the string is exactly "1", so null or any other value reads as off.
 */
package com.jaltatia.devicelistmanagerexport.bean

data class AlarmConfig (
    var alarmSwitchAtHome: String?,
    var cameraAlarmSwitchAtHome: String?,
    var videoBlockSwitchAtHome: String?,
    var alarmSwitchOutDoor: String?,
    var cameraAlarmSwitchOutDoor: String?,
    var videoBlockSwitchOutDoor: String?
) {
    /**
     * The alarmOn flags read the camera alarm switches, while the alarmPushOn flags further down
     * read the plain alarm switches.
     */
    val alarmOnAtHome: Boolean
        get() = cameraAlarmSwitchAtHome == "1"
    val alarmOnOutDoor: Boolean
        get() = cameraAlarmSwitchOutDoor == "1"
    val alarmPushOnAtHome: Boolean
        get() = alarmSwitchAtHome == "1"
    val alarmPushOnOutDoor: Boolean
        get() = alarmSwitchOutDoor == "1"
    val lensMaskAtHome: Boolean
        get() = videoBlockSwitchAtHome == "1"
    val lensMaskOutDoor: Boolean
        get() = videoBlockSwitchOutDoor == "1"
}
