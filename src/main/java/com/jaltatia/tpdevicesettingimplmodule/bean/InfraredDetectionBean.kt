/*
 * Mutable infrared detection settings with defaults. copy() builds a new instance from the current
 * fields, so changing the copy leaves the original unchanged.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

class InfraredDetectionBean(
    var msgPushEnabled: Boolean = false,
    var sensitivityValue: Int = 1,
    var stayDuration: Int = 0,
    var recordTime: Int = -1,
    var interval: Int = 0,
    var pirLedEnabled: Boolean = false,
    var pirDetectionEnabled: Boolean = false,
    var msgPushPlan: String? = null,
    var peopleEnabled: Boolean = false
) {

    /**
     * Fields are passed by position, so any new constructor property must also be added here.
     */
    fun copy(): InfraredDetectionBean {
        return InfraredDetectionBean(msgPushEnabled, sensitivityValue, stayDuration, recordTime, interval, pirLedEnabled, pirDetectionEnabled, msgPushPlan, peopleEnabled)
    }

}
