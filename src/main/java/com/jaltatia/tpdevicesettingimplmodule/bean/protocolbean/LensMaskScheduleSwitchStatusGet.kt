/*
 * Gson "get" request carrying a string-to-string map under "lens_mask" as its payload.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LensMaskScheduleSwitchStatusGet(
    @SerializedName("lens_mask")
    val lensMaskScheduleSwitchStatus: Map<String, String>? = null
) : Method("get")
