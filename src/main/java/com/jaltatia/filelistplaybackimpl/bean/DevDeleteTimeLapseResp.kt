package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * The null default stays distinct from every numeric code, including zero.
 */
data class DevDeleteTimeLapseResp(
    @c_2("error_code")
    val errorCode: Int? = null
)
