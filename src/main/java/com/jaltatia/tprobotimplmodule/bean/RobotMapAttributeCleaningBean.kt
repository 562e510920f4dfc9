package com.jaltatia.tprobotimplmodule.bean

/**
 * 区域属性对应的清扫设置
 */
data class RobotMapAttributeCleaningBean(
    var attributeID: Int = 0,
    var isEnabled: Boolean = false,
    var cleanMethod : Int = 0,
    var suction : Int = 2,
    var waterYield : Int = 3,
    var moppingMode : Int = 0,
    var cleanTimes : Int = 1
)
