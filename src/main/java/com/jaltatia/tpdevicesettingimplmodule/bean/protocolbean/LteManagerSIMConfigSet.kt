/*
 * Maps string keys to SIMConfigBean entries under lte_manager and passes set to Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LteManagerSIMConfigSet(
    @SerializedName("lte_manager") val lteManager: Map<String, SIMConfigBean>? = null
) : Method("set")
