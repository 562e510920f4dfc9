package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Sets motion detection entries (config key -> SmartDet); a null map is not sent.
 */
data class SmartDetectionSet(
    @SerializedName("motion_detection") val devices: Map<String, SmartDet>? = null
) : Method("set")
