/*
 * Passes "set" to Method and carries InfoData under the JSON key lte_manager.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SmartSwitchSim(
    @SerializedName("lte_manager")
    val infoData: InfoData? = null
) : Method("set")
