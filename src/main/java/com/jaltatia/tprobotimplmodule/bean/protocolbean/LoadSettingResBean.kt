/*
 * Gson response model for the device_info, network and robot_control sections; a section missing
 * from the JSON stays null.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LoadSettingResBean(
    @SerializedName("device_info")
    val deviceInfo: DeviceInfoBean? = null,
    val network: NetworkBean? = null,
    @SerializedName("robot_control")
    val robotControl: RobotControlBean? = null
)
