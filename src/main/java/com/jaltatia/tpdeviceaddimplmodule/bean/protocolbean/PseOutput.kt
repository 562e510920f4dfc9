/*
 * Carries one nullable get_pse_output string, mapped by Gson's SerializedName.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PseOutput(
    @SerializedName("get_pse_output")
    val getPseOutput: String? = null
)
