/*
 * Holds the enabled flag as a string under the JSON key enabled.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LensMaskEnable(
    @SerializedName("enabled")
    val enable: String
)
