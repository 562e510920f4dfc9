/*
 * Holds one nullable string that Gson maps to the get_normal_output field.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class NormalOutput(
    @SerializedName("get_normal_output")
    val getNormalOutput: String? = null
)
