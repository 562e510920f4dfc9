package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Only devAlias needs JsonName; timezone already matches its key.
 */
data class DevAliasBean(
    @JsonName("dev_alias")
    val devAlias: String? = null,
    val timezone: String? = null
)
