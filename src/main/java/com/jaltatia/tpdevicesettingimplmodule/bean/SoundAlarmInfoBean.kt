/*
 * Pairs a sound alarm type code with a times count, both zero.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class SoundAlarmInfoBean(
    var soundAlarmType: Int = 0,
    var soundAlarmTimes: Int = 0,
) {
}
