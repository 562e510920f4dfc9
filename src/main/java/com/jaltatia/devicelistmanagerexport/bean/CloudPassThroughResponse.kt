package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.j_2
import i5.JsonKey

/**
 * responseData may be null, so check it before reading the payload.
 */
class CloudPassThroughResponse (
    @JsonKey("responseData")
    val responseData: j_2?
)
