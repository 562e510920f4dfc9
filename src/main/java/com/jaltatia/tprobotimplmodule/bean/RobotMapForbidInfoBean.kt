/*
 * Holds one forbidden area of a robot map: an area ID and four corner points as float arrays,
 * empty by default.
 */
package com.jaltatia.tprobotimplmodule.bean

data class RobotMapForbidInfoBean(
    var forbidAreaID: Int = 0,
    var pointUpperLeft: FloatArray = floatArrayOf(),
    var pointLowerLeft: FloatArray = floatArrayOf(),
    var pointUpperRight: FloatArray = floatArrayOf(),
    var pointLowerRight: FloatArray = floatArrayOf()
)
