package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every section defaults to null, so readers must check each one before use.
 */
data class LoadSettingResBean(
    @c_2("device_info")
    val deviceInfo: DeviceInfoBean? = null,
    val network: NetworkBean? = null,
    @c_2("robot_control")
    val robotControl: RobotControlBean? = null
)
