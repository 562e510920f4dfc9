/*
 * Holds one scheduled cleaning appointment: its enabled flag, planned hour and minute, repeat
 * rule, map and area list, and cleaning settings, with suction defaulting to 2, water yield to 3
 * and one pass.
 */
package com.jaltatia.tprobotimplmodule.bean

import java.util.ArrayList

data class RobotAppointmentBean(
    var appointmentID: Int = 0,//预约id
    var isEnabled: Boolean = false,//是否启用
    var planHour: Int = 0,//规划的时
    var planMinute: Int = 0,//规划的分
    var planRule: Int = 0,//规划的规律
    var cleanMode: Int = 0,
    var cleanAreaList: ArrayList<Int> = arrayListOf(),
    var mapID: Int = 0,
    var cleanParam: Int = 0,
    var suction: Int = 2,
    var waterYield: Int = 3,
    var cleanTimes: Int = 1,
    var cleanMethod: Int = 0,
    var moppingMode: Int = 0,//拖地模式
)
