/*
 * Reads sim_config as a list of maps, each from a string key to a SIMConfigBean.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LteSIMConfigBean(
    @field:SerializedName("sim_config")
    val simConfig: ArrayList<Map<String, SIMConfigBean>>? = null
)
