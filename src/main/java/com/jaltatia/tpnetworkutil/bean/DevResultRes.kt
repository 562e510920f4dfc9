package com.jaltatia.tpnetworkutil.bean

import com.google.gson.JsonElement as j_2

/**
 * responseData is nullable, so readers must check it before using the payload.
 */
data class DevResultRes(
    val responseData: j_2?
)
