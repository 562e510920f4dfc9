/*
 * Dynamic pipe parameters that setP2PDynamicConfig passes to native code unchanged; any field left
 * unset stays -1.
 */
package com.jaltatia.tppipemanager.bean

data class P2PDynamicConfigBean(
    val timeout: Int = -1,
    val punchHoleNum: Int = -1,
    val punchFrequence: Int = -1,
    val punchKeepalive: Int = -1,
    val travelPredictFrequence: Int = -1,
    val travelPredictRange: Int = -1,
    val travelRandomFrequence: Int = -1,
    val travalInterval: Int = -1,
    val paramsId: Int = -1,
    val sendLowIntervalCount: Int = -1
)
