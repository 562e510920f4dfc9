/*
 * Gson-mapped bean holding one "signal" integer, which defaults to 0.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class WlanStaList2G(
    @SerializedName("signal")
    val signal: Int = 0,
)
