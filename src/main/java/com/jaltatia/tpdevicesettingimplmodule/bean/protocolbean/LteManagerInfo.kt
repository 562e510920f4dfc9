package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Holds a LteManagerBean under "lte_manager" and defaults to null.
 */
data class LteManagerInfo (
    @c_2("lte_manager") val lteManager: LteManagerBean? = null
)
