/*
 * Carries a device ID, an alias and a role list under JSON keys of the same names; all three
 * default to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class CloudSetAlias(
    @SerializedName("deviceId")
    val deviceId: String? = null,
    @SerializedName("alias")
    val alias: String? = null,
    @SerializedName("role")
    val role: List<String>? = null
)
