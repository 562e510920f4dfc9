package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Describe    : PTZ
 */
data class PTZBean constructor(
    @SerializedName("dynamic_info")
    val dynamicInfo: DynamicInfoBean? = null,
    @SerializedName("backlash_calib_status")
    val backlashCalibStatus: BacklashCalibStatusBean? = null
)
