/*
 * Holds face comparison enabled and mode strings, plus alarm_source, null when absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class FaceComparisonStatusDetails(
    val enabled: String,
    val mode: String,
    @SerializedName("alarm_source")
    val alarmSource: String? = null
)
