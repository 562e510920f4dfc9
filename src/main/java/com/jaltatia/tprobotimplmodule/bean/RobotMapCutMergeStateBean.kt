/*
 * Carries an integer result and state pair, both defaulting to zero.
 */
package com.jaltatia.tprobotimplmodule.bean

data class RobotMapCutMergeStateBean(
    var result: Int = 0,
    var state: Int = 0
)
