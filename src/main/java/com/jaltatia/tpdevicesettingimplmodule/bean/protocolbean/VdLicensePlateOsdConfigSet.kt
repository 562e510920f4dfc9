/*
 * Request body for the set method, sending vehicle_detection OSD label coordinates keyed by
 * string.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class VdLicensePlateOsdConfigSet(
    @SerializedName("vehicle_detection")
    val vehicleDetection: Map<String, OSDLabelCoorInfo>? = null
) : Method("set")
