/*
 * Mutable on/off flags for detection notifications and alarms, each defaulting to false.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

/**
 * Only the two tracking flags accept null, so they can be left unset instead of false.
 */
data class DetectionNotifyListBean(
    var msgPushEnabled: Boolean = false,
    var soundAlarmEnabled: Boolean = false,
    var lightAlarmEnabled: Boolean = false,
    var linkageTrackEnabled: Boolean? = false,
    var targetTrackEnabled: Boolean? = false,
    var rbLightAlarmEnabled: Boolean = false
) {
}
