package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Same as DeviceCalibrateStart except that linkage holds a StopCalibrate.
 */
data class DeviceCalibrateStop(
    @c_2("multi_sensor_linkage")
    val linkage: StopCalibrate
) : Method("do")
