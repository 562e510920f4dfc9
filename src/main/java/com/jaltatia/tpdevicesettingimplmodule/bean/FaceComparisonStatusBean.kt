/*
 * Mutable face-comparison flags, all false by default, kept as one record.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class FaceComparisonStatusBean(
    var enable: Boolean = false,
    var isWhiteMode: Boolean = false,
    var alarmSourceFromDevice: Boolean = false
)
