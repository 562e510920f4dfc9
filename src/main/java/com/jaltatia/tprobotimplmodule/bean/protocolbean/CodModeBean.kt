/*
 * Pairs a string enabled flag with an integer read from the cod_freq key.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class CodModeBean(
    var enabled: String? = null,
    @SerializedName("cod_freq")
    var codFreq: Int? = null
)
