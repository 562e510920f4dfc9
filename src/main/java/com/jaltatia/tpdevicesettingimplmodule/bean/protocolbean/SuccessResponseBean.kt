/*
 * Holds a nullable Int error_code and a ResultInfoBean result, both defaulting to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SuccessResponseBean(
    @field:SerializedName("error_code")
    val errorCode: Int? = null,
    val result: ResultInfoBean? = null
)
