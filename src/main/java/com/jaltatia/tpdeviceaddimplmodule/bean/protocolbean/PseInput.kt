/*
 * Carries one nullable get_pse_input string, mapped by Gson's SerializedName.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PseInput(
    @SerializedName("get_pse_input")
    val getPseInput: String? = null
)
