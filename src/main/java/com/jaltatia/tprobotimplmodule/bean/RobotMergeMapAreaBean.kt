/*
 * Pairs two area IDs for merging, both defaulting to zero.
 */
package com.jaltatia.tprobotimplmodule.bean

data class RobotMergeMapAreaBean(
    var areaOneID: Int = 0,
    var areaTwoID: Int = 0
)
