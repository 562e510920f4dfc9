package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * errorCode is nullable: a missing code stays null, which is distinct from any numeric value.
 */
data class POEResponse(
    @c_2("error_code")
    val errorCode: Int? = null,
    val poe: POEInfo? = null,
)
