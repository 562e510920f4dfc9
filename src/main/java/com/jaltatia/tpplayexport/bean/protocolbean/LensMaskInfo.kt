/*
 * Carries a single required name string, serialized under the key name.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LensMaskInfo(
    @SerializedName("name")
    val name: String
)
