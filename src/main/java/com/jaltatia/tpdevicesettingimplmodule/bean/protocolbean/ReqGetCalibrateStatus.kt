package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * The method is fixed at "do" through Method, so each call supplies only the linkage payload.
 */
data class ReqGetCalibrateStatus(
    @c_2("multi_sensor_linkage")
    val linkage : CheckCalibStatus
): Method("do")
