package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields default to null, so callers must handle absent values.
 */
data class ResetLoadResponseBean(
    @c_2("error_code")
    val errorCode : Int? = null,
    val status : String? = null
)
