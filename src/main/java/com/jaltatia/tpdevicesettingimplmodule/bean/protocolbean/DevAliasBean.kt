package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Only devAlias needs SerializedName; timezone already matches its key.
 */
data class DevAliasBean(
    @SerializedName("dev_alias")
    val devAlias: String? = null,
    val timezone: String? = null
)
