/*
 * Optional alias and timezone strings, with the alias mapped to JSON key "dev_alias".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DevSysDetailBean(
    @SerializedName("dev_alias")
    val devAlias: String? = null,
    val timezone: String? = null
)
