package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Here enabled is a String, not a Boolean, and both fields default to null.
 */
data class MopBackwashBean(
    var enabled: String? = null,
    @c_2("interval_time")
    var intervalTime: Int? = null
)
