/*
 * Mop backwash settings as sent on the wire: enabled is text, and the interval is read from
 * "interval_time".
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MopBackwashBean(
    var enabled: String? = null,
    @SerializedName("interval_time")
    var intervalTime: Int? = null
)
