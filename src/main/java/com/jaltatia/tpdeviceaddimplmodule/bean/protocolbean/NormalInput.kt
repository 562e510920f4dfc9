/*
 * Holds one nullable string that Gson maps to the get_normal_input field.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class NormalInput(
    @SerializedName("get_normal_input")
    val getNormalInput: String? = null
)
