/*
 * Alarm message whose required JSON "action" string is held in bStop.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MsgAlarm (
    @SerializedName("action")
    val bStop : String,
)
