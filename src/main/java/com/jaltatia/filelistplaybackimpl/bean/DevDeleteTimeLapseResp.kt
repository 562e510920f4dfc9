package com.jaltatia.filelistplaybackimpl.bean

import i5.c_2

/**
 * The null default stays distinct from every numeric code, including zero.
 */
data class DevDeleteTimeLapseResp(
    @c_2("error_code")
    val errorCode: Int? = null
)
