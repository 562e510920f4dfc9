package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Holds a map of SIMConfigBean entries by string key rather than one bean; defaults to null.
 */
data class LteManagerSIMConfigSet(
    @c_2("lte_manager") val lteManager: Map<String, SIMConfigBean>? = null
) : Method("set")
