/*
 * Gson maps the JSON key error_code onto errorCode, and result may be null.
 */
package com.jaltatia.tpnetworkutil.bean

import com.google.gson.annotations.SerializedName

data class DeviceResponse(
    @SerializedName("error_code")
    val errorCode: Int,
    val result: DevResultRes?
)
