package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.JsonElement as j_2
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * responseData may be null, so check it before reading the payload.
 */
class CloudPassThroughResponse (
    @JsonKey("responseData")
    val responseData: j_2?
)
