package com.jaltatia.tprobotexportmodule.bean

/**
 * Carries only a device id, empty by default, and holds no video data.
 */
data class RobotRealTimeVideoChangeEvent(
    var devID: String = ""
)
