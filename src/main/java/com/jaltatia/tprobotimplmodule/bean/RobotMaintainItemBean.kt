/*
 * Carries one maintenance entry, storing its type as an enum ordinal that defaults to DUST_BOX.
 */
package com.jaltatia.tprobotimplmodule.bean

import app.robot.RobotMaintainType

data class RobotMaintainItemBean(
    var maintainType: Int = RobotMaintainType.DUST_BOX.ordinal,
    var progress: Int = 0,
    var useMinute: Int = 0
)
