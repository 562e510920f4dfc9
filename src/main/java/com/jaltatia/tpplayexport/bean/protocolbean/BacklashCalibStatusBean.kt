/*
 * Reads calibration status and progress percent from JSON, both as nullable strings rather than
 * numbers.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class BacklashCalibStatusBean(
    @SerializedName("calib_status") val calibStatus: String? = null,
    @SerializedName("calib_progress_percent") val calibProgressPercent: String? = null
)
