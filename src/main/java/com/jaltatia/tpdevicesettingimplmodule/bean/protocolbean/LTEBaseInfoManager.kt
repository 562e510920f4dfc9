/*
 * Outer wrapper whose lte_manager key holds the LTEBaseInfo to convert.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LTEBaseInfoManager(
    @SerializedName("lte_manager")
    val lteManager: LTEBaseInfo?
)
