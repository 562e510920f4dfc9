/*
 * Park settings as Gson parses them: the snake_case JSON keys map to these properties, and every
 * value stays a nullable string.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RawParkConfigBean(
    val enabled: String?,
    @SerializedName("park_time")
    val parkTime: String?,
    @SerializedName("action_mode")
    val actionMode: String?,
    @SerializedName("action_id")
    val actionId: String?
)
