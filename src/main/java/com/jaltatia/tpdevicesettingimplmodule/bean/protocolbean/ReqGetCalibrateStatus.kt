/*
 * Request body that puts a CheckCalibStatus under "multi_sensor_linkage" and passes "do" to
 * Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqGetCalibrateStatus(
    @SerializedName("multi_sensor_linkage")
    val linkage : CheckCalibStatus
): Method("do")
