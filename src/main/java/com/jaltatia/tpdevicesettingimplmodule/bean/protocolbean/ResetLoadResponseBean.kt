/*
 * Holds a reset response: an optional numeric error code and a status string.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ResetLoadResponseBean(
    @SerializedName("error_code")
    val errorCode : Int? = null,
    val status : String? = null
)
