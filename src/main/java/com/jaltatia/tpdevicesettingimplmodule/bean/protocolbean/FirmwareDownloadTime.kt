package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both tags are held in separate fields; neither value is copied to the other.
 */
data class FirmwareDownloadTime (
    @c_2("wait_time")
    val waitTime: Int? = null,
    @c_2("wati_time")
    val waitTimeOld: Int? = null,
    @c_2("retry_time")
    val retryTime: Int? = null
)
