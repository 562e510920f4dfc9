/*
 * Response whose only field, error_code, stays null when the JSON omits it.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class DevDeleteTimeLapseResp(
    @SerializedName("error_code")
    val errorCode: Int? = null
)
