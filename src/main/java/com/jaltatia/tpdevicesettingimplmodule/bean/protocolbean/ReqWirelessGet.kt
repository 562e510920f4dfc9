/*
 * Get request for wireless settings that takes method "get" from Method, with wireless defaulting
 * to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqWirelessGet(
    @SerializedName("wireless")
    val wireless: CommonGetBean? = null
) : Method("get")
