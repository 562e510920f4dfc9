/*
 * Holds the check_connect_status string, mapped from JSON through Gson's SerializedName key.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DoorbellRing(
    @SerializedName("check_connect_status")
    val checkConnectStatus: String? = null
)
