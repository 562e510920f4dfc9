/*
 * Maps sim_config to a list of maps from string keys to SimConfigBean.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SimConfig(
    @SerializedName("sim_config")
    val simConfigList: List<Map<String, SimConfigBean>>? = null
)
