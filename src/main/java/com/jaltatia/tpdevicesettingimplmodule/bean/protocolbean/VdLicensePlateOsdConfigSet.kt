package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * vehicleDetection defaults to null, so a no-argument instance holds no map.
 */
data class VdLicensePlateOsdConfigSet(
    @c_2("vehicle_detection")
    val vehicleDetection: Map<String, OSDLabelCoorInfo>? = null
) : Method("set")
