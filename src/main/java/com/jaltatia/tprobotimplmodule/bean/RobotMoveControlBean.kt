/*
 * Carries a movement direction code and a speed as integers, both zero by default.
 */
package com.jaltatia.tprobotimplmodule.bean

data class RobotMoveControlBean(
    var moveDirection: Int = 0,
    var moveSpeed: Int = 0
)
