/*
 * Holds an optional LteManagerBean under the lte_manager key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LteManagerInfo (
    @SerializedName("lte_manager") val lteManager: LteManagerBean? = null
)
