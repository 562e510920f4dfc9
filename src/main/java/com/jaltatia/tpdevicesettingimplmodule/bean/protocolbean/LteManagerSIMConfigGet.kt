/*
 * Holds an optional LteSIMConfigBean under the lte_manager key, null when absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LteManagerSIMConfigGet(
    @SerializedName("lte_manager") val lteManager: LteSIMConfigBean? = null
)
