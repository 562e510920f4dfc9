/*
 * Holds the robot's manual movement state as one nullable string.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class SetManualOperationBean(
    // 机器人位移方式
    val state: String? = null
)
