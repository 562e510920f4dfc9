/*
 * Describes an infrared detection range with minimum and maximum distance sensitivity and a
 * required key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class InfraredDetLevelDistanceUnit(
    val detectRange: Int = 0,
    val distanceSensitivityMin: Int = 0,
    val distanceSensitivityMax: Int = 0,
    val key: String
)
