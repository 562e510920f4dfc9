/*
 * Gson model of the firmware download wait and retry timings, with every field a nullable Int.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * "wait_time" and "wati_time" map to separate fields, so either field may be null depending on
 * which key the payload holds.
 */
data class FirmwareDownloadTime (
    @SerializedName("wait_time")
    val waitTime: Int? = null,
    @SerializedName("wati_time")
    val waitTimeOld: Int? = null,
    @SerializedName("retry_time")
    val retryTime: Int? = null
)
