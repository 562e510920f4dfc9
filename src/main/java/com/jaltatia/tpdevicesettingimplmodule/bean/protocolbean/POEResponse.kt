/*
 * Top-level PoE reply: a numeric error_code beside the parsed poe block.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class POEResponse(
    @SerializedName("error_code")
    val errorCode: Int? = null,
    val poe: POEInfo? = null,
)
