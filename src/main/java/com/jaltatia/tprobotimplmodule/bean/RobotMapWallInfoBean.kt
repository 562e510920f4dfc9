/*
 * Holds a wall ID and its two end points as float arrays.
 */
package com.jaltatia.tprobotimplmodule.bean

data class RobotMapWallInfoBean(
    var wallID: Int = 0,
    var wallPointOne: FloatArray = floatArrayOf(),
    var wallPointTwo: FloatArray = floatArrayOf()
)
