package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Uses the same "multi_sensor_linkage" key as DeviceCalibrateStop; only the payload type differs.
 */
data class DeviceCalibrateStart(
    @c_2("multi_sensor_linkage")
    val linkage: StartCalibrate
) : Method("do")
