/*
 * Holds a list of repeatedDay integers plus startTime and endTime as unparsed strings. Every
 * property defaults to null, so a missing key stays null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class IntervalBean(
    @SerializedName("repeatedDay")
    val repeatedDay: List<Int>? = null,
    @SerializedName("startTime")
    val startTime: String? = null,
    @SerializedName("endTime")
    val endTime: String? = null
)
