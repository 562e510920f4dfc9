package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Get request that wraps a CommonGetBean under "lte_manager" and passes "get" to its Method base.
 */
data class DoubleSimConfig(@SerializedName("lte_manager") val lteManager: CommonGetBean? = null) : Method(
    "get"
)
