/*
 * Gson bean holding an optional preset name under JSON key "name".
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class GetAllPreset(
    @SerializedName("name") val name: String? = null
)
