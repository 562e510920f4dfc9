/*
 * Reads the error_code JSON field, which defaults to -1 when absent.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ActivateStatusResponseData(
    @SerializedName("error_code")
    val errorCode: Int? = -1
)
