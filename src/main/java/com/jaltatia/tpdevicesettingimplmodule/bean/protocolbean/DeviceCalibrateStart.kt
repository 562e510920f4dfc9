/*
 * Request that passes "do" to Method and nests a StartCalibrate under multi_sensor_linkage.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DeviceCalibrateStart(
    @SerializedName("multi_sensor_linkage")
    val linkage: StartCalibrate
) : Method("do")
