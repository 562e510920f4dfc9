/*
 * Holds a WiFi enhance switch and a condition code, defaulting to 1.
 */
package com.jaltatia.tprobotimplmodule.bean

data class RobotWifiEnhanceBean(
    var enabled: Boolean = false,
    var enhanceCondition: Int = 1
)
