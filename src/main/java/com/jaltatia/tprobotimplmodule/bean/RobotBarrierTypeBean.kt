/*
 * Pairs an obstacle type with a selection flag, defaulting to unselected OBSTACLE.
 */
package com.jaltatia.tprobotimplmodule.bean

import robot.map.ObstacleType

data class RobotBarrierTypeBean(
    var isSelect: Boolean = false,
    var barrierType: ObstacleType = ObstacleType.OBSTACLE
)
