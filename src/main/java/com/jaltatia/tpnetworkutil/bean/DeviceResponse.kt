package com.jaltatia.tpnetworkutil.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * result is nullable, so a response can carry only an errorCode.
 */
data class DeviceResponse(
    @c_2("error_code")
    val errorCode: Int,
    val result: DevResultRes?
)
